/*
 * Runs the app's home screen: one container, main_layout, whose fragment switches between the
 * home, discover and membership pages. The page comes from the REQUEST_CODE extra, from event bus
 * codes 11 and 12, or from the action_premium_fragment broadcast. onCreate writes prefs, checks
 * login rewards and sends a delayed message to initHandler. That handler runs the startup checks
 * in order: storage, native library loading through initEnvironment, channel metadata, free space
 * and the export crash report, and it also sets up the Facebook share flow that onActivityResult
 * forwards to. Banner data reaches operationHandler either from the prefs cache in
 * loadOperationDialog or from the network callback, and the handler shows a dialog only while
 * DialogUtils.dialogCount is zero. Pressing back stops the render thread if one is running and
 * then ends the process.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.material.BaseBackHandledFragment;
import app.material.DiscoverFragment;
import app.material.HomeFragment;
import app.material.MembershipFragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.bean.ThemeRequestParam;
import com.obsavel.videoeditor.entity.MediaClip2;
import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterial;
import com.obsavel.videoeditor.gsonentity.OperationDialogResult;
import com.obsavel.videoeditor.service.BadgesService;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.NumberProgressBar;

import app.listeners.DialogFactory;
import app.listeners.ExitHandler;
import app.listeners.LogAppender;
import app.listeners.MainDeviceReportTask;
import app.listeners.OperationBannerClickListener;
import app.listeners.SoDownloadTask;
import app.listeners.UpdateCheckCallback;

import app.audio.BadgeStartupTask;
import app.audio.FileManager;

import app.export2.BooleanLogger;
import app.export2.IntLogger;
import app.export2.UserPrefs;

import app.util.CommonUtils;
import app.util.DownloadUtils;
import app.util.LogFlagUtils;

import app.capture.ui.AppConfigHelper;
import app.capture.ui.GifPopupWindow;
import app.capture.ui.ImageAlbum;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.capture.ui.ToastHolder;

import app.fx.FxConfig;
import app.fx.GraphicsView;

import app.timeline.entity.ExportCrashEntity;
import app.timeline.entity.FxThemeU3DEntity;
import app.timeline.entity.MusicEntity;
import app.timeline.entity.SoundEffectEntity;
import app.timeline.entity.VoiceEntity;

import app.data.ByteArrays;
import app.material.update.AppStartConfigFetcher;
import app.material.update.CacheConfig;

import analytics3.DebugLog;

import app.util3.CameraUtils;
import app.util3.DeviceUtil;
import app.util3.DialogDismissOnClickListener;
import app.util3.DialogUtils;
import app.util3.DismissOnlyClickListener;
import app.util3.ExportCrashUtil;
import app.util3.FileUtils;
import app.util3.FileWriterUtil;
import app.util3.ImageLoadingVisibilityListener;
import app.util3.MemoryClearUtil;
import app.util3.MusicListTypeToken;
import app.util3.NetworkStateCallback;
import app.util3.PermissionHelper;
import app.util3.SdCardUtil;
import app.util3.SettingToggleListener;
import app.util3.TimeUtil;
import app.util3.UrlEncoder;
import app.util3.UuidProvider;
import app.util3.BitmapLoader;
import device.info.DeviceInfo;
import media.util.FileTextUtils;

import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.SourceType;

import event.Event;
import event.EventBus;
import event.EventListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewPager.OnPageChangeListener and setSelectedFragment are implemented with empty bodies; of its
 * interfaces only VSApiInterFace drives behaviour, through its callback that feeds
 * operationHandler.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, BaseBackHandledFragment.BackHandledInterface, VSApiInterFace {
    public static List<ImageAlbum> fileList = new ArrayList<>();
    public static List<ImageAlbum> selectedList = new ArrayList<>();
    private static final String TAG = "MainActivity";
    public static List<ImageAlbum> recentList = new ArrayList<>();
    public static String dataCache = "";
    /**
     * Saved in onSaveInstanceState under "admobFlag" and read back in onCreate only when a saved
     * state bundle is present; being static it also keeps its value across instances within the
     * same process.
     */
    public static boolean adMobFlag;
    public static Uri pendingUri = null;
    /**
     * Assigned an ExitHandler bound to this activity inside initHandler, so it stays null until
     * the delayed startup message has been handled.
     */
    public Handler envHandler;
    public Activity activity = null;
    /**
     * One listener object is registered for event codes 11 and 12 in onCreate and unregistered in
     * onDestroy; the same instance has to be passed to both calls for the unregister to match the
     * registration.
     */
    public FragmentSwitchListener operationListener = new FragmentSwitchListener();
    /**
     * Set to this activity in onCreate rather than to the application context, which is why
     * operationHandler can cast it back to Activity before showing its dialog; code running before
     * onCreate would see null.
     */
    public Context appContext;
    /**
     * Progress view of the library download dialog; showSoDownloadDialog assigns it just before
     * starting SoDownloadTask, so it is null until the user confirms a download.
     */
    public NumberProgressBar downloadProgressBar;
    /** Percent of the engine library download, for downloadProgressBar. */
    public int downloadProgress;
    public View rootView;
    /**
     * Set in onCreate when the activity is being recreated from saved state; onActivityResult then
     * drops exactly one result and clears the flag again.
     */
    public boolean skipActivityResult;
    /**
     * Overlay shown at start; onWindowFocusChanged hides it and makes main_layout visible one
     * second after the first window focus gain.
     */
    public RelativeLayout screenLayout;
    /**
     * Created inside initHandler rather than onCreate; onActivityResult hands every result to it
     * so a Facebook share result reaches shareCallback.
     */
    public CallbackManager callbackManager;
    public ShareDialog shareDialog;
    /**
     * Full locale tag from DeviceUtil.getLocaleTagFor, stored here during onCreate and copied into
     * VideoEditorApplication.langCountry.
     */
    public String langCountry;
    /**
     * Selects what to show: 0 home, 1 discover, 3 membership, 4 the GifPopupWindow, 5 a camera and
     * media permission request. onCreate and onNewIntent read the REQUEST_CODE extra with the
     * current value as default, so an intent without the extra repeats the previous choice.
     */
    public int requestCode = 0;
    /**
     * Registered in onCreate for action_premium_fragment and unregistered in onDestroy; the action
     * swaps main_layout to MembershipFragment. An intent with a null action makes the string
     * switch throw, and the catch only prints the trace.
     */
    public BroadcastReceiver premiumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                String action = intent.getAction();
                switch (action) {
                    case "action_premium_fragment":
                        FragmentManager localFragmentManager = getSupportFragmentManager();
                        FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
                        localFragmentTransaction.replace(R.id.main_layout, new MembershipFragment());
                        localFragmentTransaction.commit();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public int pendingCode;
    /**
     * Registered on shareDialog inside initHandler; cancel and error both show the same failure
     * toast, while success shows a custom centred toast and writes the template unlock flags.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onCancel() {
            ToastHelper.showToastRes(R.string.share_facebook_unlock_fail);
        }

        @Override
        public void onError(FacebookException error) {
            ToastHelper.showToastRes(R.string.share_facebook_unlock_fail);
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            DebugLog.log("SHARE_SUCCESS_MAIN_FACEBOOK_SHARE");
            // The custom toast view is inflated only while ToastHolder.toast is null; later
            // successes reuse that same Toast and only reset its gravity and duration before
            // showing it.
            if (ToastHolder.toast == null) {
                CardView toastView = (CardView) LayoutInflater.from(VideoEditorApplication.getInstance())
                        .inflate(R.layout.layout_custom_facebook_share_success_toast_style, null);
                ToastHolder.toast = new Toast(VideoEditorApplication.getInstance());
                ToastHolder.toast.setView(toastView);
            }
            ToastHolder.toast.setGravity(Gravity.CENTER, 0, 0);
            ToastHolder.toast.setDuration(Toast.LENGTH_LONG);
            Toast toast = ToastHolder.toast;
            if (toast != null) {
                try {
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // unlock templates once the share has succeeded
            SharedPreferences sharedPreferences = appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("material_lock", true);
            editor.putLong("MaterialUnLockedTime", System.currentTimeMillis());
            // Written with commit, so both values are on disk before onSuccess returns.
            editor.commit();
        }
    };
    /**
     * False until the first onResume; every later resume only logs that the page was already
     * shown.
     */
    public boolean firstPageShown = false;
    /**
     * The instance initializer sets this to false and onCreate sets it to true, so only the first
     * focus gain after creation triggers the overlay swap in onWindowFocusChanged.
     */
    public boolean isFirstFocus;

    {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        isFirstFocus = false;
    }

    /**
     * Registered in onResume for SETTING_LANGUAGE_BROADER and unregistered in onDestroy.
     */
    public BroadcastReceiver languageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.logInfo(TAG, "SETTING_LANGUAGE_BROADER=====<<>>");
            // restart this activity so the new language is applied
            finish();
            // CLEAR_TOP with the receiver's context brings up a new MainActivity after this one
            // finishes, so onCreate runs again and re-reads the locale tag into langCountry.
            Intent intent1 = new Intent();
            intent1.setClass(context, MainActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent1);

        }
    };
    public OperationDialogResult operationDialogResult;
    /**
     * Raw banner response; VideoShowActionApiCallBake or loadOperationDialog fills it immediately
     * before sending message 1 to operationHandler, which reads it when the message is handled.
     */
    public String operationJson = "";
    /**
     * Built with the no-argument Handler constructor during field initialization, so it runs on
     * the thread that constructs the activity; the network callback hands the JSON over here so
     * parsing and the dialog happen on that thread. Only what == 1 is handled.
     */
    public Handler operationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A null or empty payload is ignored without touching the cache or showing
                    // anything.
                    if (operationJson != null && !operationJson.equals("")) {
                        SharedPreferences share = appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = share.edit();
                        String string = operationJson;
                        // The raw JSON is cached before it is parsed. loadOperationDialog can then
                        // replay it without a request while CacheConfig.materialOperationCacheCode matches the
                        // stored cache code.
                        edit.putString("operation_dialog_data", string);
                        edit.commit();
                        Gson gson = new Gson();
                        operationDialogResult = gson.fromJson(operationJson, OperationDialogResult.class);
                        SharedPreferences share1 = appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                        // The banner is shown only once this key is false; a missing key counts as
                        // true, so on that path the parsed data is cached but no dialog appears.
                        Boolean isShowOperationDialog = share1.getBoolean("is_first_show_operation_dialog", true);
                        if (!isShowOperationDialog) {
                            // Only the first advert of the list is used; a null result, a null
                            // list or an empty list shows nothing.
                            if (operationDialogResult != null && operationDialogResult.getAdvertlist() != null
                                    && operationDialogResult.getAdvertlist().size() > 0) {
                                HomePosterAndMaterial temp = operationDialogResult.getAdvertlist().get(0);
                                if (temp != null) {
                                    OperationBannerClickListener operationBannerClickListener = new OperationBannerClickListener(MainActivity.this, temp);
                                    final int id = temp.getId();
                                    // materialOperationId is an integer sum, for example
                                    // material_operation_id 5 and id 3 give 8; that number is part
                                    // of the string that UrlEncoder.encode turns into the
                                    // per-banner key used below.
                                    int materialOperationId = temp.getMaterial_operation_id() + id;
                                    String operationMd5String = UrlEncoder.encode(temp.getType() + materialOperationId + temp.getAdvert_activity(), null);
                                    String beforeOperationMd5String = appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("before_operation_md5_string", "");
                                    // When this banner's key differs from the last stored one, the
                                    // previous key is passed to UserPrefs.setShowOperationDialog
                                    // with TRUE and the new key is stored with apply; the per-key
                                    // flag read next defaults to true, so a key never seen before
                                    // is eligible to show.
                                    if (!beforeOperationMd5String.equals(operationMd5String)) {
                                        beforeOperationMd5String = appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("before_operation_md5_string", "");
                                        UserPrefs.setShowOperationDialog(appContext, beforeOperationMd5String, Boolean.TRUE);
                                        SharedPreferences sharedPreferences2 = appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                                        editor2.putString("before_operation_md5_string", operationMd5String);
                                        editor2.apply();
                                    }
                                    // The per-banner flag is is_show_operation_dialog followed by
                                    // the key; the checkbox listener is constructed with the same
                                    // key as this lookup.
                                    boolean isShowDialog = appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("is_show_operation_dialog" + operationMd5String, true);
                                    if (isShowDialog) {
                                        boolean dialogFlag = false;
                                        // DialogUtils.dialogCount is reset to 0 in onCreate and
                                        // raised after a successful show, and nothing in this
                                        // class lowers it, so after one dialog further messages
                                        // skip this block until the next onCreate.
                                        if (DialogUtils.dialogCount <= 0) {
                                            int id2 = temp.getId();
                                            materialOperationId = temp.getMaterial_operation_id() + id2;
                                            operationMd5String = UrlEncoder.encode(temp.getType() + materialOperationId + temp.getAdvert_activity(), null);
                                            CommonUtils.logPair("OPER_START_SHOW", new StringBuilder().append("活动ID:").append(temp.getMaterial_operation_id()).toString());
                                            final Dialog dialog = DialogFactory.createDialog(appContext, R.style.fade_dialog_style, LayoutInflater.from(appContext).inflate(R.layout.dialog_table_screen_tips, null));
                                            Window dialogWindow = dialog.getWindow();
                                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                                            dialogWindow.setAttributes(lp);
                                            // The banner area is square: its side is the screen
                                            // width minus the left margin dimension taken twice,
                                            // for example a 1080 px screen with a 40 px margin
                                            // gives 1000 by 1000.
                                            int dialogWidth = VideoEditorApplication.getScreenWidth(appContext, true) - appContext.getResources().getDimensionPixelSize(R.dimen.om_screen_margin_left) * 2;
                                            LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(dialogWidth, dialogWidth);
                                            RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.rl_banner);
                                            relativeLayout.setLayoutParams(dialogParams);
                                            CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.cb_show_screen);
                                            final String operationMd5String2 = operationMd5String;
                                            checkBox.setOnCheckedChangeListener(new SettingToggleListener(appContext, operationMd5String2));
                                            ImageView imageLoading = (ImageView) dialog.findViewById(R.id.iv_image_loading);
                                            // default background while the banner loads
                                            com.nostra13.universalimageloader.core.DisplayImageOptions options = BitmapLoader.decodeBitmap(R.drawable.translucent_bg, true, true, true);
                                            ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_success_banner);
                                            // A tap on the banner goes through
                                            // DialogDismissOnClickListener, which is given both
                                            // the dialog and the OperationBannerClickListener
                                            // built for this advert; the close icon only gets
                                            // DismissOnlyClickListener.
                                            imageView.setOnClickListener(new DialogDismissOnClickListener(dialog, operationBannerClickListener));
                                            VideoEditorApplication application = VideoEditorApplication.getInstance();
                                            String picUrl = temp.getPic_url();
                                            ImageLoadingVisibilityListener loadingListener = new ImageLoadingVisibilityListener(imageLoading);
                                            com.nostra13.universalimageloader.core.ImageLoader imageLoader = application.imageLoader;
                                            imageLoader.displayImage(picUrl, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(imageView), options, loadingListener, null);
                                            ImageView closeImageView = (ImageView) dialog.findViewById(R.id.iv_close_dialog);
                                            closeImageView.setOnClickListener(new DismissOnlyClickListener(dialog));
                                            // appContext is the activity itself, so the cast
                                            // holds; when the activity is finishing or destroyed
                                            // the show is skipped and dialogCount stays unchanged,
                                            // so a later message can try again.
                                            Activity dialogActivity = (Activity) appContext;
                                            if (!dialogActivity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(dialogActivity)) {
                                                dialog.show();
                                                dialogFlag = true;
                                            }
                                            if (dialogFlag) {
                                                DialogUtils.dialogCount++;
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
            }
        }
    };

    /**
     * Reads the export bookkeeping kept in the export_sp prefs. When the state is anything but
     * idle it loads the saved ExportCrashEntity, builds a text report and a key-value map, logs
     * both and appends the report to crashInfo.txt in the debug log directory. The export state is
     * cleared through ExportCrashUtil in every non-idle case.
     */
    public static void reportExportCrash(Context context) {
        final String FILE_NAME = "export_sp";
        ExportCrashUtil.getInstance();
        Map<String, String> crashInfo = new ArrayMap<>();
        SharedPreferences exportPrefs = VideoEditorApplication.getInstance().getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        // Missing keys fall back to idle and to progress "0", so with no recorded export nothing
        // is reported.
        crashInfo.put("export_state", exportPrefs.getString("export_state", "idle"));
        String crashType = null;
        crashInfo.put("debug_log_path", exportPrefs.getString("debug_log_path", null));
        crashInfo.put("crash_data_path", exportPrefs.getString("crash_data_path", null));
        crashInfo.put("current_exporting_clip_path", exportPrefs.getString("current_exporting_clip_path", null));
        crashInfo.put("current_exporting_clip_type", exportPrefs.getString("current_exporting_clip_type", null));
        crashInfo.put("exporting_progress", exportPrefs.getString("exporting_progress", "0"));
        crashInfo.put("exporting_running_on_background", "" + exportPrefs.getBoolean("exporting_running_on_background", false));
        crashInfo.put("exporting_with_hwencoding", "" + exportPrefs.getBoolean("exporting_with_hwencoding", false));
        // By the code, curExportClipPath holds crash_data_path, the file with the serialized
        // entity, while crashExportClipPath holds current_exporting_clip_path, the clip that was
        // being exported.
        String exportState = crashInfo.get("export_state");
        String debugLogPath = crashInfo.get("debug_log_path");
        String curExportClipPath = crashInfo.get("crash_data_path");
        String crashExportClipPath = crashInfo.get("current_exporting_clip_path");
        String crashExportClipType = crashInfo.get("current_exporting_clip_type");
        String crashProgress = crashInfo.get("exporting_progress");
        String crashRunningOnBackground = crashInfo.get("exporting_running_on_background");
        String isHWEncoding = crashInfo.get("exporting_with_hwencoding");
        Logger.logInfo("ExportCrashUtil", "export_flag:" + exportState);
        // The comparison ignores case; a missing key reads as idle and skips the whole report,
        // including clearExportState.
        if (!exportState.equalsIgnoreCase("idle")) {
            // the previous export did not finish normally
            Logger.logInfo("ExportCrashUtil", "debug_log_path:" + debugLogPath);
            Logger.logInfo("ExportCrashUtil", "crash_data_path:" + curExportClipPath);
            Logger.logInfo("ExportCrashUtil", "current_exporting_clip_type:" + crashExportClipType);
            Logger.logInfo("ExportCrashUtil", "current_exporting_clip_path:" + crashExportClipPath);
            Logger.logInfo("ExportCrashUtil", "crash_progress:" + crashProgress);
            Logger.logInfo("ExportCrashUtil", "crash_runnnig_on_bg:" + crashRunningOnBackground);
            Logger.logInfo("ExportCrashUtil", "isHWEncoding:" + isHWEncoding);
            ExportCrashUtil exportCrashUtil = ExportCrashUtil.getInstance();
            ExportCrashEntity exportCrashEntity;
            // A null or missing data file leaves the entity null, and so does any read or parse
            // failure in the try block; with a null entity only clearExportState runs below.
            if (curExportClipPath == null || !FileUtils.fileExists(curExportClipPath)) {
                exportCrashEntity = null;
            } else {
                exportCrashEntity = null;
                try {
                    long startTime = System.currentTimeMillis();
                    FileInputStream fileInputStream = new FileInputStream(curExportClipPath);
                    ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                    // The file is opened through ObjectInputStream, its text is read by
                    // FileTextUtils.readStream, and the text is parsed with the Gson instance held
                    // by ExportCrashUtil using the Type from MusicListTypeToken.
                    String json = FileTextUtils.readStream(objectInputStream);
                    Type type = new MusicListTypeToken(exportCrashUtil).getType();
                    exportCrashEntity = (ExportCrashEntity) exportCrashUtil.gson.fromJson(json, type);
                    objectInputStream.close();
                    fileInputStream.close();
                    Logger.logInfo("ExportCrashUtil",
                            "getExportCrashDataFile timeGap:" + (System.currentTimeMillis() - startTime)
                            + " crashDataPath:" + curExportClipPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (exportCrashEntity != null) {
                // exportType 1 to 7 each map to a crash label; any other value leaves crashType
                // null, which skips every report step inside the next if.
                switch (exportCrashEntity.exportType) {
                    case 1:
                        crashType = "EXPORT_VIDEO_ERROR_OPENGL";
                        break;
                    case 2:
                        crashType = "EXPORT_VIDEO_ERROR_OPENGL_FAST";
                        break;
                    case 3:
                        crashType = "EXPORT_VIDEO_ERROR_OPENGL_COPY";
                        break;
                    case 4:
                        crashType = "EXPORT_VIDEO_ERROR_TOOLS_TRIM";
                        break;
                    case 5:
                        crashType = "EXPORT_VIDEO_ERROR_TOOLS_TRIM_MULTI";
                        break;
                    case 6:
                        crashType = "EXPORT_VIDEO_ERROR_TOOLS_COMPRESS";
                        break;
                    case 7:
                        crashType = "EXPORT_VIDEO_ERROR_TOOLS_MP3";
                        break;
                    default:
                        break;
                }
                // device information followed by the details of the crashed export
                String crashInfoAll = DeviceInfo.getDeviceInfo(VideoEditorApplication.getInstance()) + "\n\nexportCrashInfo:\ncrashType:" + crashType;

                if (crashType != null) {
                    Logger.logInfo("ExportCrashUtil", "umId:" + crashType);
                    Map<String, String> umHash = new ArrayMap<>();
                    // osVer pairs the Android version name with SDK_INT in parentheses, model
                    // pairs MODEL with PRODUCT, and appVer pairs a fixed name string with the
                    // version code from DeviceUtil.
                    String osVer = DeviceUtil.getAndroidVersionName() + "(" + Build.VERSION.SDK_INT + ")";
                    String appVer = "3.1.8.0(" + DeviceUtil.getVersionCode(VideoEditorApplication.getInstance()) + ")";
                    String model = Build.MODEL + "(" + Build.PRODUCT + ")";
                    String totalDuration = exportCrashEntity.mediaTotalTime + "";
                    umHash.put("osVer", osVer);
                    umHash.put("appVer", appVer);
                    umHash.put("model", model);
                    umHash.put("totalDuration", totalDuration);
                    umHash.put("crashProgress", crashProgress);
                    umHash.put("crash_runnnig_on_bg", crashRunningOnBackground);
                    umHash.put("isHWEncoding", isHWEncoding);
                    crashInfoAll += "\ncrash_runnnig_on_bg:" + crashRunningOnBackground +
                            "\nisHWEncoding:" + isHWEncoding +
                            "\ncrashProgress:" + crashProgress +
                            "\ntotalDuration:" + totalDuration;
                    // theme information
                    FxThemeU3DEntity fxThemeU3DEntity = exportCrashEntity.fxThemeU3DEntity;
                    if (fxThemeU3DEntity != null) {
                        int themeId = fxThemeU3DEntity.fxThemeId;
                        String themePath = fxThemeU3DEntity.u3dThemePath;
                        // Theme id 1 is reported as fade and any id of 0 or less as none; every
                        // other id keeps the stored u3d theme path.
                        if (themeId == 1) {
                            themePath = "fade";
                        } else if (themeId <= 0) {
                            themePath = "none";
                        }
                        crashInfoAll += "\nu3dThemeInfo{" + themeId + "," + themePath + "}";
                    } else {
                        crashInfoAll += "\nu3dThemeInfo{null}";
                    }

                    String tempInfo;
                    // music information
                    ArrayList<MusicEntity> musicList = exportCrashEntity.musicList;
                    if (musicList != null) {
                        tempInfo = "";
                        int size = musicList.size();
                        MusicEntity musicEntity;
                        // Every track goes into the text report, but only the last one, where i ==
                        // size - 1, is put into umHash under music; an empty list leaves tempInfo
                        // empty and the report says music = null.
                        for (int i = 0; i < size; i++) {
                            musicEntity = exportCrashEntity.musicList.get(i);
                            String addInfo = "path:" + musicEntity.srcPath + ",duration:" + musicEntity.musicDuration +
                                    ",trimTime[" + musicEntity.trimStartTime + "," + musicEntity.trimEndTime +
                                    "],gVideoTime[" + musicEntity.gVideoStartTime + "," + musicEntity.gVideoEndTime + "]";
                            if (i == size - 1) {
                                umHash.put("music", i + ":" + addInfo);
                            }
                            // Each entry also reports the size of its source file, read by
                            // FileUtils.getFileSize and formatted by FileUtils.formatSize.
                            tempInfo += "\n" + i + " : " + addInfo + " fileSize:" + FileUtils.formatSize(FileUtils.getFileSize(musicEntity.srcPath), 1073741824L);
                        }
                        if (tempInfo.length() == 0) {
                            crashInfoAll += "\nmusic = null";
                        } else {
                            crashInfoAll += "\nmusic = " + tempInfo;
                        }
                    }
                    // sound effect information
                    ArrayList<SoundEffectEntity> fxSoundList = exportCrashEntity.fxSoundList;
                    if (fxSoundList != null) {
                        tempInfo = "";
                        int size = fxSoundList.size();
                        SoundEffectEntity fxSoundEntity;
                        // Same scheme as the music loop: every sound effect in the text report,
                        // only the last one under fx_sound in umHash.
                        for (int i = 0; i < size; i++) {
                            fxSoundEntity = exportCrashEntity.fxSoundList.get(i);
                            String addInfo = "path:" + fxSoundEntity.srcPath + ",duration:" + fxSoundEntity.soundDuration +
                                    ",trimTime[" + fxSoundEntity.trimStartTime + "," + fxSoundEntity.trimEndTime +
                                    "],gVideoTime[" + fxSoundEntity.gVideoStartTime + "," + fxSoundEntity.gVideoEndTime + "]";
                            if (i == size - 1) {
                                umHash.put("fx_sound", i + ":" + addInfo);
                            }
                            tempInfo += "\n" + i + " : " + addInfo + " fileSize:" + FileUtils.formatSize(FileUtils.getFileSize(fxSoundEntity.srcPath), 1073741824L);
                        }
                        if (tempInfo.length() == 0) {
                            crashInfoAll += "\nfx_sound = null";
                        } else {
                            crashInfoAll += "\nfx_sound = " + tempInfo;
                        }
                    }
                    // voice-over information
                    ArrayList<VoiceEntity> voiceList = exportCrashEntity.voiceList;
                    if (voiceList != null) {
                        tempInfo = "";
                        int size = voiceList.size();
                        VoiceEntity voiceEntity;
                        // Same scheme again for voice-overs, keyed voice in umHash; these text
                        // lines use index:info without the spaces used in the two loops above.
                        for (int i = 0; i < size; i++) {
                            voiceEntity = exportCrashEntity.voiceList.get(i);
                            String addInfo = "path:" + voiceEntity.srcPath + ",duration:" + voiceEntity.voiceDuration +
                                    ",trimTime[" + voiceEntity.trimStartTime + "," + voiceEntity.trimEndTime +
                                    "],gVideoTime[" + voiceEntity.gVideoStartTime + "," + voiceEntity.gVideoEndTime + "]";
                            if (i == size - 1) {
                                umHash.put("voice", i + ":" + addInfo);
                            }
                            tempInfo += "\n" + i + ":" + addInfo + " fileSize:" + FileUtils.formatSize(FileUtils.getFileSize(voiceEntity.srcPath), 1073741824L);
                        }
                        if (tempInfo.length() == 0) {
                            crashInfoAll += "\nvoice = null";
                        } else {
                            crashInfoAll += "\nvoice = " + tempInfo;
                        }
                    }
                    // clip information
                    ArrayList<MediaClip2> mediaClipsList = exportCrashEntity.mediaClipsList;
                    String videoTemp;
                    if (mediaClipsList != null) {
                        int size = mediaClipsList.size();
                        crashInfoAll += "\nclipsInfo:";
                        MediaClip2 mediaClip;
                        int imageClipCount = 0, videoClipCount = 0;
                        // Clips of SourceType.Image count as images and every other type as video,
                        // for example three images and two videos give imageCnt:3,videoCnt:2. A
                        // clip with a cacheImagePath reports that path and its size instead of its
                        // source path.
                        for (int jj = 0; jj < size; jj++) {
                            mediaClip = exportCrashEntity.mediaClipsList.get(jj);
                            if (mediaClip.type == SourceType.Image) {
                                ++imageClipCount;
                            } else {
                                ++videoClipCount;
                            }
                            String addInfo = "duration:" + mediaClip.duration + ",trimTime[" + mediaClip.trimStartTime + "," + mediaClip.trimEndTime +
                                    "],gVideoTime[" + mediaClip.gVideoClipStartTime + "," + mediaClip.gVideoClipEndTime + "]";
                            if (mediaClip.cacheImagePath == null) {
                                crashInfoAll += "\n" + jj + ":path:" + mediaClip.path + "," + addInfo + ",fileSize:" + FileUtils.formatSize(FileUtils.getFileSize(mediaClip.path), 1073741824L);
                            } else {
                                crashInfoAll += "\n" + jj + ":cacheImgPath:" + mediaClip.cacheImagePath + "," + addInfo + ",fileSize:" + FileUtils.formatSize(FileUtils.getFileSize(mediaClip.cacheImagePath), 1073741824L);
                            }
                        }
                        videoTemp = "imageCnt:" + imageClipCount + ",videoCnt:" + videoClipCount;
                        umHash.put("clipsCnt", videoTemp);
                    } else {
                        // With no clip list, clipsCnt is written as null in the text report and
                        // left out of umHash.
                        videoTemp = null;
                    }
                    crashInfoAll += "\nclipsCnt:" + videoTemp;
                    int progressNum;
                    try {
                        // A progress string that does not parse as an integer counts as 0.
                        progressNum = Integer.parseInt(crashProgress);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressNum = 0;
                    }
                    // For exportType 1, only progress from 1 to 79, or a negative value, records
                    // the clip being exported; exactly 80, anything above 80 and 0 add nothing.
                    // Example: progress 45 adds curClip, 85 does not. Other export types never add
                    // it.
                    if (exportCrashEntity.exportType == 1) {
                        if (progressNum == 80) {
                            VideoEditorApplication.getInstance();
                        } else if (progressNum >= 92 && progressNum <= 93) {
                            VideoEditorApplication.getInstance();
                        } else if (progressNum > 80) {
                            VideoEditorApplication.getInstance();
                        } else if (progressNum == 0) {
                            VideoEditorApplication.getInstance();
                        } else {
                            // crashed before 80%: record the clip being exported
                            umHash.put("curClip", crashExportClipPath);
                            crashInfoAll += "\ncurExportingClip:" + crashExportClipPath;
                        }
                    } else {
                        if (progressNum == 0) {
                            VideoEditorApplication.getInstance();
                        } else {
                            VideoEditorApplication.getInstance();
                        }
                    }
                    Logger.logInfo("ExportCrashUtil", "umHash:" + umHash);
                    VideoEditorApplication.getInstance();
                    new StringBuilder().append(crashType).append("_NEW");
                    Logger.logInfo("ExportCrashUtil", "crashInfo:" + crashInfoAll);
                    VideoEditorApplication.getInstance();
                    // append the crash information to the debug log directory
                    if (debugLogPath != null) {
                        // debugLogPath is joined to the file name without a separator, so the
                        // stored value has to end with one for crashInfo.txt to land inside that
                        // directory. createNewFile leaves an existing file alone, and seeking to
                        // its length makes the write an append.
                        String crashInfoFile = debugLogPath + "crashInfo.txt";
                        String content = crashInfoAll + "\n";
                        try {
                            File file = new File(crashInfoFile);
                            file.createNewFile();
                            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                            randomAccessFile.seek(file.length());
                            randomAccessFile.write(content.getBytes());
                            randomAccessFile.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Runs whenever the state was not idle, whether or not an entity was read or a report
            // was written.
            ExportCrashUtil.getInstance().clearExportState();
        }
        VideoEditorApplication.getInstance();
    }

    /**
     * Builds a JSON string with OS level, model, app version name and code, Android id, device id,
     * UUID, locale tag, osType 1 and the client time. Any exception, including one from the
     * telephony lookup, makes the method return null instead.
     */
    public static String buildDeviceInfo(final Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("osVersion", Build.VERSION.SDK);
            jsonObject.put("phoneModel", Build.MODEL);
            jsonObject.put("appVersion", DeviceUtil.getVersionName(context));
            jsonObject.put("appVerCode", DeviceUtil.getVersionCode(context));
            jsonObject.put("osId", DeviceUtil.getAndroidId(context));
            // device id from the telephony service, cached once
            if (DeviceUtil.androidId == null) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
                DeviceUtil.androidId = tm.getDeviceId();
            }
            jsonObject.put("imei", DeviceUtil.androidId);
            jsonObject.put("uuId", UuidProvider.getDeviceUuid());
            jsonObject.put("osLang", DeviceUtil.getLocaleTagFor(context));
            jsonObject.put("osType", 1);
            // clientTime is 17 digits, year down to milliseconds with no separators, formatted in
            // the default time zone.
            jsonObject.put("clientTime", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Broadcasts the launcher uninstall-shortcut intent with the same name and the same
     * SplashActivity launcher intent that initHandler installs, so the first-run code can remove
     * an existing shortcut before adding it again. Any failure is only printed.
     */
    public void removeShortcut() {
        try {
            Intent shortcut = new Intent(
                    "com.android.launcher.action.UNINSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            Intent launcherIntent = new Intent();
            launcherIntent.setClass(getApplicationContext(), SplashActivity.class);
            launcherIntent.setAction(Intent.ACTION_MAIN);
            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
            sendBroadcast(shortcut);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses and loads the ffmpeg native library for the CPU: ARM v6 and x86 can use a downloaded
     * copy, other ARM versions use the bundled one, and a CPU that is neither ARM nor x86 is
     * refused. Returns false only for that refusal or when both the normal path and
     * Tools.loadFfmpegLibrary fail; it returns true even when it only opened the download dialog.
     */
    private boolean initEnvironment() {
        boolean initFlag;
        try {
            String cpuName = DeviceUtil.getCpuArchitecture();
            Logger.logInfo(TAG, "MainActivity.initEnvironment cpuName:" + cpuName);
            // The architecture string is matched after uppercasing, so for example armv7l contains
            // ARM and x86_64 contains X86.
            if (!cpuName.toUpperCase().contains("ARM") && !cpuName.toUpperCase().contains("X86")) {
                ToastHelper.showToastResGravity(R.string.cpunotcompatible, -1, 6000);
                Map<String, String> mHashMap = new ArrayMap<>();
                mHashMap.put("device", Build.MODEL);
                CommonUtils.logPair("SO_NOT_MATCH_EXIT_APP", mHashMap.toString());
                initFlag = false;
            } else {
                // is_download in the so_info prefs defaults to false, so until a download has been
                // recorded every v6 or x86 device goes to the download dialog.
                Boolean is_download = getSharedPreferences("so_info", Context.MODE_PRIVATE).getBoolean("is_download", false);
                if (cpuName.toUpperCase().contains("ARM")) {
                    if (6 == Tools.getCpuArchVersion()) {
                        Logger.logInfo(TAG, "loadLibrary ffmpegv6");
                        File file = new File(FileManager.getFfmpegLibPath(1));
                        if (is_download && file.exists()) {
                            // The value stored through UserPrefs V7Md5 is the hash of the bundled
                            // dataDir/lib/libffmpeg.so. The downloaded copy is loaded only while
                            // that stored hash still equals the current one; a different bundled
                            // file stores the new hash and asks for a new download.
                            String currentV6Md5 = UrlEncoder.encodeFile(getApplicationInfo().dataDir + "/lib/libffmpeg.so");
                            if (UserPrefs.getV7Md5(MainActivity.this).equalsIgnoreCase(currentV6Md5)) {
                                try {
                                    VideoEditorApplication.getInstance();
                                    // If loading the downloaded file throws an Exception or a
                                    // link error, the bundled library is loaded instead.
                                    System.load(FileManager.getFfmpegLibPath(1));
                                } catch (Exception | UnsatisfiedLinkError e) {
                                    e.printStackTrace();
                                    VideoEditorApplication.getInstance();
                                    System.loadLibrary("ffmpeg");
                                }
                            } else {
                                UserPrefs.setV7Md5(MainActivity.this, currentV6Md5);
                                VideoEditorApplication.getInstance();
                                showSoDownloadDialog(1);
                            }
                        } else {
                            // No usable download yet: the hash of the bundled library is stored
                            // first, so a later start, after the download, has something to
                            // compare against.
                            UserPrefs.setV7Md5(MainActivity.this, UrlEncoder.encodeFile(getApplicationInfo().dataDir + "/lib/libffmpeg.so"));
                            VideoEditorApplication.getInstance();
                            showSoDownloadDialog(1);
                        }
                    } else {
                        // ARM versions other than 6 always load the bundled ffmpeg library by
                        // name.
                        Logger.logInfo(TAG, "loadLibrary ffmpeg");
                        VideoEditorApplication.getInstance();
                        System.loadLibrary("ffmpeg");
                    }
                } else {
                    // Reached only for x86, because CPUs that are neither ARM nor x86 were refused
                    // above; path type 2 is the downloaded x86 copy.
                    File file = new File(FileManager.getFfmpegLibPath(2));
                    if (is_download && file.exists()) {
                        String currentV7Md5 = UrlEncoder.encodeFile(getApplicationInfo().dataDir + "/lib/libffmpeg.so");
                        if (UserPrefs.getV7Md5(MainActivity.this).equalsIgnoreCase(currentV7Md5)) {
                            VideoEditorApplication.getInstance();
                            // Unlike the v6 branch there is no inner fallback here; a failure
                            // thrown as an Exception goes to the outer catch and
                            // Tools.loadFfmpegLibrary.
                            System.load(FileManager.getFfmpegLibPath(2));
                            Logger.logInfo(TAG, "is_download为" + is_download);
                        } else {
                            UserPrefs.setV7Md5(MainActivity.this, currentV7Md5);
                            VideoEditorApplication.getInstance();
                            showSoDownloadDialog(2);
                        }
                    } else {
                        UserPrefs.setV7Md5(MainActivity.this, UrlEncoder.encodeFile(getApplicationInfo().dataDir + "/lib/libffmpeg.so"));
                        VideoEditorApplication.getInstance();
                        showSoDownloadDialog(2);
                    }
                }
                initFlag = true;
            }
        } catch (Exception e) {
            // Any exception while probing or loading goes to Tools.loadFfmpegLibrary. Startup
            // stops only if that throws as well.
            Logger.logInfo("initEnviroment", "The load problem");
            try {
                Tools.loadFfmpegLibrary();
                initFlag = true;
            } catch (Exception e2) {
                ToastHelper.showToastResGravity(R.string.cpunotcompatible2, -1, 6000);
                initFlag = false;
            }
        }
        return initFlag;
    }

    @SuppressLint("HandlerLeak")
    public Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean initEvFlag = false;
            boolean sdCardAva = false;
            // check whether the sd card is usable; if not, try once more with the other output path
            {
                ArrayList<String> listPaths = new ArrayList<String>();
                // isSdCardAvailable fills listPaths with details. If the first probe fails, the
                // output path type is set to 1 when useSecondaryStorage returned false and to 0
                // otherwise, and the probe runs once more with a cleared list.
                sdCardAva = SdCardUtil.isSdCardAvailable(listPaths);
                if (sdCardAva == false) {
                    int outputPathType = !VideoEditorApplication.useSecondaryStorage() ? 1 : 0;
                    AppPrefs.setOutputPathType(VideoEditorApplication.appContext, outputPathType);
                    listPaths.clear();
                    sdCardAva = SdCardUtil.isSdCardAvailable(listPaths);
                }

                if (sdCardAva == false) {
                    // EACCES in the first returned entry is reported as a storage permission
                    // problem; every other failure gets the generic storage error, and both finish
                    // the activity.
                    if (listPaths.size() > 0 && listPaths.get(0).contains("EACCES")) {
                        ToastHelper.showToastResGravity(R.string.sd_permission_invalid, -1, 6000);
                    } else {
                        ToastHelper.showToastResGravity(R.string.error_sd, -1, 6000);
                    }
                    finish();
                    return;
                }
            }

            // The native libraries have to be settled before anything below runs; a false result
            // from initEnvironment ends the activity.
            initEvFlag = initEnvironment();
            if (initEvFlag == false) {
                finish();
                return;
            }

            boolean mUmengChannelFlag = false;
            // the configured UMENG_CHANNEL must match the build flavour
            {
                // Labs builds need UMENG_CHANNEL to equal VIDEOSHOWLABS, lite builds need
                // VIDEOSHOWLITE, and every other build needs a channel that is neither of the two;
                // a mismatch shows a toast and finishes the activity.
                if (VideoEditorApplication.isLabsVersion()) {
                    String channelName = FileUtils.getMetaData(appContext, "UMENG_CHANNEL", "VIDEOSHOWLABS");
                    if (channelName == null || channelName.equalsIgnoreCase("VIDEOSHOWLABS") == false) {
                        ToastHelper.showText("Umeng_channel is wrong,please check it!");
                        mUmengChannelFlag = false;
                    } else {
                        mUmengChannelFlag = true;
                    }
                } else if (VideoEditorApplication.isLiteVersion()) {
                    String channelName = FileUtils.getMetaData(appContext, "UMENG_CHANNEL", "VIDEOSHOWLITE");
                    if (channelName == null || channelName.equalsIgnoreCase("VIDEOSHOWLITE") == false) {
                        ToastHelper.showText("Umeng_channel is wrong,please check it!");
                        mUmengChannelFlag = false;
                    } else {
                        mUmengChannelFlag = true;
                    }
                } else {
                    String channelName = FileUtils.getMetaData(appContext, "UMENG_CHANNEL", "VIDEOSHOWLABS");
                    if (channelName == null || channelName.equalsIgnoreCase("VIDEOSHOWLABS") == true || channelName.equalsIgnoreCase("VIDEOSHOWLITE") == true) {
                        ToastHelper.showText("Umeng_channel is wrong,please check it!");
                        mUmengChannelFlag = false;
                    } else {
                        mUmengChannelFlag = true;
                    }
                }
            }
            if (mUmengChannelFlag == false) {
                finish();
                return;
            }

            if (appContext != null) {
                // Loads the stored app config through AppConfigHelper and saves it straight back;
                // appContext is always set by onCreate before this message is sent.
                AppConfigHelper.save(appContext, AppConfigHelper.load(appContext));
            }

            envHandler = new ExitHandler(MainActivity.this);

            new Thread(new BadgeStartupTask()).start();

            // A second storage check on the platform state: anything other than mounted shows the
            // storage error and finishes the activity.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                ToastHelper.showToastWithOptions(getResources().getString(R.string.error_sd), -1, Toast.LENGTH_LONG);
                finish();
                return;
            }
            // check whether the storage meets the app's minimum free space
            new Thread(new Runnable() {
                // Runs off the main thread; its only UI effect, the low-space toast, is posted
                // back through initHandler.
                public void run() {
                    long Available = 0;
                    int iCurType = 1;
                    int dirCanUse = 1;// 0: not usable, 1: usable
                    if (VideoEditorApplication.useSecondaryStorage() == true) {
                        iCurType = 2;
                    } else {
                        iCurType = 1;
                    }
                    Available = Tools.getSdCardFreeSizeKb(iCurType);
                    // The limit is 20480 KB, which is 20 MB, matching the "20M" in the tip and the
                    // log id. Sizes from getSdCardFreeSizeKb are in KB, as the log text states.
                    if (Available < 20480L) {
                        // With two storages the other one is measured: above 20480 KB a status
                        // toast suggests switching, with iCurType picking the tip and the target
                        // type, otherwise the shortfall is logged with the model. Example: 15000
                        // KB here and 30000 KB on the other gives the tip; 15000 and exactly 20480
                        // gives the log, because the test is strictly greater.
                        if (VideoEditorApplication.hasSecondaryStorage) {
                            long OtherAvailable;
                            int notEnoughTipId;
                            int outputPathType;
                            if (iCurType == 1) {
                                OtherAvailable = Tools.getSdCardFreeSizeKb(2);
                                notEnoughTipId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                                outputPathType = 1;
                            } else {
                                OtherAvailable = Tools.getSdCardFreeSizeKb(1);
                                notEnoughTipId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                                outputPathType = 0;
                            }
                            if (20480L < OtherAvailable) {
                                EditorActivity.showStatusToast(notEnoughTipId, outputPathType);
                            } else {
                                StringBuilder sb = new StringBuilder();
                                sb.append("Have two sd card~");
                                sb.append(getResources().getString(R.string.noenough_space_ex));
                                sb.append(", ");
                                sb.append(getResources().getString(R.string.noenough_space_ex_need));
                                sb.append(" ").append(20480L).append(" KB, ");
                                sb.append(getResources().getString(R.string.noenough_space_ex_cur)).append(" ");
                                String spaceInfo = sb.append(OtherAvailable).append(" KB ").toString();
                                LogAppender.appendThreeAndLog(new StringBuilder().append(" model:"), Build.MODEL, ":", spaceInfo, "NOT_ENOUGHSPACE_BELOW_20M");
                                dirCanUse = 0;
                            }
                        } else {
                            StringBuilder sb = new StringBuilder();
                            sb.append("Only one sd card~");
                            sb.append(getResources().getString(R.string.noenough_space_ex));
                            sb.append(", ");
                            sb.append(getResources().getString(R.string.noenough_space_ex_need));
                            sb.append(" ").append(20480L).append(" KB, ");
                            sb.append(getResources().getString(R.string.noenough_space_ex_cur)).append(" ");
                            String spaceInfo = sb.append(Available).append(" KB ").toString();
                            LogAppender.appendThreeAndLog(new StringBuilder().append(" model:"), Build.MODEL, ":", spaceInfo, "NOT_ENOUGHSPACE_BELOW_20M");
                            dirCanUse = 0;
                        }
                    }

                    // dirCanUse is 0 only when no storage had enough room; the toast is posted to
                    // initHandler because a Toast needs a thread with a Looper, and this worker
                    // thread has none.
                    if (dirCanUse == 0) {
                        initHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.showToastWithOptions(getResources().getString(R.string.noenough_space_20m_tip), -1, 6000);
                            }
                        });
                    }
                }
            }).start();

            Boolean is_app_first_run_v2 = appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("is_app_first_run_v2", true);
            // is_app_first_run_v2 defaults to true and is committed as false right after the
            // shortcut is scheduled, so the shortcut broadcast happens once unless the prefs are
            // cleared.
            if (is_app_first_run_v2) {
                try {
                    removeShortcut();
                    // The install broadcast is sent 1000 ms after the uninstall broadcast from
                    // removeShortcut.
                    initHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DebugLog.log("CREATE_DESK_SHORT_CUT");
                            Logger.logInfo("coder", "------createShortCut--------");
                            Intent shortcut = new Intent(
                                    "com.android.launcher.action.INSTALL_SHORTCUT");
                            // do not create duplicates
                            shortcut.putExtra("duplicate", false);
                            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
                            Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher);
                            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
                            Intent launcherIntent = new Intent(getApplicationContext(), SplashActivity.class);
                            launcherIntent.setAction(Intent.ACTION_MAIN);
                            launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
                            sendBroadcast(shortcut);
                        }
                    }, 1000);
                    SharedPreferences share1 = appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit1 = share1.edit();
                    edit1.putBoolean("is_app_first_run_v2", false);
                    edit1.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reports and clears any unfinished export recorded in export_sp; see
            // reportExportCrash.
            reportExportCrash(MainActivity.this);
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                FileUtils.makeDirs(FileManager.getImageCacheRoot());
            }
            // The share callback is wired only here, so callbackManager is null until this message
            // has been handled.
            callbackManager = CallbackManager.Factory.create();
            shareDialog = new ShareDialog(MainActivity.this);
            shareDialog.registerCallback(callbackManager, shareCallback);
            // requestCode 4 shows GifPopupWindow at the bottom of the decor view, raised by the
            // gap between the decor height and the bottom of the visible frame; for example a 2000
            // px decor with frame.bottom 1880 gives a 120 px offset.
            if (requestCode == 4) {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int height = getWindow().getDecorView().getHeight();
                GifPopupWindow gifPopupWindow = new GifPopupWindow(appContext);
                gifPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, height - frame.bottom);
            } else if (requestCode == 5) {
                List<String> permissions = new ArrayList<>(Arrays.asList("android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO"));
                permissions.addAll(PermissionHelper.mediaPermissions);
                PermissionHelper.requestPermissions(MainActivity.this, 1, permissions, null, null);
            }

            UpdateCheckCallback updateCheckCallback = new UpdateCheckCallback(MainActivity.this);
            // UpdateCheckCallback is handed to AppStartConfigFetcher, which runs on a thread of
            // its own.
            new Thread(new AppStartConfigFetcher(MainActivity.this, updateCheckCallback)).start();
            if (VideoEditorApplication.isLabsVersion()) {
                new Thread(new MainDeviceReportTask(MainActivity.this)).start();
                // checkflag in armcheck is the string "false" by default and is set to "true"
                // before the check, so in labs builds the CPU compatibility report runs once per
                // install.
                SharedPreferences userinfo = getSharedPreferences("armcheck", MODE_PRIVATE);
                String checkflag = userinfo.getString("checkflag", "false");
                if (checkflag.equalsIgnoreCase("false")) {
                    SharedPreferences.Editor edit = userinfo.edit();
                    edit.putString("checkflag", "true");
                    edit.commit();
                    int osVer = Build.VERSION.SDK_INT;
                    int armArch = Tools.cpuArchVersion;
                    // Tools.cpuArchVersion is -1 while unknown; it is then read from /proc/cpuinfo
                    // and cached in that static field.
                    if (armArch == -1) {
                        // read the ARM architecture from /proc/cpuinfo; fall back to 6
                        try {
                            InputStream inputStream = new FileInputStream("/proc/cpuinfo");
                            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                            try {
                                boolean hasNeon = false;
                                while (true) {
                                    String line = bufferedReader.readLine();
                                    // Lines are split on ':' and lines without exactly two parts
                                    // are skipped after the neon test. The first digit of the CPU
                                    // architecture value becomes the version, e.g. 7 or 8, but it
                                    // is forced to 6 when no earlier line contained neon. If the
                                    // file ends before that key, readLine gives null, the split
                                    // throws, and the catch sets 6.
                                    String[] parts = line.split(":");
                                    if (line.indexOf("neon") > 0) {
                                        hasNeon = true;
                                    }
                                    if (parts.length != 2) {
                                        continue;
                                    }
                                    String key = parts[0].trim();
                                    String value = parts[1].trim();
                                    if (key.compareToIgnoreCase("CPU architecture") == 0) {
                                        Tools.cpuArchVersion = Integer.parseInt(value.substring(0, 1));
                                        if (!hasNeon) {
                                            Tools.cpuArchVersion = 6;
                                        }
                                        break;
                                    }
                                }
                            } finally {
                                bufferedReader.close();
                                inputStreamReader.close();
                                inputStream.close();
                                // The finally block closes the readers and fills in 6 when nothing
                                // was parsed, so armArch is never left at -1.
                                if (Tools.cpuArchVersion == -1) {
                                    Tools.cpuArchVersion = 6;
                                }
                            }
                        } catch (Exception e) {
                            Tools.cpuArchVersion = 6;
                        }
                        armArch = Tools.cpuArchVersion;
                    }
                    // Only arch 6 is treated as incompatible and logged, together with OS level,
                    // model, CPU name, CPU_ABI and product.
                    boolean armflag = armArch != 6;
                    if (!armflag) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("osVersion:");
                        builder.append(osVer);
                        builder.append(" armArch:");
                        builder.append(armArch);
                        builder.append(" model:");
                        builder.append(Build.MODEL);
                        builder.append(" cpuName:");
                        builder.append(DeviceUtil.getCpuName());
                        builder.append(" cpuCommand:");
                        DeviceUtil.logCpuAbi();
                        builder.append(Build.CPU_ABI);
                        builder.append(" phoneProductor:");
                        builder.append(Build.PRODUCT);
                        String content = builder.toString();
                        CommonUtils.logPair("DEVICE_NOT_COMPATIBLE_INFO", content);
                    }
                }
            }
            VideoEditorApplication.recordActivityVisit(MainActivity.this, "MainActivity_V4_VideoShow");
            // After 10 ms the draft box is serialized to JSON: a missing or empty
            // draft_box_json_up_flag means yes, "false" or any text other than "true" means no,
            // and the flag is set to "false" after a run so later starts skip it.
            initHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Context context = appContext;
                    boolean canUpload = true;
                    try {
                        String isDraftBoxJsonUp = AppPrefs.getPrefString(context, "draft_box_json_up_flag");
                        if (isDraftBoxJsonUp != null && !isDraftBoxJsonUp.equals("")) {
                            canUpload = Boolean.parseBoolean(isDraftBoxJsonUp);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (canUpload) {
                        VideoEditorApplication.getInstance().getDraftBoxHandler().draftSerialToJson();
                        AppPrefs.putStringPref(appContext, "draft_box_json_up_flag", "false");
                    }
                }
            }, 10);

            Logger.logInfo(TAG, "---manufacturer---:" + Build.MANUFACTURER + "=======time==" + UserPrefs.getAppIconBadgeTime(appContext));
            // start the app icon badge service
            if (!VideoEditorApplication.isServiceRunning(appContext, BadgesService.class.getName())) {
                Intent intent2 = new Intent(appContext, BadgesService.class);
                intent2.setAction("com.obsavel.videoeditor.activity.MainActivity");
                startService(intent2);
                Logger.logInfo(TAG, "MainActivity ---> BadgesService is starting...");
                FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "MainActivity ---> BadgesService is starting...");
            } else {
                Logger.logInfo(TAG, "MainActivity ---> BadgesService has started！");
                FileWriterUtil.getInstance().writeFileMessage("bgDaemon.txt", "MainActivity ---> BadgesService has started！");
            }
        }
    };


    /**
     * Tracks consecutive login days through AppPrefs, using continuous_login_rewards_days and a
     * begin date, and calls showLoginRewardsDialog with 1, 2, 3 or 255. Each stage compares today
     * with the begin date in whole days: the same day changes nothing, the next day advances the
     * count, and a longer gap or a future date restarts at 1. fromPush is only passed on to the
     * dialog call.
     */
    public void checkLoginRewards(boolean fromPush) {
        LogFlagUtils.logFlag("checkLoginRewards fromPush:", fromPush, null);
        // read the number of consecutive login days
        {
            // A missing, empty or non-numeric count reads as -1, which means no record yet.
            int mDays = -1;
            String continuousLoginDays = AppPrefs.getPrefString(appContext, "continuous_login_rewards_days");
            String tempDaystr = continuousLoginDays;
            if (tempDaystr == null || tempDaystr.length() == 0) {
                tempDaystr = "-1";
            }
            try {
                mDays = Integer.parseInt(tempDaystr);
            } catch (Exception e) {
                e.printStackTrace();
                mDays = -1;
            }
            String curFromatDateIn = TimeUtil.formatCurrentTime("yyyy-MM-dd");
            // These three day differences are computed only for the log line that follows.
            final long checkDays2 = TimeUtil.dateDiffDays("2016-01-25", curFromatDateIn, "yyyy-MM-dd");
            final long checkDays3 = TimeUtil.dateDiffDays("2016-01-26", curFromatDateIn, "yyyy-MM-dd");
            final long checkDays4 = TimeUtil.dateDiffDays("2016-01-27", curFromatDateIn, "yyyy-MM-dd");
            Logger.logInfo(null, "checkLoginRewards"
                    + " " + checkDays2 + "," + checkDays3 + "," + checkDays4
            );

            IntLogger.logInt(new StringBuilder().append("checkLoginRewards counter:"), mDays, null);
            // First record: the give-pro state is set before the dialog call, so
            // showLoginRewardsDialog returns at its first check; then count 1 and today's date are
            // stored, today also as the first-run date.
            if (mDays == -1) {
                AppPrefs.setContinuousLoginGiveProState(MainActivity.this, true);
                Logger.logInfo(null, "MainActivity.checkLoginRewards CONTINUOUS_LOGIN_REWARDS_CLOSE_GET_PRO");
                showLoginRewardsDialog(MainActivity.this, 1, fromPush);
                // first login day
                AppPrefs.setContinuousLoginDays(MainActivity.this, 1);
                AppPrefs.setContinuousLoginBeginDate(MainActivity.this, curFromatDateIn);
                AppPrefs.setFirstRunAppLoginDate(appContext, curFromatDateIn);
            } else if (mDays == 1) {
                // A count of 1 without a begin date is repaired to count 1 starting today.
                String continuousLoginBeginDate = AppPrefs.getContinuousLoginBeginDate(MainActivity.this, "");
                if (continuousLoginBeginDate == null || continuousLoginBeginDate.length() == 0) {
                    showLoginRewardsDialog(MainActivity.this, 1, fromPush);
                    AppPrefs.setContinuousLoginDays(MainActivity.this, 1);
                    AppPrefs.setContinuousLoginBeginDate(MainActivity.this, curFromatDateIn);
                    return;
                }
                final long checkDays = TimeUtil.dateDiffDays(continuousLoginBeginDate, curFromatDateIn, "yyyy-MM-dd");
                // Example: a begin date of yesterday gives checkDays 1, so the count becomes 2 and
                // the begin date moves to today; a begin date three days back gives 3 and resets
                // the count to 1.
                if (checkDays == 0) {
                } else if (checkDays == 1) {
                    showLoginRewardsDialog(MainActivity.this, 2, fromPush);
                    AppPrefs.setContinuousLoginDays(MainActivity.this, mDays + 1);
                    AppPrefs.setContinuousLoginBeginDate(MainActivity.this, curFromatDateIn);
                } else if (checkDays > 1 || checkDays < 0) {
                    showLoginRewardsDialog(MainActivity.this, 1, fromPush);
                    // restart counting from the first day
                    AppPrefs.setContinuousLoginDays(MainActivity.this, 1);
                    AppPrefs.setContinuousLoginBeginDate(MainActivity.this, curFromatDateIn);
                }
            } else if (mDays == 2) {
                String continuousLoginBeginDate = AppPrefs.getContinuousLoginBeginDate(MainActivity.this, "");
                if (continuousLoginBeginDate == null || continuousLoginBeginDate.length() == 0) {
                    showLoginRewardsDialog(MainActivity.this, 1, fromPush);
                    AppPrefs.setContinuousLoginDays(MainActivity.this, 1);
                    AppPrefs.setContinuousLoginBeginDate(MainActivity.this, curFromatDateIn);
                    return;
                }
                final long checkDays = TimeUtil.dateDiffDays(continuousLoginBeginDate, curFromatDateIn, "yyyy-MM-dd");
                if (checkDays == 0) {
                } else if (checkDays == 1) {
                    // third consecutive day
                    boolean isAppGivePros = AppPrefs.getContinuousLoginGiveProState(MainActivity.this, false);
                    if (!isAppGivePros) {
                        Logger.logInfo(null, "MainActivity.checkLoginRewards CONTINUOUS_LOGIN_REWARDS_THIRD_DAY_FIRST_TIME_GET_PRO");
                    } else {
                        Logger.logInfo(null, "MainActivity.checkLoginRewards CONTINUOUS_LOGIN_REWARDS_THIRD_DAY_FIRST_TIME_CANNOT_GET_PRO");
                    }
                    showLoginRewardsDialog(MainActivity.this, 3, fromPush);

                    // The begin date stored here, on the third day, is where the 30-day window of
                    // the mDays == 3 branch starts.
                    AppPrefs.setContinuousLoginDays(MainActivity.this, mDays + 1);
                    AppPrefs.setContinuousLoginBeginDate(MainActivity.this, curFromatDateIn);

                    AppPrefs.setContinuousLoginBeginDate(MainActivity.this, curFromatDateIn);
                } else if (checkDays > 1 || checkDays < 0) {
                    showLoginRewardsDialog(MainActivity.this, 1, fromPush);
                    // restart counting from the first day
                    AppPrefs.setContinuousLoginDays(MainActivity.this, 1);
                    AppPrefs.setContinuousLoginBeginDate(MainActivity.this, curFromatDateIn);
                }
            } else if (mDays == 3) {
                // At stage 3 a missing begin date is only filled in with today, without any dialog
                // call.
                String continuousLoginBeginDate = AppPrefs.getContinuousLoginBeginDate(MainActivity.this, "");
                if (continuousLoginBeginDate == null || continuousLoginBeginDate.length() == 0) {
                    AppPrefs.setContinuousLoginBeginDate(MainActivity.this, curFromatDateIn);
                    return;
                }
                final long checkDays = TimeUtil.dateDiffDays(continuousLoginBeginDate, curFromatDateIn, "yyyy-MM-dd");
                // From day 30 after the third-day date on, or with a future date, the give-pro
                // state is set and code 255 is passed. The count stays 3, so this test runs again
                // on every later start.
                if (checkDays >= 0 && checkDays < 30) {
                    // within 30 days of the reward no dialog is shown
                    boolean isAppGivePros = AppPrefs.getContinuousLoginGiveProState(MainActivity.this, false);
                    if (!isAppGivePros) {
                        Logger.logInfo(null, "MainActivity.checkLoginRewards CONTINUOUS_LOGIN_REWARDS_HAS_GETTEN_PROFUNC_ACTIVE");
                    } else {
                        Logger.logInfo(null, "MainActivity.checkLoginRewards CONTINUOUS_LOGIN_REWARDS_HAS_GETTEN_PROFUNC_ACTIVE_CLOSE");
                    }
                } else {
                    AppPrefs.setContinuousLoginGiveProState(MainActivity.this, true);
                    showLoginRewardsDialog(MainActivity.this, 255, fromPush);
                }
            }
        }
    }

    /**
     * Returns at once when the continuous-login give-pro state is true; checkLoginRewards sets
     * that state right before its calls for a first record and for code 255, so those calls end
     * here.
     */
    public void showLoginRewardsDialog(Context context, int day, boolean fromPush) {
        if (AppPrefs.getContinuousLoginGiveProState(this, false)) {
            Logger.logInfo(null, "MainActivity.showDialogLoginRewards return");
            return;
        }
        if (day != 2) {
            if (day != 3) {
                if (day == 255) {
                    context.getString(R.string.login_rewards_expired_tip);
                }
            } else {
                context.getString(R.string.login_rewards_congratulations_tip);
                getString(R.string.login_rewards_unlock_successful_tip);
            }
        } else if (fromPush) {
            try {
                Boolean.parseBoolean(AppPrefs.getPrefString(context, "continuous_login_rewards_close_push"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets shared flags and prefs, checks login rewards for non-VIP users, loads the MobileFXV2
     * library, inflates the layout, shows the fragment chosen by REQUEST_CODE and registers the
     * event and premium listeners. It then sends message 0 to initHandler with a 500 ms delay for
     * the remaining startup checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated; the next onActivityResult is
        // then skipped once.
        if (savedInstanceState != null) {
            skipActivityResult = true;
        }
        appContext = this;

        SharedPreferences sharedPreferences = getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // face_dialog_last_tab is reset to 1 on every creation.
        editor.putInt("face_dialog_last_tab", 1);
        editor.commit();
        isFirstFocus = true;
        // Resetting the static counter lets operationHandler show one operation dialog again for
        // this instance.
        DialogUtils.dialogCount = 0;

        activity = (Activity) appContext;

        AppPrefs.setAppRunningFlag(appContext, "true");
        // The memory clear is scheduled here only if KILL_BACKGROUND_PROCESSES is already granted;
        // a grant for request code 4 in onRequestPermissionsResult schedules the same clear.
        boolean permission = (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.KILL_BACKGROUND_PROCESSES") == PackageManager.PERMISSION_GRANTED);
        if (permission) {
            MemoryClearUtil.getInstance().scheduleClear(this);
        }

        // Non-VIP users go through checkLoginRewards, with fromPush true when launched with the
        // continuous_login_rewards_push action; VIP users only get the first-run login date
        // recorded when none is stored yet.
        if (!VideoEditorApplication.isVip()) {
            if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase("continuous_login_rewards_push")) {
                checkLoginRewards(true);
            } else {
                checkLoginRewards(false);
            }
        } else {
            String firstRunAppLoginDateTemp = AppPrefs.getPrefString(appContext, "first_run_app_login_date_flag");
            if (firstRunAppLoginDateTemp == null || firstRunAppLoginDateTemp.length() == 0) {
                firstRunAppLoginDateTemp = "0";
            }
            // A missing or empty value is treated as "0", the marker for no stored date.
            if (firstRunAppLoginDateTemp.equals("0")) {
                String curFromatDateIn = TimeUtil.formatCurrentTime("yyyy-MM-dd");
                AppPrefs.setFirstRunAppLoginDate(appContext, curFromatDateIn);
            }
        }

        VideoEditorApplication.activityStates.put(TAG, Boolean.TRUE);

        Logger.logInfo(TAG, "onCreate Load OpenGLES2 lib");
        // MobileFXV2 is loaded on every creation, before the layout is inflated.
        System.loadLibrary("MobileFXV2");
        DownloadUtils.logMemoryInfo("MainActivity onCreate before:");

        if (savedInstanceState != null) {
            adMobFlag = savedInstanceState.getBoolean("admobFlag");
            BooleanLogger.logBoolean(new StringBuilder().append("admobFlag=====>"), adMobFlag, TAG);
        }
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        setContentView(rootView);

        screenLayout = (RelativeLayout) findViewById(R.id.layout_screen);
        getResources().getDimensionPixelSize(R.dimen.nav_ndicator_margin);
        // requestCode keeps its current value, 0 on a new instance, when the intent carries no
        // REQUEST_CODE extra.
        requestCode = getIntent().getIntExtra("REQUEST_CODE", requestCode);

        Logger.logInfo("onCreate BeginTime", "" + System.currentTimeMillis());

        getResources().getStringArray(R.array.home_tab_title_new);
        (langCountry = DeviceUtil.getLocaleTagFor(appContext)).substring(0, 2);
        Logger.logInfo("langCountry", langCountry);
        VideoEditorApplication.langCountry = langCountry;
        // Codes 0, 1 and 3 pick the first fragment; 4 and 5 are handled later in initHandler, and
        // any other value leaves main_layout without a fragment.
        if (requestCode == 0) {
            FragmentManager localFragmentManager = getSupportFragmentManager();
            FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
            localFragmentTransaction.replace(R.id.main_layout, new HomeFragment());
            localFragmentTransaction.commit();
        } else if (requestCode == 1) {
            FragmentManager localFragmentManager = getSupportFragmentManager();
            FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
            localFragmentTransaction.replace(R.id.main_layout, new DiscoverFragment());
            localFragmentTransaction.commit();
        } else if (requestCode == 3) {
            FragmentManager localFragmentManager = getSupportFragmentManager();
            FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
            localFragmentTransaction.replace(R.id.main_layout, new MembershipFragment());
            localFragmentTransaction.commit();
        }
        // Event codes 11 and 12 switch to discover and membership through FragmentSwitchListener;
        // both registrations are removed in onDestroy.
        EventBus.getInstance().register(11, operationListener);
        EventBus.getInstance().register(12, operationListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_premium_fragment");
        registerReceiver(premiumReceiver, filter);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("语言", VideoEditorApplication.language);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UuidProvider.getDeviceUuid();
        // Starts the deferred startup in initHandler 500 ms from now; the handler does not look at
        // the message code.
        initHandler.sendEmptyMessageDelayed(0, 500);

        DownloadUtils.logMemoryInfo("MainActivity onCreate after:");

        Context context = getApplicationContext();
        // show_guide_flag holds the last version code seen; when it differs, or the package lookup
        // throws, sameVersion turns false and the new code is saved.
        boolean sameVersion = true;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            String versionCode = "" + info.versionCode;
            String showGuideFlag = AppPrefs.getPrefString(context, "show_guide_flag");
            if (!versionCode.equals(showGuideFlag)) {
                // remember the version the guide was shown for
                AppPrefs.putStringPref(context, "show_guide_flag", versionCode);
                sameVersion = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sameVersion = false;
        }
        if (!sameVersion) {
            String cpuinfo = DeviceUtil.getCpuArchitecture();
            if (!cpuinfo.toUpperCase().contains("ARM")) {
                cpuinfo.toUpperCase().contains("X86");
            }
            Boolean is_download = getSharedPreferences("so_info", Context.MODE_PRIVATE).getBoolean("is_download", false);
            if (!cpuinfo.toUpperCase().contains("ARM") && cpuinfo.toUpperCase().contains("X86")) {
                File file = new File(FileManager.getFfmpegLibPath(2));
                if (is_download && file.exists()) {
                    String currentV7Md5 = UrlEncoder.encodeFile(getApplicationInfo().dataDir + "/lib/libffmpeg.so");
                    UserPrefs.getV7Md5(this).equalsIgnoreCase(currentV7Md5);
                }
            }
        }

        // Records on every creation whether the videoeditorpro package is installed, under
        // videoshow_pro_download_success in user_info.
        boolean pro = VideoEditorApplication.isAppInstalled("com.obsavel.videoeditorpro");
        SharedPreferences.Editor editor2 = appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        editor2.putBoolean("videoshow_pro_download_success", pro);
        editor2.apply();
    }

    /**
     * Logs which library is missing, type 1 as v6 and any other type as x86, then shows a tips
     * dialog: confirming starts the download if NetworkStateCallback reports a connection, and
     * cancelling finishes the activity.
     */
    public final void showSoDownloadDialog(final int type) {
        Map<String, String> mHashMap = new ArrayMap<>();
        mHashMap.put("device", android.os.Build.MODEL);
        mHashMap.put("type", type == 1 ? "v6" : "x86");
        if (type == 1) {
            CommonUtils.logPair("SO_NOT_FOUND_CAN_NOT_INTO_APP_V6", mHashMap.toString());
        } else {
            CommonUtils.logPair("SO_NOT_FOUND_CAN_NOT_INTO_APP", mHashMap.toString());
        }
        DialogUtils.createTipsDialogWithOptions(appContext, getString(R.string.editor_text_dialog_title), getString(R.string.download_so_tips)
                , false, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a connection only the network toast is shown and no download
                        // starts.
                        if (NetworkStateCallback.connected) {
                            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                            View layout = inflater.inflate(R.layout.dialog_download_so, null);
                            final Dialog dialogSO = new Dialog(MainActivity.this, R.style.Transparent);
                            dialogSO.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                            dialogSO.getWindow().setBackgroundDrawable(new BitmapDrawable());
                            dialogSO.setContentView(layout);
                            WindowManager.LayoutParams lp = dialogSO.getWindow().getAttributes();
                            lp.dimAmount = 0.7f;
                            dialogSO.getWindow().setAttributes(lp);
                            // downloadProgressBar is assigned before the thread starts;
                            // SoDownloadTask receives this activity, the library type and the
                            // progress dialog.
                            downloadProgressBar = (NumberProgressBar) dialogSO.findViewById(R.id.npb_download_so);
                            dialogSO.show();
                            SoDownloadTask soDownloadTask = new SoDownloadTask(MainActivity.this, type, dialogSO);
                            new Thread(soDownloadTask).start();

                        } else {
                            ToastHelper.showToastWithOptions(getResources().getString(R.string.network_bad), -1, Toast.LENGTH_SHORT);
                        }


                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining the download finishes the activity.
                        finish();
                    }
                });


    }


    /**
     * Initializes all ads once per process through the static AdsInitUtil.is_ads_init flag,
     * passing initHandler, and registers languageReceiver for SETTING_LANGUAGE_BROADER on each
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        Logger.logInfo(TAG, "====>onResume");
        // The flag is set before initAllAds runs, so a second resume never starts another init,
        // even while the first one is still in progress.
        if (!AdsInitUtil.is_ads_init) {
            AdsInitUtil.is_ads_init = Boolean.TRUE;
            AdsInitUtil.initAllAds(appContext, initHandler);
        }

        DownloadUtils.logMemoryInfo("MainActivity onResume before:");
        if (firstPageShown) {
            Logger.logInfo(TAG, "isFirstInMainPage");
        }
        firstPageShown = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("SETTING_LANGUAGE_BROADER");

        registerReceiver(languageReceiver, filter);
        DownloadUtils.logMemoryInfo("MainActivity onResume after:");
        Logger.logInfo("onresume endTime", "" + System.currentTimeMillis());
    }

    /**
     * Back ends the whole process: it clears the use-count map, marks the app as not running,
     * stops the render thread when needed and calls System.exit(0), so no later lifecycle callback
     * such as onStop or onDestroy runs.
     */
    @Override
    public void onBackPressed() {
        DebugLog.log("ADS_PAGE_EXIT_AD_SHOW_FAILED");
        VideoEditorApplication.getUseCountMap().clear();
        AppPrefs.setAppRunningFlag(appContext, "false");

        // The render thread is stopped only when FxConfig.disableFlagS is set and a render task
        // exists.
        if (FxConfig.disableFlagS == true &&
                GraphicsView.renderTask != null) {
            Logger.logInfo("HLGraphicView", "render_runable.exitAndWait");
            // ask the render thread to quit and wait until it has
            HLRenderThread renderTask = GraphicsView.renderTask;
            // rendering is set to true first, so the wait loop below keeps going until the render
            // thread itself sets it back to false.
            renderTask.rendering = true;
            renderTask.running = false;
            Logger.logInfo("HLRenderThread", "Beging quit.");
            // Polls every 1 ms, calling setMode(999) each time, until the render thread clears
            // rendering. If it never does, this loop does not end.
            while (renderTask.rendering) {
                renderTask.setMode(999);
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.logInfo("HLRenderThread", "End quit.");
            GraphicsView.renderTask = null;
            GraphicsView.renderThread = null;
        }

        Logger.logInfo(TAG, "exitRender");
        System.exit(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "=====>onPause");
        DownloadUtils.logMemoryInfo("MainActivity onPause after:");
    }


    @Override
    public void onStop() {
        super.onStop();
        Logger.logInfo(TAG, "=====>onStop");
        DownloadUtils.logMemoryInfo("MainActivity onStop after:");
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Undoes the registrations made in onCreate and onResume and marks the app as not running.
     */
    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(11, operationListener);
        EventBus.getInstance().unregister(12, operationListener);
        try {
            unregisterReceiver(premiumReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The empty synchronized block acquires and releases the ByteArrays.EMPTY monitor, so
        // onDestroy waits here until no other thread holds that lock.
        synchronized (ByteArrays.EMPTY) {
        }

        // languageReceiver is initialized with the object, so this test always passes;
        // unregisterReceiver requires that onResume registered it first.
        if (languageReceiver != null) {
            unregisterReceiver(languageReceiver);
        }
        AppPrefs.setAppRunningFlag(appContext, "false");
        Logger.logInfo(TAG, "onDestroy()");
        super.onDestroy();
    }

    /**
     * Saves adMobFlag under admobFlag; onCreate reads it back when the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.logInfo(TAG, "onSaveInstanceState===>");
        super.onSaveInstanceState(outState);
        outState.putBoolean("admobFlag", adMobFlag);
    }


    @Override
    public void onStart() {
        super.onStart();
        Logger.logInfo(TAG, "=====>onStart");
        DownloadUtils.logMemoryInfo("MainActivity onStart after:");
    }

    /**
     * The three ViewPager callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }


    /**
     * Drops the first result after recreation, forwards every other one to the Facebook
     * callbackManager, and passes RESULT_OK results on to the fragment currently in main_layout.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (skipActivityResult) {
            skipActivityResult = false;
            return;
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            getSupportFragmentManager().findFragmentById(R.id.main_layout).onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Shows MembershipFragment with a fade, then logs how long the user stayed in discover when
     * VideoEditorApplication.discoverEnterTime is set, clearing it so that stay is logged only
     * once.
     */
    public void showHomePremiumPage() {

        Fragment heomePremiumFragment = new MembershipFragment();
        FragmentManager localFragmentManager = getSupportFragmentManager();
        FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
        localFragmentTransaction.replace(R.id.main_layout,
                heomePremiumFragment);
        localFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        localFragmentTransaction.commit();


        DebugLog.log("HOMEPAGE_PREMIUM_SHOW");
        if (0 != VideoEditorApplication.discoverEnterTime) {
            long stayTime = System.currentTimeMillis() - VideoEditorApplication.discoverEnterTime;
            VideoEditorApplication.discoverEnterTime = 0;
            // Each bucket includes its upper bound: exactly 10000 ms counts as 0S_10S, 45000 ms as
            // 10S_60S and 200000 ms as 180S_300S.
            if (stayTime <= 10 * 1000) {
                DebugLog.log("DISCOVER_STAY_0S_10S");
            } else if (stayTime > 10 * 1000 && stayTime <= 60 * 1000) {
                DebugLog.log("DISCOVER_STAY_10S_60S");
            } else if (stayTime > 60 * 1000 && stayTime <= 3 * 60 * 1000) {
                DebugLog.log("DISCOVER_STAY_60S_180S");
            } else if (stayTime > 3 * 60 * 1000 && stayTime <= 5 * 60 * 1000) {
                DebugLog.log("DISCOVER_STAY_180S_300S");
            } else if (stayTime > 5 * 60 * 1000) {
                DebugLog.log("DISCOVER_STAY_300S_MORE");
            }
        }
    }

    /**
     * Back-handled fragments report themselves here, but nothing is kept.
     */
    @Override
    public void setSelectedFragment(BaseBackHandledFragment selectedFragment) {
    }

    /**
     * Opens the camera, requesting the permissions first if needed.
     */
    public void openCamera() {
        List<String> permissions = new ArrayList<>(Arrays.asList("android.permission.CAMERA",
                "android.permission.RECORD_AUDIO"));
        permissions.addAll(PermissionHelper.mediaPermissions);
        // Request code 1 sends the answer to the camera branch of onRequestPermissionsResult; when
        // every permission is already held, the camera opens with startActivity and no result is
        // expected.
        if (!PermissionHelper.hasPermissions(permissions.toArray(new String[0]))) {
            PermissionHelper.requestPermissions(this, 1, permissions, null, null);
        } else {
            Intent intent = new Intent(appContext, CameraActivity.class);
            if (CameraUtils.isCameraAvailable(appContext)) {
                appContext.startActivity(intent);
            } else {
                ToastHelper.showToastRes(R.string.camera_util_no_camera_tip);
            }
        }
    }

    /**
     * Case 1 decides on grantResults[0] only, which is CAMERA because CAMERA heads every list this
     * class requests with code 1. On a denial, one dialog re-requests only CAMERA when a rationale
     * may be shown, and the other opens the app's settings page; case 4 schedules the memory
     * clear.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.logInfo(null, "onRequestPermissionsResult requestCode:" + requestCode + " permissions:" + Logger.joinObjects(permissions) + " grantResults:" + Logger.joinInts(grantResults));
        Intent intent;
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    intent = new Intent(this, CameraActivity.class);
                    if (CameraUtils.isCameraAvailable(this)) {
                        // CameraActivity is started for result with code 0; its result passes
                        // through onActivityResult and, when OK, reaches the current fragment.
                        startActivityForResult(intent, 0);
                    } else {
                        ToastHelper.showToastRes(R.string.camera_util_no_camera_tip);
                    }
                } else if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.refuse_allow_camera_permission)
                            .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DebugLog.log("AUTH_CAMERA_ALLOW");
                                    dialog.dismiss();
                                    androidx.core.app.ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.CAMERA"}, 1);
                                }
                            })
                            .setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DebugLog.log("AUTH_CAMERA_REFUSE");
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.refuse_allow_camera_permission)
                            .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DebugLog.log("AUTH_CAMERA_ALLOW");
                                    // When shouldShowRequestPermissionRationale is false, the
                                    // dialog's allow button opens the app details settings screen
                                    // with request code 5.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(intent, 5);
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DebugLog.log("AUTH_CAMERA_REFUSE");
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MemoryClearUtil.getInstance().scheduleClear(this);
                }
                break;
        }
    }


    /**
     * Receives every VSCommunityRequest response sent with this activity as listener. Only a
     * successful reply, code 1, to the home top advert action is used: its JSON goes into
     * operationJson and message 1 passes it to operationHandler.
     */
    @Override
    public void VideoShowActionApiCallBake(String requestUrl, int code, String result) {
        // requestUrl : Request URL
        // code : Whether the request is successful
        // result : Request back to JSON String
        Logger.logError("AppStoreFragment", String.format("actionID = %d and msg = %s", code, result));
        // The action path has to match the one set in loadOperationDialog exactly, or the reply is
        // ignored.
        if (requestUrl.equals("/materialOperationClient/getHomeTopAdvert.htm") && code == 1) {
            try {
                operationJson = result;
                operationHandler.sendEmptyMessage(1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger.logInfo(TAG, "====>onRestart");
    }

    /**
     * Re-reads REQUEST_CODE from the new intent and makes the same choices as onCreate and
     * initHandler: 4 the popup, 0, 1 and 3 a fragment swap unless finishing, 5 the permission
     * request. A missing extra keeps the previous requestCode, so after a launch with 3 a plain
     * intent shows membership again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.logInfo(TAG, "xxw onNewIntent()");
        if (intent != null) {

            requestCode = intent.getIntExtra("REQUEST_CODE",
                    requestCode);

            IntLogger.logInt(new StringBuilder().append("xxw mRequestCode:"), requestCode, TAG);
            if (requestCode == 4) {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int height = getWindow().getDecorView().getHeight();
                GifPopupWindow gifPopupWindow = new GifPopupWindow(appContext);
                gifPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, height - frame.bottom);
            } else if (requestCode == 0) {
                if (!isFinishing()) {
                    FragmentManager localFragmentManager = getSupportFragmentManager();
                    FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
                    Fragment mMainFragment = new HomeFragment();
                    localFragmentTransaction.replace(R.id.main_layout, mMainFragment);
                    localFragmentTransaction.commit();
                }
            } else if (requestCode == 1) {
                if (!isFinishing()) {
                    FragmentManager localFragmentManager = getSupportFragmentManager();
                    FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
                    Fragment mMainFragment = new DiscoverFragment();
                    localFragmentTransaction.replace(R.id.main_layout, mMainFragment);
                    localFragmentTransaction.commit();
                }
            } else if (requestCode == 3) {
                if (!isFinishing()) {
                    FragmentManager localFragmentManager = getSupportFragmentManager();
                    FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
                    Fragment mMainFragment = new MembershipFragment();
                    localFragmentTransaction.replace(R.id.main_layout, mMainFragment);
                    localFragmentTransaction.commit();
                }
            } else if (requestCode == 5) {
                List<String> permissions = new ArrayList<>(Arrays.asList("android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO"));
                permissions.addAll(PermissionHelper.mediaPermissions);
                PermissionHelper.requestPermissions(this, 1, permissions, null, null);
            }

        }
    }

    /**
     * Loads the home banner data only when the launching intent has no action. While
     * CacheConfig.materialOperationCacheCode equals the stored operation_cache_code (0 when
     * absent) and cached data exists, the cached JSON is replayed to operationHandler; otherwise a
     * getHomeTopAdvert request is sent and the reply arrives in VideoShowActionApiCallBake.
     */
    public void loadOperationDialog() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action == null || action.equals("")) {
                // use the cached dialog data while the cache code still matches
                if (CacheConfig.materialOperationCacheCode == appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("operation_cache_code", 0)
                        && !appContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("operation_dialog_data", "").isEmpty()) {
                    operationJson = appContext.getSharedPreferences("user_info",
                            Context.MODE_PRIVATE).getString("operation_dialog_data", "");
                    Message msg = new Message();
                    msg.what = 1;
                    operationHandler.sendMessage(msg);
                } else {
                    try {
                        // The request carries language, package name, version code and version
                        // name from VideoEditorApplication; any failure while building or sending
                        // it is only printed.
                        ThemeRequestParam param = new ThemeRequestParam();
                        param.setActionId("/materialOperationClient/getHomeTopAdvert.htm");
                        param.setLang(VideoEditorApplication.language);
                        param.setPkgName(VideoEditorApplication.packageName);
                        param.setVersionCode("" + VideoEditorApplication.versionCode);
                        param.setVersionName(VideoEditorApplication.versionName);
                        new VSCommunityRequest.Builder()
                                .putParam(param, appContext, this).sendRequest();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * On the first focus gain after onCreate, hides screenLayout and shows main_layout 1000 ms
     * later; isFirstFocus is cleared before the post, so later focus changes do nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isFirstFocus && hasFocus) {
            isFirstFocus = false;
            // The new Handler binds to the Looper of the main thread, where focus callbacks
            // arrive, so the views are changed on that thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    screenLayout.setVisibility(View.GONE);
                    findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
                }
            }, 1000);

        }
    }


    /**
     * Maps event code 11 to DiscoverFragment and code 12 to MembershipFragment in main_layout,
     * ignoring every other code; as an inner class it works through this activity's fragment
     * manager.
     */
    public class FragmentSwitchListener implements EventListener {

        @Override
        public void onEvent(Event event) {
            switch (event.code) {
                case 11: {
                    FragmentManager localFragmentManager = getSupportFragmentManager();
                    FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
                    localFragmentTransaction.replace(R.id.main_layout,
                            new DiscoverFragment());
                    localFragmentTransaction.commit();
                    break;
                }
                case 12: {
                    FragmentManager localFragmentManager = getSupportFragmentManager();
                    FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
                    localFragmentTransaction.replace(R.id.main_layout,
                            new MembershipFragment());
                    localFragmentTransaction.commit();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
