/*
 * Settings screen for a screen recorder. It reads and writes recording choices through AppPrefs:
 * resolution, bitrate, frame rate, orientation, countdown, audio source, floating window,
 * shake-to-stop, screen-off recording, watermark and save location. onCreateView binds the views,
 * fills their texts from stored preferences and attaches listeners, and onViewCreated then
 * resolves the save path. onViewCreated also registers with both the app event bus and the
 * greenrobot EventBus, and onDestroyView undoes both. Option rows open a choice dialog through
 * DialogUtils after setting the static pickerType. Choosing an external volume runs through the
 * document-tree picker result in onActivityResult, which reads savePathInfo and ends in
 * applySavePath.
 */
package com.dravelor.recorder.editor;

import androidx.documentfile.provider.DocumentFile;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import com.obsavel.videoeditor.windowmanager.ScreenTaskRunnable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.billingclient.api.Purchase;
import com.facebook.FacebookSdk;
import com.milelia.screenrecorder.capture.R;
import com.milelia.theme.activity.ThemeListActivity;
import com.obsavel.cstwtmk.CustomWatermarkActivity;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.GoogleVipBuyActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.view.RobotoRegularTextView;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import com.obsavel.videoeditor.windowmanager.ForegroundNotificationHelper;
import com.obsavel.videoeditor.windowmanager.LazyLoadFragment;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import ads.AdManager;

import analytics2.AnalyticsTracker;

import app.billing.BillingManager;

import app.export2.UserPrefs;
import app.export2.VideoConfig;

import event.UpdateVipBuyEvent;

import app.audio.FileManager;

import app.editor.listeners.AboutUsClickListener;
import app.editor.listeners.AudioSwitchListener;
import app.editor.listeners.CheckResultToastRunnable;
import app.listeners.DisclaimerDismissListener;
import app.editor.listeners.FaqClickListener;
import app.editor.listeners.HideSwitchListener;
import app.editor.listeners.LogHelper;
import app.editor.listeners.NoOpClickListener2;
import app.editor.listeners.OverlayPermissionClickListener;
import app.editor.listeners.RadioCheckListener;
import app.editor.listeners.SettingStateHelper;
import app.editor.listeners.SettingsDialogClickListener;
import app.editor.listeners.PurchaseClickListener;
import app.editor.listeners.SettingsRefreshListener;
import app.editor.listeners.ShakeSwitchListener;
import app.editor.listeners.SwitchCheckListener;

import app.capture.ui.Logger;

import event.Event;
import event.EventListener;

import event.ResolutionChangedEvent;
import app.model.ThemeChangedEvent;
import event.WatermarkRefreshEvent;

import app.premium.ActionDispatcher;
import app.premium.ListMapper;
import app.premium.MultiCallback;
import app.premium.VersionExtractorAdapter;

import app.billing2.PurchaseListener;

import app.settings.ContextConfig;

import event.StatusEvent;

import storage.StorageHelper;

import app.theme.ThemeManager;

import app.util3.DialogUtils;
import app.util3.LongPressTouchListener;
import app.util3.NetworkStateCallback;

import app.util.EditorUtils;

import app.state.ActivityUtil;
import app.state.PersonalizeCheck;
import app.state.RecordingState;

import event.PersonalWatermarkEvent;
import event.WatermarkChangedEvent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.dradelor.videoeditor.database.ConfigServer;

public class SettingFragment extends LazyLoadFragment implements View.OnClickListener, EventListener {
    public TextView resolutionTv;
    public LinearLayout qualityLayout;
    public TextView qualityTv;
    public LinearLayout fpsLayout;
    public TextView fpsTv;
    public LinearLayout orientationLayout;
    public TextView orientationTv;
    public LinearLayout countdownLayout;
    public TextView countdownTv;
    public SwitchCompat recordAudioSwitch;
    public SwitchCompat hideWindowSwitch;
    public SwitchCompat shakeStopSwitch;
    public LinearLayout resolutionLayout;
    public LinearLayout faqLayout;
    public LinearLayout aboutUsLayout;
    public LinearLayout crashReasonLayout;
    public TextView copyrightTv;
    public MediaCodecInfo[] codecInfos;

    public Handler dismissHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return false;
        }
    });

    /**
     * Runs each time the fragment becomes visible, and only for a user who is non-organic by
     * UserPrefs, is not enabled by SettingStateHelper, and has the quality upgrade flag on. For
     * such a user a stored quality index of 0 is rewritten to 2, and a stored fps index of 0 is
     * rewritten to 3. Every other stored value is left as it is.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            //非自然量
            if (UserPrefs.isUserNoneOrganic(getContext()) && !SettingStateHelper.isEnabled(this) && VideoEditorApplication.qualityUpgradeEnabled) {
                // Index 2 is "5 Mbps" in the quality list built in onClick. For example, stored 0
                // ("12 Mbps") becomes 2 and the label is reread from prefs, while stored 2 just
                // has its label set directly.
                if(AppPrefs.getVideoQuality(getActivity(), 2) == 0){
                    AppPrefs.setVideoQuality(getActivity(), 2);
                    qualityTv.setText(AppPrefs.getVideoQualityStr(getActivity()));
                }else if( AppPrefs.getVideoQuality(getActivity(), 2) == 2){
                    qualityTv.setText("5 Mbps");
                }
            }

            if (UserPrefs.isUserNoneOrganic(getContext()) && !SettingStateHelper.isEnabled(this) && VideoEditorApplication.qualityUpgradeEnabled) {
                // Index 3 is "30 FPS" in the fps list built in onClick. So a stored 0 ("60 FPS")
                // is moved to 3, and a stored 3 only has its label refreshed.
                if(AppPrefs.getVideoFps(getActivity(), 3) == 0){
                    AppPrefs.setVideoFps(getActivity(), 3);
                    fpsTv.setText(AppPrefs.getVideoFpsStr(getActivity()));
                }else if(AppPrefs.getVideoFps(getActivity(), 3) == 3){
                    fpsTv.setText("30 FPS");
                }
            }

        }
    }

    /**
     * Maps a stored orientation value (0 portrait, 1 landscape, 2 auto) to its label, and any
     * other value to an empty string. The dialog in onClick lists auto first, so it converts
     * stored values to list positions separately.
     */
    public final String getOrientationText(int position) {
        switch (position) {
            case 0:
                return getString(R.string.string_portrait);
            case 1:
                return getString(R.string.string_landscape);
            case 2:
                return getString(R.string.orientation_auto);
            default:
                return "";
        }
    }

    @BindView(R.id.sc_screen_off_continue_recording)
    public SwitchCompat sc_screen_off_continue_recording;

    @BindView(R.id.customWatermarkCheckStateTv)
    public TextView customWatermarkCheckStateTv;

    @BindView(R.id.custom_pro_badge_iv)
    public View mCustomProBadgeIv;

    /**
     * The label follows PersonalizeCheck, called with false as its second argument, and the pro
     * badge is hidden whenever SettingStateHelper reports the fragment as enabled. It runs when a
     * WatermarkChangedEvent arrives.
     */
    public final void updateWatermarkState() {
        boolean isOn = PersonalizeCheck.isEnabled(getContext(), false);
        customWatermarkCheckStateTv.setText(isOn ? R.string.state_on : R.string.state_off);
        mCustomProBadgeIv.setVisibility(SettingStateHelper.isEnabled(this) ? View.GONE : View.VISIBLE);
    }

    /**
     * Normalises the stored save path in three steps before showing it. On Android 10 and later, a
     * path that contains neither the package name nor the Movies directory name is replaced by
     * AppPrefs.moviesPath. If VideoCodecHelper reports that the path is not on a mounted volume,
     * both the path and its display name are reset to defaults. Finally, an empty display name
     * gets the default name.
     */
    public final void initSavePath() {
        String path = AppPrefs.getSavePath(getContext());
        String pathName = AppPrefs.getPrefString(getContext(), "pathName");
        String packageName = getContext().getPackageName();
        // TextUtils.isEmpty is true for null as well as "", so contains is never called on a null
        // path.
        boolean isPathContainsPackageName = !TextUtils.isEmpty(path) && path.contains(packageName);
        boolean isPathContainsMoviesTag = !TextUtils.isEmpty(path) && path.contains(Environment.DIRECTORY_MOVIES);
        if (!isPathContainsPackageName && !isPathContainsMoviesTag &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = AppPrefs.moviesPath;
            AppPrefs.setSavePath(getContext(), path);
        }
        if (!VideoCodecHelper.isPathOnMountedVolume(getContext())) {
            pathName = getString(R.string.default_save_path_name);
            AppPrefs.setPathName(getContext(), pathName);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Below Android 10 the default path comes from a string resource with one folder
                // name swapped for another. The same replace is applied again when the path is
                // displayed, so a value saved without this swap is shown the same way.
                path = getString(R.string.record_video_save_path).replace("1VRecorder", "MobiRecorder");
            } else {
                path = AppPrefs.moviesPath;
            }
            AppPrefs.setSavePath(getContext(), path);
        }
        if (TextUtils.isEmpty(pathName)) {
            pathName = getString(R.string.default_save_path_name);
            AppPrefs.setPathName(getContext(), pathName);
        }
        this.mSavePathTv.setText(path.replace("1VRecorder", "MobiRecorder"));
        this.mSavePathNameTv.setText(pathName);

        // The switch state is set before its listener is attached, so during this first call the
        // initial setChecked does not reach SwitchCheckListener. Later calls from
        // WatermarkRefreshEvent do run with the listener in place.
        refreshWatermarkSwitch();
        mWaterMarkSwitchCompat.setOnCheckedChangeListener(new SwitchCheckListener(this, 1));
    }

    /**
     * Connection-failure dialog for the restore row. It is built on the first failed attempt and
     * reused for every later tap.
     */
    public Dialog restoreDialog;


    /**
     * Derives the video and image folders for the chosen volume and persists them. On a primary
     * volume from Android 10, they are volume/Movies/<app folder> and volume/Pictures/<app
     * folder>. On a primary volume below Android 10, they are the resource path and FileManager's
     * camera directory. On any other volume they sit in the app-specific area: for "/storage/sd"
     * that is "/storage/sd/Android/data/<package>/<tag>", with images in its Pictures subfolder.
     */
    public final void applySavePath(String volumePath, String volumeName) {
        String path;
        String imagePath = "";
        if (this.savePathInfo.primary) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = volumePath + File.separator + Environment.DIRECTORY_MOVIES + File.separator + FileManager.appFolderName;
                imagePath = volumePath + File.separator + Environment.DIRECTORY_PICTURES + File.separator + FileManager.appFolderName;
            } else {
                path = getString(R.string.record_video_save_path).replace("1VRecorder", "MobiRecorder");
                imagePath = FileManager.getCameraDir(3);
            }
        } else {
            path = volumePath + File.separator + "Android" + File.separator + "data" + File.separator + getContext().getPackageName() +
                    File.separator + VideoConfig.defaultTag;
            imagePath = path + File.separator + Environment.DIRECTORY_PICTURES;
            File mediaStorageDir = new File(path);
            // mkdirs also creates the missing Android/data parents, and its boolean result is only
            // logged. The preferences are saved even when the directory could not be created.
            if (!mediaStorageDir.exists()) {
                LogHelper.logWithFlag("mkdirs:", mediaStorageDir.mkdirs(), "SettingFragment");
            }
        }
        AppPrefs.setSavePath(getContext(), path);
        AppPrefs.setPathName(getContext(), volumeName);
        Context context = getContext();
        boolean isPrimary = this.savePathInfo.primary;
        try {
            // commit writes synchronously, and any throwable is caught and printed. That way the
            // image path, the event and the labels below still go ahead if this write fails.
            context.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE).edit().putBoolean("isPrimary", isPrimary).commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The key text is used exactly as written, so any code reading the image folder has to
        // look it up with the same string.
        AppPrefs.putStringPref(getContext(), "saveImgPtah", imagePath);
        // Posted only after the path, name, primary flag and image path are stored, so a
        // subscriber reading those preferences sees the new values.
        EventBus.getDefault().post(new StatusEvent(8));
        String pathName = this.savePathInfo.description;
        // The label shows savePathInfo.description while the stored name is volumeName.
        // onActivityResult passes the same description for both.
        this.mSavePathNameTv.setText(pathName);
        this.mSavePathTv.setText(path);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1) && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }
            if (uri != null && getContext() != null) {
                Logger.logDebug("SettingFragment", "permissionUri:" + uri);
                // Without a chosen volume there is no uuid to compare against, so the result is
                // dropped.
                if (this.savePathInfo == null) {
                    return;
                }
                String volumURL = this.savePathInfo.uuid;

                try {
                    String defaultWorkPath = "content://com.android.externalstorage.documents/tree/" + volumURL + ":";
                    // Tree URIs carry the colon percent-encoded as %3A, so the string is decoded
                    // before it is compared with the plain-text expected root.
                    String url = URLDecoder.decode(uri.toString(), "utf-8");

                    if (!defaultWorkPath.equals(url)) {
                        StorageHelper.VolumeInfo volume = this.savePathInfo;
                        // The dialog names the expected volume as description(uuid), for example
                        // "SD card(1234-ABCD)", so the user knows which root to pick.
                        String pathNameText = volume.description + "(" + volume.uuid + ")";
                        AlertDialog dialog = new AlertDialog.Builder(getContext())
                                .setTitle(R.string.sd_permission)
                                .setMessage(getString(R.string.sd_permission_msg, pathNameText))
                                .setPositiveButton(R.string.ok, new SettingsDialogClickListener(this, 0))
                                .setNegativeButton(R.string.cancel, NoOpClickListener2.INSTANCE)
                                .show();
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                // A persisted grant keeps access to the tree after the app restarts. The flags
                // must not exceed those the picker granted with the result.
                getContext().getContentResolver().takePersistableUriPermission(uri, takeFlags);
                AppPrefs.putStringPref(getContext(), "volumeURI", uri.toString());

                if (savePathInfo != null) {
                    // The tree's own folder named after the tag is used when it exists; otherwise it
                    // is created.
                    DocumentFile self = DocumentFile.fromTreeUri(getContext(), uri);
                    DocumentFile documentFile = null;
                    String displayName = VideoConfig.defaultTag;
                    // A linear scan by display name over the tree root's children. It stops at the
                    // first child whose name equals the tag.
                    for (DocumentFile doc : self.listFiles()) {
                        if (displayName.equals(doc.getName())) {
                            documentFile = doc;
                            break;
                        }
                    }

                    if (documentFile == null) {
                        // createDirectory returns null on failure. Both outcomes are only logged,
                        // and applySavePath below runs either way.
                        documentFile = self.createDirectory(displayName);
                        if (documentFile == null) {
                            Logger.logDebug("SettingFragment", "create " + VideoConfig.defaultTag + " failed");
                        } else {
                            Logger.logDebug("SettingFragment", "create " + VideoConfig.defaultTag + "success");
                        }
                    }
                }
                applySavePath(this.savePathInfo.path, this.savePathInfo.description);
            } else {
                Logger.logDebug("SettingFragment", "permissionUri:null");
            }
        }
    }

    /**
     * Shared handler for the option rows. Each case sets the static pickerType (1 resolution, 2
     * quality, 3 fps, 4 orientation, 5 countdown, 6 second orientation row) plus a title, a choice
     * array and the preselected index. The resolution row and the VIP support row return early.
     * Every other case breaks to the shared dialog call at the end.
     */
    @Override
    public void onClick(View v) {
        boolean notVip = !SettingStateHelper.isEnabled(this);
        // Built once per click, so the listener carries the VIP state as it was when the row was
        // tapped.
        PurchaseClickListener onCheckedChangeListener = new PurchaseClickListener(this, notVip);
        int choiceIndex = 0;
        String title = "";
        String[] choices = {};
        switch (v.getId()) {
            case R.id.ll_video_resolution:
                pickerType = 1;
                title = getString(R.string.string_video_resolution);
                choices = VideoCodecHelper.resolutionNames;
                choiceIndex = AppPrefs.getVideoResolution(getActivity(), 1);
                // Unlike the shared call at the end, the resolution dialog receives notVip as its
                // first flag and a literal 1 as its picker type.
                DialogUtils.showOptionDialog(getContext(), title,
                        choices, choiceIndex, notVip, false, false,
                        1, onCheckedChangeListener, null);
                return;
            case R.id.ll_video_quality:
                pickerType = 2;
                title = getString(R.string.string_video_quality);
                // The stored quality value is a direct index into this array, so 0 is "12 Mbps"
                // and 2 is "5 Mbps".
                choices = new String[]{"12 Mbps", "8 Mbps", "5 Mbps", "4 Mbps", "3 Mbps", "2 Mbps", "1.5 Mbps", "1 Mbps"};
                //非自然量
                if (UserPrefs.isUserNoneOrganic(getContext()) && !SettingStateHelper.isEnabled(this) && VideoEditorApplication.qualityUpgradeEnabled) {
                    if(AppPrefs.getVideoQuality(getActivity(), 2) == 0){
                        AppPrefs.setVideoQuality(getActivity(), 2);
                        qualityTv.setText(AppPrefs.getVideoQualityStr(getActivity()));
                    }
                }
                // Read after the possible rewrite above, so the preselected row matches what is
                // now stored.
                choiceIndex = AppPrefs.getVideoQuality(getActivity(), 2);
                break;
            case R.id.ll_video_fps:
                pickerType = 3;
                choices = new String[]{"60 FPS", "50 FPS", "40 FPS", "30 FPS", "25 FPS", "15 FPS"};
                //非自然量
                if (UserPrefs.isUserNoneOrganic(getContext()) && !SettingStateHelper.isEnabled(this) && VideoEditorApplication.qualityUpgradeEnabled) {
                    if(AppPrefs.getVideoFps(getActivity(), 3) == 0){
                        AppPrefs.setVideoFps(getActivity(), 3);
                        fpsTv.setText(AppPrefs.getVideoFpsStr(getActivity()));
                    }

                }
                // Read after the possible rewrite, so a stored 0 turned into 3 preselects "30
                // FPS".
                choiceIndex = AppPrefs.getVideoFps(getActivity(), 3);
                title = "FPS";
                break;
            case R.id.ll_video_countdown:
                pickerType = 5;
                title = getString(R.string.setting_countdown);
                choices = new String[]{getString(R.string.setting_countdow_0s),
                        getString(R.string.setting_countdow_3s),
                        getString(R.string.setting_countdow_5s),
                        getString(R.string.setting_countdow_10s)};
                // The four entries are 0, 3, 5 and 10 seconds, and the stored countdown value is
                // used directly as the list position.
                choiceIndex = AppPrefs.getVideoCountdown(getActivity(), 1);
                break;
            case R.id.ll_video_orientation:
                int versionValue = Tools.cpuArchVersion;
                pickerType = 4;
                title = getString(R.string.string_video_orientation_text);
                choices = new String[]{
                        getString(R.string.orientation_auto),
                        getString(R.string.string_portrait),
                        getString(R.string.string_landscape)
                };
                choiceIndex = AppPrefs.getOrientation(getActivity(), 2);
                // stored orientation (0 portrait, 1 landscape, other auto) to list position
                switch (choiceIndex) {
                    case 0:
                        choiceIndex = 1;
                        break;
                    case 1:
                        choiceIndex = 2;
                        break;
                    default:
                        choiceIndex = 0;
                        break;
                }
                break;
            case R.id.ll_video_orientation_sdk23:
                pickerType = 6;
                title = getString(R.string.string_video_orientation_text);
                choices = new String[]{
                        getString(R.string.orientation_auto),
                        getString(R.string.string_portrait),
                        getString(R.string.string_landscape)
                };
                // This row always preselects auto and never reads a stored value. onCreateView
                // also hides this row.
                choiceIndex = 0;
                break;
            // Reads "SUBSCRIPTION_MANAGE_SWITCH", which defaults to true when it is missing or the
            // read throws. When it is true, the Play Store subscription page is opened. A VIP with
            // a stored subscription SKU gets the deep-link form instead, filled with that SKU and
            // the package name. Otherwise the in-app subscription screen opens with a "home"
            // source.
            case R.id.ll_setting_vip_support: {
                AnalyticsTracker.getInstance(getContext()).logEvent("VIP_设置页_会员支持", "VIP_设置页_会员支持");
                String verifyFileName = AppPrefs.moviesPath;
                boolean isgoogledomestic = true;
                try {
                    isgoogledomestic = getContext().getSharedPreferences("VideoEditor", Context.MODE_PRIVATE).getBoolean("SUBSCRIPTION_MANAGE_SWITCH", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isgoogledomestic) {
                    String url = ConfigServer.PLAY_STORE_SUBSCRIPTION_URL;
                    if (SettingStateHelper.isEnabled(this) && !AppPrefs.getVipSubscriptSku(getContext()).isEmpty()) {
                        url = String.format(ConfigServer.PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL, AppPrefs.getVipSubscriptSku(getContext()), FacebookSdk.getApplicationContext().getPackageName());
                    }
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    AnalyticsTracker.getInstance(getContext()).logEvent("VIP_设置页_会员支持_订阅页", "VIP_设置页_会员支持_订阅页");
                    AdManager.pendingAdState = "home";
                    Intent intent = new Intent(getContext(), GoogleVipBuyActivity.class);
                    intent.putExtra("type_key", "home");
                    intent.putExtra("material_id", 0);

                    intent.putExtra("SHOW_SUBSCRIPTION", true);
                    // The intent is started from the Context rather than the fragment, and the
                    // new-task flag is added to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
                return;
            }
        }
        // Shared call for the quality, fps, countdown and both orientation rows. All three flags
        // are false, and it uses the pickerType set by the matching case.
        DialogUtils.showOptionDialog(getActivity(), title,
                choices, choiceIndex,
                false, false, false,
                pickerType, onCheckedChangeListener, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, view);
        resolutionLayout = view.findViewById(R.id.ll_video_resolution);
        resolutionTv = view.findViewById(R.id.tv_video_resolution);
        qualityLayout = view.findViewById(R.id.ll_video_quality);
        qualityTv = view.findViewById(R.id.tv_video_quality);
        qualityTv.setText(AppPrefs.getVideoQualityStr(getActivity()));
        fpsLayout = view.findViewById(R.id.ll_video_fps);
        fpsTv = view.findViewById(R.id.tv_video_fps);
        fpsTv.setText(AppPrefs.getVideoFpsStr(getActivity()));
        orientationLayout = view.findViewById(R.id.ll_video_orientation);
        orientationTv = view.findViewById(R.id.tv_video_orientation);
        orientationSdk23Layout = view.findViewById(R.id.ll_video_orientation_sdk23);
        TextView orientationSdk23Tv = view.findViewById(R.id.tv_video_orientation_skd23);
        recordAudioSwitch = view.findViewById(R.id.sc_record_audio);
        hideWindowSwitch = view.findViewById(R.id.sc_hide_window);
        shakeStopSwitch = view.findViewById(R.id.sc_shake_stop);
        aboutUsLayout = view.findViewById(R.id.ll_setting_about_us);
        faqLayout = view.findViewById(R.id.ll_setting_faq);
        crashReasonLayout = view.findViewById(R.id.ll_system_ui_carsh_reason);
        countdownLayout = view.findViewById(R.id.ll_video_countdown);
        countdownTv = view.findViewById(R.id.tv_video_countdown);
        countdownTv.setText(AppPrefs.getVideoCountdownStr(getActivity()));
        copyrightTv = (TextView) view.findViewById(R.id.tv_show_copyright);
        vipSupportLayout = view.findViewById(R.id.ll_setting_vip_support);

        // The first orientation row is always shown and the second is always hidden, whatever the
        // API level.
        orientationLayout.setVisibility(View.VISIBLE);
        orientationSdk23Layout.setVisibility(View.GONE);
        final int position = AppPrefs.getOrientation(getContext(), 2);
        io.reactivex.Observable.just(1)
                .map(new MultiCallback(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SettingsRefreshListener(this, position), ListMapper.THREE, VersionExtractorAdapter.FIVE, io.reactivex.internal.functions.Functions.emptyConsumer());
        countdownLayout.setOnClickListener(this);
        resolutionLayout.setOnClickListener(this);
        qualityLayout.setOnClickListener(this);
        fpsLayout.setOnClickListener(this);
        orientationLayout.setOnClickListener(this);
        orientationSdk23Layout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);
        vipSupportLayout.setOnClickListener(this);

        // Only from Android 10 does the audio source choice apply. A stored 0 selects the
        // microphone button and any other value selects the media button. The group is visible
        // only while audio recording is switched on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int audioSourceIndex = AppPrefs.getIntPref(getContext(), "audio_sources", 0);
            mAudioSourceRG.check(audioSourceIndex == 0 ? R.id.micSourceRb : R.id.mediaSourceRb);
            mAudioSourceRG.setOnCheckedChangeListener(new RadioCheckListener(this));
            boolean isRecordAudio = AppPrefs.isVideoAudio(getActivity());
            mAudioSourceRG.setVisibility(isRecordAudio ? View.VISIBLE : View.GONE);
        } else {
            mAudioSourceRG.setVisibility(View.GONE);
        }
        // AudioSwitchListener is attached here, after the group's visibility has been set from the
        // stored audio preference.
        recordAudioSwitch.setOnCheckedChangeListener(new AudioSwitchListener(this));
        // A View holds one click listener, so this call and the next replace the `this` listener
        // set above. Because of that, the about-us and FAQ rows never reach onClick.
        aboutUsLayout.setOnClickListener(new AboutUsClickListener(this));
        faqLayout.setOnClickListener(new FaqClickListener(this));
        // The stored states are applied before the listeners are attached. That way restoring them
        // does not fire HideSwitchListener or ShakeSwitchListener.
        hideWindowSwitch.setChecked(AppPrefs.isFloatWindow(getActivity()));
        shakeStopSwitch.setChecked(AppPrefs.isShakeStopRecord(getActivity()));
        hideWindowSwitch.setOnCheckedChangeListener(new HideSwitchListener(this));
        shakeStopSwitch.setOnCheckedChangeListener(new ShakeSwitchListener(this));

        // Same order as above: the state is set first, then SwitchCheckListener with argument 0 is
        // attached.
        sc_screen_off_continue_recording.setChecked(AppPrefs.isScreenOffContinueRecording(getActivity()));
        sc_screen_off_continue_recording.setOnCheckedChangeListener(new SwitchCheckListener(this, 0));

        // From Android 6 the row is made visible and given its listener. Below that it keeps the
        // layout's own visibility and gets no listener here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            crashReasonLayout.setVisibility(View.VISIBLE);
            crashReasonLayout.setOnClickListener(new OverlayPermissionClickListener(this));
        }
        copyrightTv.setOnTouchListener(new LongPressTouchListener(dismissHandler, 20000L,
                new CopyrightLongPressListener(this), copyrightTv));
        return view;
    }

    /**
     * Undoes onViewCreated's two registrations and releases the ButterKnife bindings. The fields
     * filled by findViewById are not cleared.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Must use the same key, VideoConfig.START_YEAR, that onViewCreated registered with.
        event.EventBus.getInstance().unregister(VideoConfig.START_YEAR, this);
        EventBus.getDefault().unregister(this);
    }

    public LinearLayout orientationSdk23Layout;

    @BindView(R.id.tv_setting_theme)
    public RobotoRegularTextView tvSettingTheme;

    /**
     * Opens the VIP purchase screen with source "choose_theme", using the context carried by the
     * event rather than the fragment's own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContextConfig event) {
        EditorUtils.startVipBuyActivity(event.context, "choose_theme", 0);
    }

    @BindView(R.id.sw_set_watermarks)
    public SwitchCompat mWaterMarkSwitchCompat;
    @BindView(R.id.iv_set_watermarks_pro_badge)
    public View mProBadgeIv;

    @BindView(R.id.tv_current_save_path)
    public RobotoRegularTextView mSavePathTv;

    @BindView(R.id.tv_pathname)
    public RobotoRegularTextView mSavePathNameTv;

    @BindView(R.id.radio_group)
    public RadioGroup mAudioSourceRG;

    @BindView(R.id.ll_video_terms_restore)
    public LinearLayout llVideoTermsRestore;
    public LinearLayout vipSupportLayout;

    /**
     * Set while a purchase restore is running. Each billing callback dismisses it and sets it back
     * to null, and dismissHandler may also dismiss it.
     */
    public ProgressDialog progressDialog;

    /**
     * Acts only on events whose type equals VideoConfig.START_YEAR. Its work runs through
     * runOnUiThread, and it is skipped once the activity is gone or finishing.
     */
    @Override
    public void onEvent(Event event) {
        if (event.type == VideoConfig.START_YEAR.intValue()) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new ScreenTaskRunnable(this));
            }
        }
    }

    /**
     * initSavePath runs before the bus registrations, so handlers touching the path labels and the
     * watermark switch find them already set up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSavePath();
        event.EventBus.getInstance().register(VideoConfig.START_YEAR, this);
        EventBus.getDefault().register(this);
    }

    /**
     * ButterKnife-bound clicks for rows that launch screens or dialogs rather than option pickers.
     */
    @OnClick({R.id.customWatermarksRL, R.id.ll_setting_theme,
            R.id.ll_video_terms_restore, R.id.rateUsLl, R.id.savePathLayout, R.id.youtubeTipsLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_setting_theme: {
                Context activity = getActivity();
                Intent themeIntent = new Intent(activity, ThemeListActivity.class);
                themeIntent.putExtra("isFromToolsWindowView", false);
                activity.startActivity(themeIntent);
                AnalyticsTracker.getInstance(getContext()).logEvent("SETTING_CLICK_THEME", "设置点击主题");
                break;
            }
            case R.id.customWatermarksRL:
                startActivity(new Intent(getContext(), CustomWatermarkActivity.class));
                AnalyticsTracker.getInstance(getContext()).logEvent("SETTING_CLICK_PERSONALIZED_WATERMARK", "SettingFragment");
                break;
            case R.id.ll_video_terms_restore:
                // A restore needs a connection and billing support. It shows a progress dialog and
                // asks BillingManager for the latest purchase. A purchase marks the user VIP,
                // turns the watermark off and shows result 1. An error marks the user non-VIP and
                // shows result 0. Only the toasts are posted through runOnUiThread.
                if (NetworkStateCallback.connected && VideoEditorApplication.isBillingSupported()) {
                    progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.remove_ads_checking));
                    BillingManager.getInstance().getLatestPurchase(new PurchaseListener() {
                        @Override
                        public void onPurchase(Purchase purchase) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;

                            }
                            ActivityUtil.setVip(getActivity(), Boolean.TRUE);
                            getActivity().runOnUiThread(new CheckResultToastRunnable(SettingFragment.this, 1));
                            AppPrefs.setWater(getActivity(), false);
                        }

                        @Override
                        public void onError() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            ActivityUtil.setVip(getActivity(), Boolean.FALSE);
                            getActivity().runOnUiThread(new CheckResultToastRunnable(SettingFragment.this, 0));
                        }
                    });
                } else {
                    if (restoreDialog == null) {
                        restoreDialog = DialogUtils.createGoogleConnFailDialog(getActivity(), true, null, null, null);
                    }
                    restoreDialog.show();
                }
                break;
            // Lists storage volumes, skipping every state in the list, so for example a read-only
            // or unmounted volume is not offered. The preselected row is the last volume whose
            // path starts the stored save path, or the primary volume when no path is stored, and
            // -1 if neither matches. shownVolumes stays index-aligned with the rows, so
            // ActionDispatcher can map a dialog position back to its volume.
            case R.id.savePathLayout:
                AnalyticsTracker.getInstance(getActivity()).logEvent("SETTING_LOCATION", "SettingFragment");
                ArrayList<StorageHelper.VolumeInfo> volumes = StorageHelper.getVolumes(getContext());
                int checkedVolumePosition = -1;
                String lastSelectPath = AppPrefs.getSavePath(getContext());
                ArrayList<SpannableStringBuilder> spannables = new ArrayList<>();
                ArrayList<StorageHelper.VolumeInfo> shownVolumes = new ArrayList<>();
                for (int i = 0; i < volumes.size(); i++) {
                    StorageHelper.VolumeInfo volume = volumes.get(i);
                    if ("removed".equals(volume.state) || "bad_removal".equals(volume.state)
                            || "mounted_ro".equals(volume.state) || "checking".equals(volume.state)
                            || "ejecting".equals(volume.state) || "nofs".equals(volume.state)
                            || "unknown".equals(volume.state) || "unmounted".equals(volume.state)
                            || "unmountable".equals(volume.state) || "shared".equals(volume.state)) {
                        continue;
                    }
                    String text = volume.path;
                    if (!TextUtils.isEmpty(lastSelectPath)) {
                        if (lastSelectPath.startsWith(volume.path)) {
                            // The position is taken from spannables.size(), which counts shown
                            // rows, so skipped volumes do not shift the index.
                            checkedVolumePosition = spannables.size();
                        }
                    } else {
                        if (volume.primary) {
                            checkedVolumePosition = spannables.size();
                        }
                    }
                    File file = new File(text);
                    // Usable space is what is shown, while free and total space are only logged.
                    // Usable space can be lower than free space, since it accounts for
                    // restrictions on writes.
                    long usableSpace = file.getUsableSpace();
                    long freeSpace = file.getFreeSpace();
                    long totalSpace = file.getTotalSpace();
                    Logger.logDebug("SettingFragment", "usableSpace:" + StorageHelper.formatSize(usableSpace) + "  freeSpace：" + StorageHelper.formatSize(freeSpace) + " totalSpace:" + StorageHelper.formatSize(totalSpace));
                    String pathUsedSize = StorageHelper.formatSize(usableSpace) + " " + getString(R.string.available);
                    String pathName = volume.description;
                    SpannableStringBuilder content = new SpannableStringBuilder();
                    content.append(pathName).append("\n");
                    content.append(pathUsedSize);
                    // applyDimension turns sp into pixels, and AbsoluteSizeSpan takes pixels when
                    // no dip flag is given. The row text is then 15sp for the name and 12sp for
                    // the size line.
                    int pathUsedSizeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
                    int pathNameSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
                    // Offsets account for the newline. For the name "SD card" (7 characters), the
                    // name span is 0 to 8 including the newline, and the grey size span starts at
                    // 8 and runs for the size text's length.
                    content.setSpan(new AbsoluteSizeSpan(pathUsedSizeSize), pathName.length() + 1, pathName.length() + 1 + pathUsedSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(new AbsoluteSizeSpan(pathNameSize), 0, pathName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content.setSpan(new ForegroundColorSpan(Color.parseColor("#8c8c8c")), pathName.length() + 1, pathName.length() + 1 + pathUsedSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannables.add(content);
                    shownVolumes.add(volume);
                }
                SpannableStringBuilder[] items = new SpannableStringBuilder[spannables.size()];
                spannables.toArray(items);
                DialogUtils.showOptionDialog(getActivity(), getString(R.string.setting_video_location), items,
                        checkedVolumePosition, false, false, false, -1, new ActionDispatcher(this, shownVolumes), null);
                break;
            case R.id.rateUsLl:
                AnalyticsTracker.getInstance(getContext()).logEvent("SETTING_RATEUS", "点击RateUs");
                FloatWindowHelper.showRatingOrAd(getContext(), true);
                break;
            case R.id.youtubeTipsLayout:
                // Builds a dialog from the disclaimer layout, and its button is wired to dismiss
                // that same dialog.
                androidx.appcompat.app.AlertDialog.Builder tipsBuilder = new androidx.appcompat.app.AlertDialog.Builder(getContext());
                View disclaimerView = LayoutInflater.from(getContext()).inflate(R.layout.disclaimer_layout, null);
                androidx.appcompat.app.AlertDialog gotItDialog = tipsBuilder
                        .setView(disclaimerView).create();
                final View gotItBtn = disclaimerView.findViewById(R.id.gotItBtn);
                gotItBtn.setOnClickListener(new DisclaimerDismissListener(gotItDialog, 0));
                gotItDialog.show();
                break;

        }
    }

    /**
     * This can run before onCreateView, hence the null check. Once the switch exists, setChecked
     * with a changed value fires AudioSwitchListener, which is already attached.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (recordAudioSwitch != null) {
            boolean isRecordAudio = AppPrefs.isVideoAudio(getActivity());
            recordAudioSwitch.setChecked(isRecordAudio);
        }
    }

    /**
     * After a purchase, the badge is hidden and the watermark preference is turned off. Unchecking
     * an already checked switch also fires SwitchCheckListener with argument 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVipBuyEvent event) {
        if (this.mProBadgeIv != null) {
            this.mProBadgeIv.setVisibility(View.GONE);
        }
        AppPrefs.setWater(getContext(), false);
        if (this.mWaterMarkSwitchCompat != null) {
            this.mWaterMarkSwitchCompat.setChecked(false);
        }
    }

    /**
     * Rereads the label from preferences instead of the event. It is skipped when the view has not
     * been found yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResolutionChangedEvent event) {
        if (this.resolutionTv != null) {

            this.resolutionTv.setText(AppPrefs.getVideoResolutionStr(getActivity()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WatermarkRefreshEvent event) {
        refreshWatermarkSwitch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WatermarkChangedEvent unused) {
        updateWatermarkState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalWatermarkEvent event) {
        EditorUtils.startVipBuyActivity(getContext(), "personalize_watermark", 0);
    }

    /**
     * The theme index is stored as a string and parsed to pick the title from ThemeManager's list,
     * and an empty value leaves the title alone. A visible side window is removed and shown again
     * at its side and offset. The notification is rebuilt while recording and updated otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeChangedEvent event) {
        String index = AppPrefs.getPrefString(getActivity(), "themeIndex");
        if (!TextUtils.isEmpty(index)) {
            int mCurIndex = Integer.parseInt(index);
            this.tvSettingTheme.setText(ThemeManager.getInstance().themes.get(mCurIndex).title);
        }
        if (FloatWindowHelper.sideWindow != null) {
            FloatWindowHelper.removeSideWindow(getContext());
            FloatWindowHelper.showSideWindow(getContext(), FloatWindowHelper.isLeftSide, FloatWindowHelper.sideYOffset);
        }
        if (RecordingState.isRecording()) {
            ForegroundNotificationHelper.showNotification(getContext(), FloatWindowHelper.isFloatingShown);
        } else {
            ForegroundNotificationHelper.updateNotification(getContext());
        }
    }

    public Unbinder unbinder;

    /**
     * isPro is true for a non-VIP user, and the badge is shown only then. The switch is checked
     * for every non-VIP user. A VIP sees the stored watermark flag, which is read with isPro, that
     * is false, as its default. For example, a VIP with the flag stored true sees the switch
     * checked.
     */
    public final void refreshWatermarkSwitch() {
        UserPrefs.getWatermarks(getContext());
        boolean isPro = !ActivityUtil.isVip(getContext());
        if (mProBadgeIv != null) {
            mProBadgeIv.setVisibility(isPro ? View.VISIBLE : View.GONE);
        }
        boolean isOn = AppPrefs.getWater(getContext(), isPro);
        boolean isShowProBadge = isPro || isOn;
        if (mWaterMarkSwitchCompat != null) {
            mWaterMarkSwitchCompat.setChecked(isShowProBadge);
        }
    }

    /**
     * Static, so it is shared by every instance. onClick sets it before each option dialog opens,
     * and it starts at 1.
     */
    public static int pickerType = 1;
    /**
     * Must be set before the folder picker returns with request code 1, otherwise onActivityResult
     * drops the result. Its uuid, path, description and primary flag feed the URI check and
     * applySavePath.
     */
    public StorageHelper.VolumeInfo savePathInfo;
}
