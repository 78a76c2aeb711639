/*
 * One class serving many callback roles: each constructor fixes a kind and a target object, and
 * most interface methods cast the target according to that kind. The RxJava Function branches do
 * side work for an Integer tick and pass it through unchanged: loading ads, caching encoder info,
 * unpacking a raw resource to disk, finishing application startup, or registering a sensor
 * listener. Other methods run event-store cleanup or context scheduling in a synchronization
 * guard, turn an API reply into an order result or stored config, fill in a price badge after a
 * SKU query, chain a Remote Config fetch, and log or display RxJava values. Calling a method whose
 * branch does not expect the target's type throws ClassCastException at the cast.
 */
package app.premium;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.obsavel.videoeditor.windowmanager.ScreenTaskRunnable;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.milelia.theme.activity.ThemeListActivity;
import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.fragment.VideoPlayCompleteDialogFragment;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.FloatWindowService;
import com.obsavel.videoeditor.windowmanager.StartRecorderService;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import ads.AdManager;
import ads.CacheAdListener;
import analytics3.DebugLog;
import app.billing.BillingManager;
import app.billing.OrderResult;
import app.util3.FileUtils;
import app.util3.NetworkUtils;
import app.fx.FxConfig;
import hooks.CallObserver;
import app.billing2.SkuQueryListener;
import app.capture.ui.Logger;
import app.editor.listeners.ImageGridFragment;
import app.ads.NativeAdHolder;
import app.material.update.ResultCallback;
import app.ads4.AdPlacement;
import billing.model.Product;
import app.audio.FileManager;
import app.audio.FxManager;
import com.milelia.theme.ThemeListAdapter;
import app.util.DownloadUtils;
import app.listeners.TextViewUpdateRunnable;
import app.listeners.VipPurchasePresenter;

import java.io.File;
import java.util.Objects;

public final class MultiCallback implements io.reactivex.functions.Function, SynchronizationGuard.CriticalSection, Continuation,
        SuccessContinuation, ThemeListAdapter.Listener, io.reactivex.functions.Consumer, androidx.arch.core.util.Function, VSApiInterFace,
        SkuQueryListener, CallObserver.Factory {

    /**
     * Set together with target by each constructor; every method except onSkuQueryFinished and the
     * two then overloads switches on it to pick a branch.
     */
    public final int kind;
    /**
     * Its runtime type must match what the kind's branch casts to; for example, kind 15 needs a
     * FloatWindowService.
     */
    public final Object target;

    @Override
    public void accept(Object value) {
        // Only kind 6 displays a bitmap; every other kind treats the target as a NativeAdHolder
        // and logs its simple class name, a colon and the error, e.g.
        // NativeAdHolder:java.io.IOException: timeout.
        switch (kind) {
            default:
                NativeAdHolder _this = (NativeAdHolder) target;
                Throwable it = (Throwable) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(_this, "this$0");
                DebugLog.log(_this.getClass().getSimpleName() + ":" + it);
                return;
            case 6:
                ImageGridFragment.ImageHolder holder = (ImageGridFragment.ImageHolder)target;
                Bitmap bm = (Bitmap)value;
                // This touches a view, so it must run on the main thread, as Android requires for
                // view changes.
                holder.imageView.setImageBitmap(bm);
                DebugLog.log("onNext");
                return;
        }
    }

    @Override
    public Object apply(Object input) {
        // Each branch does side work and returns the incoming value, so the stream's item passes
        // through unchanged.
        switch (kind) {
            case 8:
                AdLoader adLoader = (AdLoader) target;
                Integer num = (Integer) input;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(adLoader, "$adLoader");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(num, "it");
                // Builds a fresh default request on each emission, so every tick starts one more
                // ad load.
                adLoader.loadAd(new AdRequest.Builder().build());
                return input;
            case 15:
                FloatWindowService _this = (FloatWindowService)target;
                Integer str = (Integer)input;
                int defaultState = FloatWindowService.DEFAULT_STATE;
                Objects.requireNonNull(_this);
                // Preloads several ad units, reports an event for the HD unit, then builds a
                // placement for that same unit with a listener bound to its id and this service.
                AdManager.loadAd(_this,AdManager.splashAdId,1);
                AdManager.loadAd(_this,AdManager.toolAdId,1);
                AdManager.loadAd(_this,AdManager.exportAdId,10);
                AdManager.reportAdEvent(_this, AdManager.hd1080AdId,0);
                AdPlacement placement = new AdPlacement(
                        _this, AdManager.hd1080AdId, 1,
                        1,
                        new CacheAdListener(AdManager.hd1080AdId, _this)
                );
                app.ads4.AdLoader.load(placement);
                return input;

            case 7:
                SettingFragment settingFragment = (SettingFragment) target;
                Integer codecValue = (Integer)input;
                // Encoder info for video/avc (H.264) is queried only when the fragment has none
                // yet, so later ticks reuse the cached array.
                if(settingFragment.codecInfos == null){
                    settingFragment.codecInfos = VideoCodecHelper.getEncoderInfos("video/avc");
                }
                return input;
            case 12:
                Bundle bundle = (Bundle) target;
                Integer input12 = (Integer)input;
                int defaultValue = VideoEditorApplication.MainHandler.DEFAULT_VALUE;
                // The bundle must carry rawId and rawFilePath; isZip is optional and defaults to
                // false, and a missing path makes new File throw NullPointerException.
                final int rawId = bundle.getInt("rawId");
                String rawPath = bundle.getString("rawFilePath");
                boolean rawZip = bundle.getBoolean("isZip", false);
                File targetFile = new File(rawPath);
                // Work happens when the entry is a zip, which is re-extracted every time, or when
                // a plain file is not yet on disk; an existing plain file is left as is.
                if (rawZip || !targetFile.exists()) {
                    try {
                        // An old archive is removed before extraction; if deletion throws, the
                        // failure is printed and extraction still goes ahead.
                        if (rawZip&&targetFile.exists()) {
                            try {
                                FileUtils.deleteFile(targetFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        FileUtils.extractRawResource(VideoEditorApplication.appContext,rawPath, rawId);
                        if (rawZip) {
                            // The archive unpacks into the folder holding rawPath, then the
                            // archive itself is deleted, leaving only its contents.
                            NetworkUtils.unzip(rawPath,targetFile.getParent(), true);
                            FileUtils.deleteFile(targetFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On failure a zip copy is deleted, so no partial archive stays behind; a
                        // plain file is left where it is.
                        if (rawZip) {
                            FileUtils.deleteFile(targetFile);
                        }
                    }
                }
                return input12;
            case 11:

                VideoEditorApplication.MainHandler appApplication = (VideoEditorApplication.MainHandler)target;
                Integer input10 = (Integer)input;
                VideoEditorApplication application = appApplication.application;
                Objects.requireNonNull(application);
                // Runs the startup steps in this order: paths, components, a check of stored
                // resources, tool setup, background level, assets, and a migration check.
                VideoEditorApplication.initPaths();
                DownloadUtils.logMemoryInfo("VideoEditorApplication onCreate after:");
                application.initComponents();
                // If the theme resource, the subtitle style folder or the sound folder is missing,
                // the same call sets the stored flag to false; the checks stop at the first
                // missing item.
                if (!FileUtils.fileExists(FxManager.getThemeResourceString(
                        FxManager.getThemeIdByType(1),6
                ))) {
                    AppPrefs.setSaveMusicThemeRaw(VideoEditorApplication.appContext, false, 60);
                } else if (!new File(FileManager.getSubtitleStyleDir()).isDirectory()) {
                    AppPrefs.setSaveMusicThemeRaw(VideoEditorApplication.appContext, false, 60);
                } else if (!new File(FileManager.getFxSoundDir()).isDirectory()) {
                    AppPrefs.setSaveMusicThemeRaw(VideoEditorApplication.appContext, false, 60);
                }
                application.initTools(true,true,
                        true,true,
                        true);
                // Levels 1 and 2 turn enableFlagF off and level 3 turns it on, with levelY equal
                // to the level; for example, level 2 gives false and 2. Any other value leaves
                // FxConfig unchanged but still goes to applyBackground.
                int backgroundLevel = AppPrefs.getVideoBackground(VideoEditorApplication.getAppContext(), 3);
                if (backgroundLevel == 1) {
                    FxConfig.enableFlagF = false;
                    FxConfig.levelY = 1;
                } else if (backgroundLevel == 2) {
                    FxConfig.enableFlagF = false;
                    FxConfig.levelY = 2;
                } else if (backgroundLevel == 3) {
                    FxConfig.enableFlagF = true;
                    FxConfig.levelY = 3;
                }
                application.applyBackground(backgroundLevel);
                // Asset setup and the image copy share one try, so an asset failure also skips the
                // copy; the error is printed and startup continues.
                try {
                    VideoEditorApplication.initAssets();
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(FileManager.getWorkspaceDir());
                    sb2.append("1.png");
                    String transparentPath = sb2.toString();
                    // The image is copied only when absent, so later runs find it and skip the
                    // copy.
                    if (!FileUtils.fileExists(transparentPath)) {
                        FileUtils.copyRawFile(VideoEditorApplication.appContext, R.raw.transparent, transparentPath);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (VideoEditorApplication.needsMigration()) {
                    int liteFlag = AppPrefs.getLiteUnlockerProFlag(VideoEditorApplication.appContext);
                    // Lite mode is applied only when migration is needed and the stored flag
                    // equals 2.
                    if (liteFlag != 1 && liteFlag == 2) {
                        application.applyLiteMode(1);
                    }
                }
                return input10;

            default:
                StartRecorderService recorderService = (StartRecorderService) target;
                Integer input16 = (Integer) input;
                // Registers the service itself as the listener for its gravity sensor; this branch
                // serves kind 16 and any kind without its own case.
                recorderService.mSensorManager.registerListener(recorderService, recorderService.mGravity, 2);
                return input16;
        }
    }

    @Override
    public Object execute() {
        // Kind 1 returns the event store's cleanup result; every other kind treats the target as a
        // WorkInitializer and returns null.
        switch (kind) {
            case 1:
                return ((EventStore)target).cleanUp();
            default:
                ((WorkInitializer) target).ensureContextsScheduled();
                return null;
        }
    }

    @Override
    public void VideoShowActionApiCallBake(String action, int result, String message) {
        // Kind 10 parses the reply as an order result; every other kind stores the reply as config
        // on the dialog fragment and applies it.
        switch (kind) {
            case 10:
                final ResultCallback callBack = (ResultCallback) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(callBack, "$callBack");
                try {
                    Gson gson = new Gson();
                    // A malformed reply, or any exception thrown inside onSuccess, lands in the
                    // catch, so such a callback also receives onFailed with an empty message.
                    callBack.onSuccess((OrderResult) gson.fromJson(message, OrderResult.class));
                } catch (Exception e) {
                    Logger.logException("AbstractGPBillingMainActivity", e);
                    callBack.onFailed("");
                }
                return;
            default:
                final VideoPlayCompleteDialogFragment videoPlayCompleteActivity = (VideoPlayCompleteDialogFragment) target;
                int defaultFlag = VideoPlayCompleteDialogFragment.DEFAULT_FLAG;
                // Only a result of 1 with an attached context saves the message under p_cfg and
                // applies it; commit writes synchronously before applyConfig runs.
                if (result == 1 && videoPlayCompleteActivity.getContext() != null) {
                    SharedPreferences.Editor putString = videoPlayCompleteActivity.getContext().
                            getSharedPreferences("user_info", 0).edit().
                            putString("p_cfg", message);
                    putString.commit();
                    try {
                        // A failure here is printed and does not stop the post below.
                        videoPlayCompleteActivity.applyConfig(message);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // ScreenTaskRunnable is posted to the progress view whatever the result, even
                // after an exception, as long as the view exists.
                if (videoPlayCompleteActivity.mLoadingProgress != null) {
                    videoPlayCompleteActivity.mLoadingProgress.post(
                            new ScreenTaskRunnable(videoPlayCompleteActivity)
                    );
                }
                return;
        }
    }

    @Override
    public void onSkuQueryFinished() {
        VipPurchasePresenter presenter = (VipPurchasePresenter)target;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(presenter, "this$0");
        // Nothing happens without an attached activity, or while that activity is finishing.
        if (presenter.getActivity() != null) {
            Activity activity = presenter.getActivity();
            if (!(activity != null && activity.isFinishing())) {
                // Looks up two SKUs, keyed by the presenter's price and purchaseDate fields.
                Product product = BillingManager.getInstance().querySku(presenter.price);
                Product productDetail = BillingManager.getInstance().querySku(presenter.purchaseDate);
                if (product != null) {
                    // Appends the product's price to firstPrice, stores the result on the
                    // presenter and posts it to the badge; for example, "Only " and "4.99" give
                    // "Only 4.99".
                    String price = presenter.firstPrice = presenter.firstPrice + product.price;
                    TextView textViewBadge = presenter.getBadgeView();
                    if (textViewBadge != null) {
                        textViewBadge.post(new TextViewUpdateRunnable(presenter, price, 1));
                    }
                }
                if (productDetail != null) {
                    // A found second product only triggers logStackTrace on the presenter.
                    presenter.logStackTrace();
                }
            }
        }
    }

    /**
     * Each constructor takes its kind from its parameter type, so the overload chosen at compile
     * time decides the branch; a Bundle gives kind 12.
     */
    public MultiCallback(Bundle cfg) {
        kind = 12;
        target = cfg;
    }

    public MultiCallback(VideoEditorApplication.MainHandler inner) {
        kind = 11;
        target = inner;
    }

    /**
     * Accepts any Object, so a reference matching no more specific overload gets kind 4, which
     * only the then overloads use without casting.
     */
    public MultiCallback(Object configFetchResult) {
        kind = 4;
        target = configFetchResult;
    }

    public MultiCallback(ResultCallback r) {
        kind = 10;
        target = r;
    }

    public MultiCallback(ThemeListActivity theme) {
        kind = 5;
        target = theme;
    }

    public MultiCallback(ImageGridFragment.ImageHolder holder) {
        kind = 6;
        target = holder;
    }

    public MultiCallback(CallObserver action) {
        kind = 17;
        target = action;
    }

    public MultiCallback(WorkInitializer initializer) {
        kind = 2;
        target = initializer;
    }

    public MultiCallback(EventStore eventStoreParam) {
        kind = 1;
        target = eventStoreParam;
    }

    public MultiCallback(NativeAdHolder adHolder) {
        kind = 9;
        target = adHolder;
    }

    public MultiCallback(FloatWindowService fw) {
        kind = 15;
        target = fw;
    }

    public MultiCallback(AdLoader adLoader) {
        kind = 8;
        target = adLoader;
    }

    public MultiCallback(SettingFragment sf) {
        kind = 7;
        target = sf;
    }

    public MultiCallback(StartRecorderService recorderService) {
        kind = 16;
        target = recorderService;
    }
    public MultiCallback(VideoPlayCompleteDialogFragment videoPlayCompleteDialogFragment) {
        kind = 14;
        target = videoPlayCompleteDialogFragment;
    }
    /**
     * A Task argument binds to this overload rather than the Object one, giving kind 3.
     */
    public MultiCallback(Task ts) {
        kind = 3;
        target = ts;
    }
    public MultiCallback(VipPurchasePresenter presente) {
        kind = 13;
        target = presente;
    }

    /**
     * Ignores kind. The target is the fetch response of kind 4, passed on once the config is stored.
     */
    @Override
    public Task then(Object input) {
        return Tasks.forResult(target);
    }

    @Override
    public Object then(Task inputTask) {
        // Returns the task of a new fetchAndActivate call; the incoming task's result is not read.
        return FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }
}
