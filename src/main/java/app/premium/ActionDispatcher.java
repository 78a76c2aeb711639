/*
 * Serves as one shared callback object: each constructor stores a kind number and two captured
 * values, and whichever interface method a caller invokes casts primary and secondary back to the
 * types that constructor took. Methods that serve several callbacks switch on kind, so an instance
 * must be handed only to the callback its kind was built for; otherwise the casts throw
 * ClassCastException. The callbacks cover premium price setup from a server config reply,
 * save-path choice in settings, SQLite statements, thumbnails and media-store registration,
 * consent failure, remote-config fetches and ad revenue logging. All three fields are final, so an
 * instance serves one kind for its whole life.
 */
package app.premium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.bean.ConfigResponse;
import com.obsavel.videoeditor.firebasemessaging.FirebaseConfigParams;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import app.actions.ActionRunnable;
import app.ads.admob2.BannerHolder;
import analytics2.AnalyticsTracker;
import app.ads.exit.ExitAdHolder;
import app.billing.BillingManager;
import app.ads.channel.AdChannelLoader;
import app.material.update.ConfigUtil;
import app.state.ConsentResultListener;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;
import analytics3.DebugLog;
import app.util3.DialogUtils;
import app.billing2.DownloadListener;
import app.audio.FileManager;
import app.ad.frequency.AdInfo;
import app.ad.frequency.AdRevenueTracker;
import app.ad.frequency.AnalyticsEvents;
import app.ads.image.AdViewHolder;
import app.ad.interstitial.InterstitialAdManager;
import app.listeners.DismissDialogListener;
import app.editor.listeners.SettingsDialogClickListener;
import app.capture.ui.Logger;
import app.ads.material2.MaterialAdHolder;
import billing.model.Product;
import app.ads.NativeAdHolder;
import app.export2.UserPrefs;
import app.state.RecordingState;
import app.billing4.MultiCallback;
import storage.StorageHelper;
import app.listeners.TextViewUpdateRunnable;
import app.listeners.VipBuyView;
import app.listeners.VipPurchasePresenter;
import app.listeners.VipTrialTextUpdater;

/**
 * Every interface method reads the same two captured fields, so one allocation can stand in for
 * any of the listener types listed here.
 */
public final class ActionDispatcher
        implements
        io.reactivex.functions.Function,
        SynchronizationGuard.CriticalSection,
        Continuation,
        Callback2,
        DialogUtils.OptionCheckListener,
        OnPaidEventListener,
        NativeAd.OnNativeAdLoadedListener,
        VSApiInterFace,
        OnCompleteListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener {
    // Selects which of the captured callbacks this instance serves.
    public final int kind;
    /**
     * The first captured value; its real type depends on kind, for example a Context for kind 15,
     * an SQL string for kind 0 and a File for kind 20.
     */
    public final Object primary;
    /**
     * The second captured value, cast by the serving method; for most ad kinds it is the Context
     * used for logging.
     */
    public final Object secondary;

    /**
     * Handles a config API reply where resultCode 1 means success and resultJson is the config
     * body. Kind 15 fills the presenter's product ids and price labels, kind 16 passes the reply
     * on, and any other kind (the TextView/Activity constructor, kind 19) decides whether a trial
     * text view is shown.
     */
    @Override
    public final void VideoShowActionApiCallBake(String actionId, int resultCode, String resultJson) {
        // Fallback product ids, used when the config leaves the year or month id empty.
        String defaultYear = "mobirecorder.year.3";
        String defaultMonth = "mobirecorder.month.3";
        switch (this.kind) {
            case 15:
                Context context = (Context) primary;
                VipPurchasePresenter presenter = (VipPurchasePresenter) secondary;
                if (resultCode == 1) {
                    // The raw JSON is saved before parsing, so it is stored even when parsing
                    // yields null.
                    UserPrefs.setAppAdChannel(context, resultJson);
                    // A null config skips all plan selection below; presenter.config becomes null,
                    // and the product lookups that follow use whatever price and purchaseDate the
                    // presenter already held.
                    ConfigResponse configResponse = ConfigUtil.parseConfig(resultJson);
                    presenter.config = configResponse;
                    if (configResponse != null) {
                        // These flags test the config's own strings, not the ids after the
                        // fallbacks, so a branch can treat the month as missing while
                        // monthProductId holds the default month id.
                        boolean monthEmpty = TextUtils.isEmpty(configResponse.ordinaryMonth);
                        boolean weekEmpty = TextUtils.isEmpty(configResponse.ordinaryWeek);
                        boolean yearEmpty = TextUtils.isEmpty(configResponse.ordinaryYear);
                        if (!monthEmpty) {
                            defaultMonth = configResponse.ordinaryMonth;
                        }
                        presenter.monthProductId = defaultMonth;
                        if (!yearEmpty) {
                            defaultYear = configResponse.ordinaryYear;
                        }
                        presenter.yearProductId = defaultYear;
                        // The week id has no fallback and is copied as is, even when it is empty.
                        String ordinaryWeek = configResponse.ordinaryWeek;
                        presenter.weekProductId = ordinaryWeek;
                        // All three SKUs are queried up front; the two chosen below are queried
                        // again once price and purchaseDate are set.
                        BillingManager.getInstance().querySku(presenter.weekProductId);
                        BillingManager.getInstance().querySku(presenter.yearProductId);
                        BillingManager.getInstance().querySku(presenter.monthProductId);
                        // guideType picks the main product (price) and the second product
                        // (purchaseDate). Example: guideType 1 with month empty, week "w1" and
                        // year "y1" gives isWeekPlan true, purchaseDate "w1", price "y1" and the
                        // year label as firstPrice.
                        int guideType = configResponse.guideType;
                        if (guideType == 1) {
                            if (!weekEmpty) {
                                presenter.isWeekPlan = true;
                                presenter.purchaseDate = presenter.weekProductId;
                                presenter.price = monthEmpty ? presenter.yearProductId : presenter.monthProductId;
                                // An empty argument array is passed to getString where the label
                                // has no format arguments.
                                String[] noArgs = new String[0];
                                if (monthEmpty) {
                                    presenter.firstPrice = presenter.getString(R.string.home_premium_year_buy, noArgs);
                                } else {
                                    presenter.firstPrice = presenter.getString(R.string.string_vip_privilege_one_month, noArgs);
                                }
                            } else {
                                presenter.isWeekPlan = false;
                                presenter.price = presenter.monthProductId;
                                presenter.purchaseDate = presenter.yearProductId;
                                presenter.firstPrice = presenter.getString(R.string.string_vip_privilege_one_month);
                            }
                            // The after-trial description is chosen only when isShowtrial is
                            // exactly 2; any other value gives the plain weekly description.
                            if (presenter.config == null || configResponse.isShowtrial != 2) {
                                presenter.secondPrice = presenter.getString(R.string.string_vip_buy_week_des);
                            } else {
                                presenter.secondPrice = presenter.getString(R.string.string_vip_price_after_try_week);
                            }
                        } else if (guideType == 2) {
                            if (!weekEmpty) {
                                presenter.isWeekPlan = true;
                                presenter.price = presenter.weekProductId;
                                presenter.purchaseDate = presenter.monthProductId;
                                presenter.firstPrice = presenter.getString(R.string.string_vip_privilege_one_week);
                            } else {
                                presenter.purchaseDate = presenter.monthProductId;
                                presenter.price = presenter.yearProductId;
                                presenter.firstPrice = presenter.getString(R.string.home_premium_year_buy);
                            }
                            if (presenter.config == null || configResponse.isShowtrial != 2) {
                                presenter.secondPrice = presenter.getString(R.string.string_vip_buy_month_des);
                            } else {
                                presenter.secondPrice = presenter.getString(R.string.string_vip_price_after_try_month);
                            }
                        } else if (guideType != 0 && guideType != 3) {
                            presenter.isWeekPlan = false;
                            presenter.price = monthEmpty ? presenter.weekProductId : presenter.monthProductId;
                            presenter.purchaseDate = presenter.yearProductId;
                            String[] noArgs2 = new String[0];
                            if (monthEmpty) {
                                presenter.firstPrice = presenter.getString(R.string.string_vip_privilege_one_week, noArgs2);
                            } else {
                                presenter.firstPrice = presenter.getString(R.string.string_vip_privilege_one_month, noArgs2);
                            }
                            if (presenter.config == null || configResponse.isShowtrial != 2) {
                                presenter.secondPrice = presenter.getString(R.string.string_vip_buy_year_des);
                            } else {
                                presenter.secondPrice = presenter.getString(R.string.string_vip_price_after_try_year);
                            }
                        } else {
                            presenter.isWeekPlan = false;
                            presenter.price = monthEmpty ? presenter.weekProductId : presenter.monthProductId;
                            presenter.purchaseDate = presenter.yearProductId;
                            String[] noArgs3 = new String[0];
                            if (monthEmpty) {
                                presenter.firstPrice = presenter.getString(R.string.string_vip_privilege_one_week, noArgs3);
                            } else {
                                presenter.firstPrice = presenter.getString(R.string.string_vip_privilege_one_month, noArgs3);
                            }
                            if (presenter.config == null || configResponse.isShowtrial != 2) {
                                presenter.secondPrice = presenter.getString(R.string.string_vip_buy_year_des);
                            } else {
                                presenter.secondPrice = presenter.getString(R.string.string_vip_price_after_try_year);
                            }
                        }
                    }
                    // Runs even when the config was null or the reply failed parsing. If either
                    // lookup returns null, VipTrialTextUpdater in mode 1 runs on the UI thread
                    // instead of a price being appended.
                    Product mainProduct = BillingManager.getInstance().querySku(presenter.price);
                    Product secondProduct = BillingManager.getInstance().querySku(presenter.purchaseDate);
                    if (mainProduct == null || secondProduct == null) {
                        presenter.getActivity().runOnUiThread(new VipTrialTextUpdater(presenter, 1));
                    } else {
                        // The main product's price string is appended to the plan label, so the
                        // label must be set before this point.
                        presenter.firstPrice += mainProduct.price;
                        TextView textView = presenter.getPriceView();
                        if (textView != null) {
                            // Posting queues the text update on the view's thread; a null view is
                            // skipped and logStackTrace still runs.
                            textView.post(new TextViewUpdateRunnable(presenter, presenter.firstPrice, 0));
                        }
                        presenter.logStackTrace();
                    }
                }
                // Runs for every result code. The view is then told about presenter.config, which
                // on a failed reply still holds whatever an earlier call stored.
                DebugLog.log("code:" + resultCode + " " + resultJson);
                ((VipBuyView) presenter.getView()).onConfigLoaded(presenter.config, false);
                return;
            case 16:
                // Kind 16 hands the whole reply to AdTrafficControl together with the captured
                // Context and Handler.
                AdTrafficControl.onShuffleAdResult((Context) primary, (Handler) secondary, actionId, resultCode, resultJson);
                return;
            default:
                // Fallback branch, reached by kind 19: primary is the trial text view and
                // secondary the hosting Activity.
                TextView trialView = (TextView) primary;
                Activity activity = (Activity) secondary;
                if (resultCode == 1) {
                    ConfigResponse parsedConfig = ConfigUtil.parseConfig(resultJson);
                    if (parsedConfig != null) {
                        String ordinaryMonth = parsedConfig.ordinaryMonth;
                        String ordinaryWeek = parsedConfig.ordinaryWeek;
                        String ordinaryYear = parsedConfig.ordinaryYear;
                        boolean monthEmpty = TextUtils.isEmpty(ordinaryMonth);
                        // The week id is passed with a flag saying whether it is empty; the year
                        // and month ids fall back to the defaults above, and guideType decides
                        // which description is picked.
                        DialogUtils.selectVipDescription(ordinaryWeek, TextUtils.isEmpty(ordinaryWeek),
                                !TextUtils.isEmpty(ordinaryYear) ? ordinaryYear : defaultYear,
                                !monthEmpty ? ordinaryMonth : defaultMonth,
                                parsedConfig.guideType);
                        // isShowtrial 1 shows the view (visibility 0, VISIBLE) and posts
                        // ActionRunnable to it; 0 and 2 hide it (visibility 8, GONE); any other
                        // value returns and leaves the visibility unchanged.
                        int showTrial = parsedConfig.isShowtrial;
                        if (showTrial != 0) {
                            if (showTrial == 1) {
                                DebugLog.log(DialogUtils.selectedDesc);
                                trialView.setVisibility(0);
                                trialView.post(new ActionRunnable(activity, trialView));
                                return;
                            }
                            if (showTrial != 2) {
                                return;
                            }
                        }
                        trialView.setVisibility(8);
                        return;
                    }
                    // When the reply does not parse, the selected description is reset to the
                    // default year id and the trial view is hidden.
                    DialogUtils.selectedDesc = "mobirecorder.year.3";
                    trialView.setVisibility(8);
                    return;
                }
                // A failed reply (resultCode other than 1) leaves the trial view as it is.
                return;
        }
    }

    /**
     * Kind 5 handler for the save-path radio list: position indexes the captured list of
     * StorageHelper.VolumeInfo. A primary volume is applied at once and logged; any other volume
     * first shows a dialog with a hint about uninstalling the app.
     */
    @Override
    public final void onChecked(
            RadioGroup radioGroup, int checkedId, int position) {
        SettingFragment fragment = (SettingFragment) primary;
        ArrayList cards = (ArrayList) secondary;
        int pickerType = SettingFragment.pickerType;
        // Fails with NullPointerException right away when no fragment was captured, before any
        // state is touched.
        Objects.requireNonNull(fragment);
        // Changing the path is refused with a long toast while a recording runs; savePathInfo is
        // left unchanged.
        if (RecordingState.isRecording()) {
            Toast.makeText(fragment.getContext(), R.string.cant_change_path_when_recording, Toast.LENGTH_LONG)
                    .show();
            return;
        }
        // position must lie within the captured list, or get throws IndexOutOfBoundsException.
        StorageHelper.VolumeInfo savePathInfo = (StorageHelper.VolumeInfo) cards.get(position);
        // Stored on the fragment before either branch, so it stays set even when the confirmation
        // dialog below is cancelled.
        fragment.savePathInfo = savePathInfo;
        String path = savePathInfo.path;
        if (savePathInfo.primary) {
            fragment.applySavePath(path, savePathInfo.description);
            AnalyticsTracker.getInstance(fragment.getContext()).logEvent("SETTING_LOC_INTERNAL", "SettingFragment");
            return;
        }
        // The layout is inflated without a parent because the AlertDialog hosts it; two spellings
        // of one app name in the hint text are replaced by another name before display.
        View inflate =
                LayoutInflater.from(fragment.getContext())
                        .inflate(R.layout.save_path_sd_card_uninsatll_app_hint_layout, null);
        ((TextView) inflate.findViewById(R.id.msg))
                .setText(
                        fragment.getResources().getString(R.string.uninstall_app_hint_for_video)
                                .replace(
                                        "V Recorder",
                                        "Mobi Recorder")
                                .replace(
                                        "VRecorder",
                                        "Mobi Recorder"));
        // Cancel only dismisses through a shared listener; OK hands off to
        // SettingsDialogClickListener in mode 1 with the same fragment.
        new AlertDialog.Builder(fragment.getContext())
                .setView(inflate)
                .setPositiveButton(R.string.ok, new SettingsDialogClickListener(fragment, 1))
                .setNegativeButton(R.string.cancel, DismissDialogListener.INSTANCE)
                .show();
    }

    /**
     * Serves kinds 0, 1, 4, 11 and 20 (the last through the default branch). Everything runs
     * inside a catch of Throwable that rethrows through sneakyThrow, so checked exceptions such as
     * IOException leave this method unchanged, even though apply declares none.
     */
    @Override
    public final Object apply(Object obj) {
        try {
            // Loop index for kind 1; the other kinds do not read it.
            int i = 0;
            switch (this.kind) {
                case 0:
                    // Kind 0: obj is the database, primary is the SQL and secondary the bind
                    // arguments; it returns null because execSQL yields no value.
                    String sql = (String) primary;
                    Object[] args = (Object[]) secondary;
                    ((SupportSQLiteDatabase) obj).execSQL(sql, args);
                    return null;
                case 1:
                    // Kind 1 binds each argument at a 1-based index by its runtime type. Example:
                    // args [5L, null, "a"] give bindLong(1, 5), bindNull(2) and bindString(3,
                    // "a"). A value of any other type, such as an Integer, gets no bind call.
                    DelegatingDatabase.BindArgs bindArgs = (DelegatingDatabase.BindArgs) primary;
                    io.reactivex.functions.Function mapper = (io.reactivex.functions.Function) secondary;
                    SupportSQLiteStatement statement = ((SupportSQLiteDatabase) obj).compileStatement(bindArgs.sql);
                    while (i < bindArgs.bindArgs.size()) {
                        int index = i + 1;
                        Object arg = bindArgs.bindArgs.get(i);
                        if (arg == null) {
                            statement.bindNull(index);
                        } else if (arg instanceof Long) {
                            statement.bindLong(index, (Long) arg);
                        } else if (arg instanceof Double) {
                            statement.bindDouble(index, (Double) arg);
                        } else if (arg instanceof String) {
                            statement.bindString(index, (String) arg);
                        } else if (arg instanceof byte[]) {
                            statement.bindBlob(index, (byte[]) arg);
                        }
                        i = index;
                    }
                    // The caller's mapper receives the bound statement, and its result becomes
                    // apply's result.
                    return mapper.apply(statement);
                case 4:
                    // Kind 4 builds a 400x400 thumbnail from the content URI in primary.
                    // ContentResolver.loadThumbnail needs API level 29 or later and throws
                    // IOException when no thumbnail can be made.
                    RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) secondary;
                    String path = (String) primary;
                    Integer num = (Integer) obj;
                    return viewHolder.itemView.getContext().getContentResolver().loadThumbnail(Uri.parse(path), new Size(400, 400), null);
                case 11:
                    // Kind 11 loads the ad for the current channel. When adListIndex has reached
                    // the list size, the previous entry is used; for example, with 3 channels and
                    // index 3 it reads entry 2.
                    AdChannelLoader loader = (AdChannelLoader) primary;
                    Context context = (Context) secondary;
                    Integer codeRes = (Integer) obj;
                    DebugLog.log(loader.getCurrentChannelName());
                    String currentChannelName = loader.getCurrentChannelName();
                    Object channel = loader.getAdChannels().get(
                            loader.adListIndex >= loader.getAdChannels().size()
                                    ? loader.adListIndex - 1
                                    : loader.adListIndex);
                    // The AdInfo network field is what is passed to loadAd as the ad id.
                    String adId = ((AdInfo) channel).network;
                    loader.loadAd(currentChannelName, adId, context);
                    // The incoming integer is returned unchanged so the chain that calls this can
                    // keep using it.
                    return codeRes;
                default:
                    // Kind 20 registers the captured file in the media store when no row with the
                    // same _data path exists, then asks for a media scan. It returns the incoming
                    // integer unchanged.
                    File file = (File) primary;
                    Context context2 = (Context) secondary;
                    Integer num2 = (Integer) obj;
                    MediaCodecInfo[] encoders = VideoCodecHelper.avcEncoders;
                    try {
                        String path2 = file.getAbsolutePath();
                        Cursor query =
                                context2.getContentResolver()
                                        .query(
                                                MediaStore.Files.getContentUri("external"),
                                                new String[]{"_data"},
                                                "_data=?",
                                                new String[]{path2},
                                                null);
                        // A null cursor or zero rows both lead to an insert. The MIME type comes
                        // only from whether the name contains "mp4": "clip.mp4" becomes video/mp4,
                        // while any other name, such as "shot.jpg", is recorded as image/png.
                        if (query == null || query.getCount() <= 0) {
                            ContentValues contentValues = new ContentValues();
                            String fileName = file.getName();
                            contentValues.put("_data", path2);
                            contentValues.put("_display_name", fileName);
                            contentValues.put("album", FileManager.appFolderName);
                            if (fileName.contains("mp4")) {
                                contentValues.put("mime_type", "video/mp4");
                            } else {
                                contentValues.put("mime_type", "image/png");
                            }
                            contentValues.put("_size", Long.valueOf(file.length()));
                            contentValues.put("date_modified", Long.valueOf(file.lastModified()));
                            // date_added takes the same file modification time as date_modified.
                            contentValues.put("date_added", Long.valueOf(file.lastModified()));
                            DebugLog.log(
                                    context2.getContentResolver()
                                            .insert(
                                                    MediaStore.Files.getContentUri("external"),
                                                    contentValues));
                        }
                        if (query != null) {
                            query.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.log(e);
                    }
                    // Sent on every path, whether or not a row was inserted.
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.fromFile(file));
                    context2.sendBroadcast(intent);
                    return num2;
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws; the throw keyword only tells the compiler that this
            // branch ends here.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Kind 14 download callback: resultCode 0 sends onUpdate with the captured URL and empty or
     * zero values, any other code sends onComplete, and a null listener turns both into no-ops.
     */
    @Override
    public final void notifyResult(int resultCode, String message, String data) {
        String downUrl = (String) primary;
        DownloadListener listener = (DownloadListener) secondary;
        if (resultCode != 0) {
            if (listener != null) {
                listener.onComplete();
                return;
            }
            return;
        }
        if (listener != null) {
            listener.onUpdate(downUrl, "", 0L, "");
        }
    }

    /**
     * Kind 17: after a successful remote-config task, the JSON under the country payment key is
     * parsed with Gson and its subscription manage switch is stored in preferences. A failed task
     * leaves the preferences untouched.
     */
    @Override
    public final void onComplete(Task task) {
        FirebaseRemoteConfig remoteConfig = (FirebaseRemoteConfig) primary;
        Context ctx = (Context) secondary;
        if (task.isSuccessful()) {
            String string =
                    remoteConfig.getString("Configure_payment_ID_by_country_Mobi");
            FirebaseConfigParams firebaseConfigParams =
                    new Gson().fromJson(
                            string,
                            FirebaseConfigParams.class
                    );
            Context applicationContext = ctx.getApplicationContext();
            boolean manageSwitch = firebaseConfigParams.getSubscription_manage_switch();
            String prefsTag = AppPrefs.TAG;
            Log.d("base_setManageSubscription", "isDeeplink:" + manageSwitch);
            try {
                // Mode 0 is MODE_PRIVATE; commit writes synchronously and returns a boolean that
                // is not read here. Any Throwable from the write is printed and not rethrown.
                applicationContext.getSharedPreferences("VideoEditor", 0).edit()
                        .putBoolean("SUBSCRIPTION_MANAGE_SWITCH", manageSwitch).commit();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Kind 18: when the consent info update fails, it logs one analytics event and an error line
     * with the form error's code and message, then reports false to the waiting listener.
     */
    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        Activity activity = (Activity) primary;
        ConsentResultListener callBack = (ConsentResultListener) secondary;
        AnalyticsTracker.AnalyticsHolder.resolveInstance(activity).logEvent(
                "\u6b27\u76df\u5408\u89c4_\u5f39\u7a97_\u6253\u5f00\u5931\u8d25",
                "\u6b27\u76df\u5408\u89c4_\u5f39\u7a97_\u6253\u5f00\u5931\u8d25");
        Logger.logError("UMP-\u6b27\u76df\u5408\u89c4", "FormError:" + formError.getErrorCode() + ",msg:" + formError.getMessage());
        callBack.onConsentResult(Boolean.FALSE);
    }

    /**
     * Kind 7: stores the loaded ad on the holder and marks it loaded before calling trackAdClick
     * with the ad unit id (only when events is set), then attaches a MultiCallback as the
     * paid-event listener for that ad.
     */
    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        NativeAdHolder holder = (NativeAdHolder) this.primary;
        Context context = (Context) this.secondary;
        DebugLog.log(holder.getName() + " placementId:" + holder.placementId);
        holder.isLoaded = true;
        holder.nativeAd = nativeAd;
        AnalyticsEvents events = holder.events;
        if (events != null) {
            events.trackAdClick(context, holder.adUnitId);
        }
        NativeAd loadedAd = holder.nativeAd;
        if (loadedAd != null) {
            loadedAd.setOnPaidEventListener(new MultiCallback(nativeAd, holder, context));
        }
    }

    /**
     * Logs ad revenue for kinds 6, 8, 9, 10 and 12, plus kind 13 through the default branch. Each
     * branch builds the same bundle from the AdValue and the holder's response info, logs it under
     * Ad_Impression_Revenue, then passes the value to AdRevenueTracker. The branches differ only
     * in holder type and ad unit key.
     */
    @Override
    public final void onPaidEvent(AdValue adValue) {
        switch (this.kind) {
            case 6:
                InterstitialAdManager manager = (InterstitialAdManager) this.primary;
                Context context = (Context) this.secondary;
                Bundle paidBundle = new Bundle();
                // The value arrives in micros, so it is divided as a double; 2500 micros gives
                // 0.0025.
                paidBundle.putDouble("value", ((double) adValue.getValueMicros() / 1000000));
                // AdBundleHelper.putAdValue fills the bundle from the AdValue, and its return
                // value becomes currencyCode.
                paidBundle.putString("currencyCode", AdBundleHelper.putAdValue(paidBundle, "currency", "USD", adValue, "precisionType"));
                InterstitialAd interstitialAd = manager.interstitialAd;
                ResponseInfo responseInfo = interstitialAd != null ? interstitialAd.getResponseInfo() : null;
                // adNetwork is added only when the loaded ad exposes a mediation adapter class
                // name; a missing ad or a null name leaves the key absent.
                if ((responseInfo != null ? responseInfo.getMediationAdapterClassName() : null) != null) {
                    ResponseInfo responseInfo2 = null;
                    InterstitialAd interstitialAd2 = manager.interstitialAd;
                    if (interstitialAd2 != null) {
                        responseInfo2 = interstitialAd2.getResponseInfo();
                    }
                    paidBundle.putString("adNetwork", responseInfo2 != null ? responseInfo2.getMediationAdapterClassName() : null);
                }
                // Kind 6 logs through FirebaseAnalytics directly with the manager's own ad unit
                // id, while the banner kinds pass fixed keys through AnalyticsLogger.
                paidBundle.putString("adunit", manager.adUnitId);
                FirebaseAnalytics.getInstance(context).logEvent("Ad_Impression_Revenue", paidBundle);
                AdRevenueTracker.reportRevenue(context, adValue);
                return;
            case 8:
                ExitAdHolder bannerAdHolder = (ExitAdHolder) this.primary;
                Context context2 = (Context) this.secondary;
                Bundle paidBundle2 = new Bundle();
                paidBundle2.putDouble("value", ((double) adValue.getValueMicros() / 1000000));
                paidBundle2.putString("currencyCode", AdBundleHelper.putAdValue(paidBundle2, "currency", "USD", adValue, "precisionType"));
                BaseAdView baseAdView = bannerAdHolder.adView;
                ResponseInfo responseInfo3 = baseAdView != null ? baseAdView.getResponseInfo() : null;
                if ((responseInfo3 != null ? responseInfo3.getMediationAdapterClassName() : null) != null) {
                    ResponseInfo responseInfo4 = null;
                    BaseAdView baseAdView2 = bannerAdHolder.adView;
                    if (baseAdView2 != null) {
                        responseInfo4 = baseAdView2.getResponseInfo();
                    }
                    paidBundle2.putString("adNetwork", responseInfo4 != null ? responseInfo4.getMediationAdapterClassName() : null);
                }
                // The same bundle is passed both as the parameters and as the event payload, keyed
                // under adunit with this holder's fixed key.
                AnalyticsLogger.logAnalyticsEvent("", "ADMOB", paidBundle2, "adunit", "ADMOB_AD_UNIT_ID_1", context2, context2, "Ad_Impression_Revenue", paidBundle2);
                AdRevenueTracker.reportRevenue(context2, adValue);
                return;
            case 9:
                BannerHolder bannerHolder = (BannerHolder) this.primary;
                Context context3 = (Context) this.secondary;
                Bundle paidBundle3 = new Bundle();
                paidBundle3.putDouble("value", ((double) adValue.getValueMicros() / 1000000));
                paidBundle3.putString("currencyCode", AdBundleHelper.putAdValue(paidBundle3, "currency", "USD", adValue, "precisionType"));
                BaseAdView baseAdView3 = bannerHolder.adView;
                ResponseInfo responseInfo5 = baseAdView3 != null ? baseAdView3.getResponseInfo() : null;
                if ((responseInfo5 != null ? responseInfo5.getMediationAdapterClassName() : null) != null) {
                    ResponseInfo responseInfo6 = null;
                    BaseAdView baseAdView4 = bannerHolder.adView;
                    if (baseAdView4 != null) {
                        responseInfo6 = baseAdView4.getResponseInfo();
                    }
                    paidBundle3.putString("adNetwork", responseInfo6 != null ? responseInfo6.getMediationAdapterClassName() : null);
                }
                AnalyticsLogger.logAnalyticsEvent("", "ADMOB", paidBundle3, "adunit", "ADMOB_AD_UNIT_ID_2", context3, context3, "Ad_Impression_Revenue", paidBundle3);
                AdRevenueTracker.reportRevenue(context3, adValue);
                return;
            case 10:
                MaterialAdHolder materialAdHolder = (MaterialAdHolder) this.primary;
                Context context4 = (Context) this.secondary;
                Bundle paidBundle4 = new Bundle();
                paidBundle4.putDouble("value", ((double) adValue.getValueMicros() / 1000000));
                paidBundle4.putString("currencyCode", AdBundleHelper.putAdValue(paidBundle4, "currency", "USD", adValue, "precisionType"));
                BaseAdView baseAdView5 = materialAdHolder.adView;
                ResponseInfo responseInfo7 = baseAdView5 != null ? baseAdView5.getResponseInfo() : null;
                if ((responseInfo7 != null ? responseInfo7.getMediationAdapterClassName() : null) != null) {
                    ResponseInfo responseInfo8 = null;
                    BaseAdView baseAdView6 = materialAdHolder.adView;
                    if (baseAdView6 != null) {
                        responseInfo8 = baseAdView6.getResponseInfo();
                    }
                    paidBundle4.putString("adNetwork", responseInfo8 != null ? responseInfo8.getMediationAdapterClassName() : null);
                }
                AnalyticsLogger.logAnalyticsEvent("", "ADMOB", paidBundle4, "adunit", "ADMOB_AD_UNIT_ID_3", context4, context4, "Ad_Impression_Revenue", paidBundle4);
                AdRevenueTracker.reportRevenue(context4, adValue);
                return;
            case 12:
                AdViewHolder adViewHolder = (AdViewHolder) this.primary;
                Context context5 = (Context) this.secondary;
                Bundle paidBundle5 = new Bundle();
                paidBundle5.putDouble("value", ((double) adValue.getValueMicros() / 1000000));
                paidBundle5.putString("currencyCode", AdBundleHelper.putAdValue(paidBundle5, "currency", "USD", adValue, "precisionType"));
                BaseAdView baseAdView7 = adViewHolder.adView;
                ResponseInfo responseInfo9 = baseAdView7 != null ? baseAdView7.getResponseInfo() : null;
                if ((responseInfo9 != null ? responseInfo9.getMediationAdapterClassName() : null) != null) {
                    ResponseInfo responseInfo10 = null;
                    BaseAdView baseAdView8 = adViewHolder.adView;
                    if (baseAdView8 != null) {
                        responseInfo10 = baseAdView8.getResponseInfo();
                    }
                    paidBundle5.putString("adNetwork", responseInfo10 != null ? responseInfo10.getMediationAdapterClassName() : null);
                }
                AnalyticsLogger.logAnalyticsEvent("", "ADMOB", paidBundle5, "adunit", "ADMOB_AD_UNIT_ID_4", context5, context5, "Ad_Impression_Revenue", paidBundle5);
                AdRevenueTracker.reportRevenue(context5, adValue);
                return;
            default:
                app.ads.tool.AdViewHolder toolAdViewHolder = (app.ads.tool.AdViewHolder) this.primary;
                Context context6 = (Context) this.secondary;
                Bundle paidBundle6 = new Bundle();
                paidBundle6.putDouble("value", ((double) adValue.getValueMicros() / 1000000));
                paidBundle6.putString("currencyCode", AdBundleHelper.putAdValue(paidBundle6, "currency", "USD", adValue, "precisionType"));
                BaseAdView baseAdView9 = toolAdViewHolder.adView;
                ResponseInfo responseInfo11 = baseAdView9 != null ? baseAdView9.getResponseInfo() : null;
                if ((responseInfo11 != null ? responseInfo11.getMediationAdapterClassName() : null) != null) {
                    ResponseInfo responseInfo12 = null;
                    BaseAdView baseAdView10 = toolAdViewHolder.adView;
                    if (baseAdView10 != null) {
                        responseInfo12 = baseAdView10.getResponseInfo();
                    }
                    paidBundle6.putString("adNetwork", responseInfo12 != null ? responseInfo12.getMediationAdapterClassName() : null);
                }
                AnalyticsLogger.logAnalyticsEvent("", "ADMOB", paidBundle6, "adunit", "ADMOB_AD_UNIT_ID_5", context6, context6, "Ad_Impression_Revenue", paidBundle6);
                AdRevenueTracker.reportRevenue(context6, adValue);
                return;
        }
    }

    /**
     * Kind 11, served by apply, which loads the next ad channel.
     */
    public ActionDispatcher(AdChannelLoader adChannelLoader, Context context) {
        this.kind = 11;
        this.primary = adChannelLoader;
        this.secondary = context;
    }

    /**
     * Kind 18, served by onConsentInfoUpdateFailure.
     */
    public ActionDispatcher(Activity activity, ConsentResultListener resultCallback) {
        this.kind = 18;
        this.primary = activity;
        this.secondary = resultCallback;
    }

    /**
     * Kind 16, served by VideoShowActionApiCallBake, which forwards the reply to AdTrafficControl.
     */
    public ActionDispatcher(Context context, Handler handler) {
        this.kind = 16;
        this.primary = context;
        this.secondary = handler;
    }

    /**
     * Kind 15, served by VideoShowActionApiCallBake, which fills the presenter's plans.
     */
    public ActionDispatcher(Context context, VipPurchasePresenter vipPurchasePresenter) {
        this.kind = 15;
        this.primary = context;
        this.secondary = vipPurchasePresenter;
    }

    /**
     * Kind 19, taken by the default branch of VideoShowActionApiCallBake, which shows or hides the
     * trial view.
     */
    public ActionDispatcher(TextView textView, Activity activity) {
        this.kind = 19;
        this.primary = textView;
        this.secondary = activity;
    }

    /**
     * Kind 4 for the thumbnail lookup in apply; the order is reversed here, so the holder goes
     * into secondary and the path into primary.
     */
    public ActionDispatcher(RecyclerView.ViewHolder holder, String path) {
        this.kind = 4;
        this.secondary = holder;
        this.primary = path;
    }

    public ActionDispatcher(AdViewHolder adViewHolder, Context context) {
        this.kind = 12;
        this.primary = adViewHolder;
        this.secondary = context;
    }

    /**
     * Kind 2, served by execute.
     */
    public ActionDispatcher(Uploader uploader, TransportContext transportContext) {
        this.kind = 2;
        this.primary = uploader;
        this.secondary = transportContext;
    }

    /**
     * Kind 17, served by onComplete.
     */
    public ActionDispatcher(FirebaseRemoteConfig firebaseRemoteConfig, Context context) {
        this.kind = 17;
        this.primary = firebaseRemoteConfig;
        this.secondary = context;
    }

    /**
     * Kind 3, served by then, which reads only the remote config from primary.
     */
    public ActionDispatcher(FirebaseRemoteConfig remoteConfig, Date date) {
        this.kind = 3;
        this.primary = remoteConfig;
        this.secondary = date;
    }

    /**
     * Kind 5, served by onChecked.
     */
    public ActionDispatcher(SettingFragment settingFragment, ArrayList arrayList) {
        this.kind = 5;
        this.primary = settingFragment;
        this.secondary = arrayList;
    }

    /**
     * Kind 13, taken by the default branch of onPaidEvent.
     */
    public ActionDispatcher(app.ads.tool.AdViewHolder adViewHolder, Context context) {
        this.kind = 13;
        this.primary = adViewHolder;
        this.secondary = context;
    }

    /**
     * Kind 20, taken by the default branch of apply, which registers and scans the file.
     */
    public ActionDispatcher(File file, Context context) {
        this.kind = 20;
        this.primary = file;
        this.secondary = context;
    }

    /**
     * Kind 14, served by notifyResult; the listener goes into secondary and the URL into primary.
     */
    public ActionDispatcher(DownloadListener downloadListener, String downUrl) {
        this.kind = 14;
        this.secondary = downloadListener;
        this.primary = downUrl;
    }

    /**
     * Kind 6, served by onPaidEvent.
     */
    public ActionDispatcher(InterstitialAdManager interstitialAdManager, Context context) {
        this.kind = 6;
        this.primary = interstitialAdManager;
        this.secondary = context;
    }

    /**
     * Kind 7, served by onNativeAdLoaded.
     */
    public ActionDispatcher(NativeAdHolder nativeAdHolder, Context context) {
        this.kind = 7;
        this.primary = nativeAdHolder;
        this.secondary = context;
    }

    /**
     * Kind 8, served by onPaidEvent.
     */
    public ActionDispatcher(ExitAdHolder bannerAdHolder, Context context) {
        this.kind = 8;
        this.primary = bannerAdHolder;
        this.secondary = context;
    }

    /**
     * Kind 9, served by onPaidEvent.
     */
    public ActionDispatcher(BannerHolder bannerHolder, Context context) {
        this.kind = 9;
        this.primary = bannerHolder;
        this.secondary = context;
    }

    /**
     * Kind 10, served by onPaidEvent.
     */
    public ActionDispatcher(MaterialAdHolder materialAdHolder, Context context) {
        this.kind = 10;
        this.primary = materialAdHolder;
        this.secondary = context;
    }

    /**
     * Kind 2 critical section: uploads pending events for the captured transport context as
     * attempt 1 with an empty completion callback, and returns null because nothing needs to be
     * handed back.
     */
    @Override
    public final Object execute() {
        ((Uploader) primary).upload((TransportContext) secondary, 1, () -> { });
        return null;
    }

    /**
     * Kind 3 continuation: the earlier task's result is not checked, and the returned Task
     * finishes when the remote config has been fetched and activated.
     */
    @Override
    public final Object then(Task task) {
        return ((FirebaseRemoteConfig) primary).fetchAndActivate();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T does nothing, so the original throwable is thrown
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) and is never produced.
        throw (T) thrown;
    }
}
