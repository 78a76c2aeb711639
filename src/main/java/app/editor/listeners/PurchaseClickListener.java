/*
 * Handles a choice made in a recording-settings option dialog and saves it through AppPrefs, for
 * one of two hosts fixed at construction. For the background start activity, the picked index is a
 * resolution. It is checked against encoder limits and, when the float flag is set, against
 * purchase flags; only then is it saved, announced on the default EventBus and followed by a
 * capture request. For the settings fragment, the fragment's static picker type selects which
 * setting the checked radio button sets, and the matching text view is refreshed from the stored
 * preference. Both hosts refuse any change while a recording is running.
 */
package app.editor.listeners;

import android.widget.RadioGroup;
import android.widget.Toast;

import com.milelia.screenrecorder.capture.R;
import com.dravelor.recorder.editor.SettingFragment;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import com.obsavel.videoeditor.windowmanager.StartRecorderBackgroundActivity;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import analytics2.AnalyticsTracker;
import analytics3.DebugLog;

import app.capture.ui.ToastHelper;
import event.ResolutionChangedEvent;
import app.util.EditorUtils;
import app.util3.DialogUtils;

import app.export2.UserPrefs;

import org.greenrobot.eventbus.EventBus;

import app.state.ActivityUtil;
import app.state.RecordingState;

/**
 * One instance serves one dialog host, and all fields are final, so the branch taken by onChecked
 * never changes after construction.
 */
public final class PurchaseClickListener implements DialogUtils.OptionCheckListener {
    // 0: target is a SettingFragment, 1: target is a StartRecorderBackgroundActivity
    public final int type;
    /**
     * Held as Object and cast in onChecked according to type; each constructor pairs it with the
     * matching type value.
     */
    public final Object target;
    /**
     * When true, the resolution purchase gates run before saving. In the fragment branch it gates
     * only resolution; the quality and frame-rate gates below run whatever its value.
     */
    public final boolean checkFloatPermission;

    /**
     * checkedId is the radio button's view id and index its position. The activity branch reads
     * only index, while the fragment branch maps checkedId to the stored value and uses index for
     * the purchase gates.
     */
    @Override // app.util3.DialogUtils.OptionCheckListener
    public final void onChecked(RadioGroup radioGroup, int checkedId, int index) {
        int resolution;
        int quality;
        int fps;
        int orientation;
        // Display text saved next to the numeric choice; it stays empty when checkedId matches no
        // case, so such a click can store an empty label with the fallback value.
        String label = "";
        // type 1 selects the background activity host; any other value is handled as the settings
        // fragment.
        if (this.type != 0) {
            StartRecorderBackgroundActivity activity = (StartRecorderBackgroundActivity) this.target;
            boolean checkFloat = this.checkFloatPermission;
            int defaultCode = StartRecorderBackgroundActivity.DEFAULT_CODE;
            // A running recording blocks the change: a toast appears and the method returns before
            // anything is saved.
            if (RecordingState.isRecording()) {
                ToastHelper.showToastResGravity(R.string.recording_change_setting_toast, -1, 1);
                return;
            }
            // Name and size are looked up by the same index, which is also the value saved at the
            // end of this branch.
            String resolutionName = VideoCodecHelper.getResolutionName(index);
            int[] resolutionSize = VideoCodecHelper.getResolutionSize(index);
            int width = resolutionSize[0];
            int height = resolutionSize[1];
            // Choosing index 0 logs an analytics event tagged with this activity's name, before
            // any support or purchase check, so it is logged even if the choice is then rejected.
            if (index == 0) {
                AnalyticsTracker.getInstance(activity).logEvent("\u9009\u62e92K\u5206\u8fa8\u7387", "StartRecorderBackgroundActivity");
            }
            // Support is judged against the largest capabilities found among encoders for the
            // "video/avc" MIME type, queried anew on each choice.
            if (!VideoCodecHelper.isResolutionSupported(activity, width, height, VideoCodecHelper.findMaxVideoCapabilities(VideoCodecHelper.getEncoderInfos("video/avc")))) {
                ToastHelper.showText(activity.getString(R.string.string_unsupported_resolution_text));
                // Every rejection path in this branch shows the floating ball again and closes
                // the activity before returning without saving.
                FloatWindowHelper.showSmallWindow(activity);
                activity.closeActivity();
                return;
            }
            // Each gate reads an int preference and treats only a stored 1 as unlocked, so a
            // missing key, read as the default 0, opens the purchase screen, shows the floating
            // window again and closes the activity.
            if (checkFloat) {
                // Index 0 is unlocked by RECORD_2K but opens purchase with RECORD_2K_FLOAT; index
                // 1 reads and passes record_1080p_float.
                if (index == 0) {
                    if (AppPrefs.getIntPref(activity, "RECORD_2K", 0) != 1) {
                        EditorUtils.startVipBuyActivity(activity, "RECORD_2K_FLOAT", 0);
                        FloatWindowHelper.showSmallWindow(activity);
                        activity.closeActivity();
                        return;
                    }
                } else if (index == 1) {
                    if (AppPrefs.getIntPref(activity, "record_1080p_float", 0) != 1) {
                        EditorUtils.startVipBuyActivity(activity, "record_1080p_float", 0);
                        FloatWindowHelper.showSmallWindow(activity);
                        activity.closeActivity();
                        return;
                    }
                } else if (UserPrefs.isUserNoneOrganic(activity) && VideoEditorApplication.V && !ActivityUtil.isVip(activity) && index == 2
                        && AppPrefs.getIntPref(activity, "RECORD_720P", 0) != 1) {
                    // Index 2 is gated only when the user is non-organic, the application's V flag
                    // is set, the user is not a VIP and RECORD_720P is not 1; indexes 3 and up
                    // pass with no gate.
                    EditorUtils.startVipBuyActivity(activity, "RECORD_720P", 0);
                    FloatWindowHelper.showSmallWindow(activity);
                    activity.closeActivity();
                    return;
                }
            }
            // The index and display name are saved together. A ResolutionChangedEvent then goes out
            // on the default EventBus, and the activity goes on to ask for screen capture.
            AppPrefs.setVideoResolution(activity, index);
            AppPrefs.setVideoResolutionStr(activity, resolutionName);
            EventBus.getDefault().post(new ResolutionChangedEvent());
            // Reached only when every check passed; unlike the rejection paths, the activity is
            // not closed here.
            activity.startCaptureIntent();
        } else {
            // The fragment's static pickerType decides which setting this click changes.
            SettingFragment settingFragment = (SettingFragment) this.target;
            boolean checkFloat = this.checkFloatPermission;
            int pickerType = SettingFragment.pickerType;
            settingFragment.getContext();
            // Duration 1 is Toast.LENGTH_LONG; unlike the activity branch, no window is shown or
            // closed.
            if (RecordingState.isRecording()) {
                Toast.makeText(settingFragment.getActivity(), R.string.recording_change_setting_toast, 1).show();
                return;
            }
            // Picker types: 1 resolution, 2 quality, 3 frame rate, 4 orientation, 5 countdown; any
            // other value returns with no effect.
            switch (SettingFragment.pickerType) {
                case 1:
                    // Ids rb_0 to rb_5 map to resolution indexes 0 to 5 and to the same entry of
                    // resolutionNames; each choice logs a debug line and analytics before any
                    // check, so rejected choices are logged too.
                    switch (checkedId) {
                        case R.id.rb_0:
                            settingFragment.getActivity();
                            DebugLog.log("SETTING_CLICK_2K");
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTING_CLICK_2K", "SettingFragment");
                            // rb_0 also logs the same event name the activity branch logs for
                            // index 0, with this fragment as source.
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("\u9009\u62e92K\u5206\u8fa8\u7387", "SettingFragment");
                            label = VideoCodecHelper.resolutionNames[0];
                            resolution = 0;
                            break;
                        case R.id.rb_1:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_RESOLUTION_1080");
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_RESOLUTION_1080", "SettingFragment");
                            label = VideoCodecHelper.resolutionNames[1];
                            resolution = 1;
                            break;
                        case R.id.rb_2:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_RESOLUTION_720");
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_RESOLUTION_720", "SettingFragment");
                            label = VideoCodecHelper.resolutionNames[2];
                            resolution = 2;
                            break;
                        case R.id.rb_3:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_RESOLUTION_480");
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_RESOLUTION_480", "SettingFragment");
                            label = VideoCodecHelper.resolutionNames[3];
                            resolution = 3;
                            break;
                        case R.id.rb_4:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_RESOLUTION_360");
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_RESOLUTION_360", "SettingFragment");
                            label = VideoCodecHelper.resolutionNames[4];
                            resolution = 4;
                            break;
                        case R.id.rb_5:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_RESOLUTION_240");
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_RESOLUTION_240", "SettingFragment");
                            label = VideoCodecHelper.resolutionNames[5];
                            resolution = 5;
                            break;
                        // An unknown id falls back to resolution 0 with an empty label.
                        default:
                            resolution = 0;
                            break;
                    }
                    // Worked case: rb_3 gives resolution 3 and label resolutionNames[3]; its size
                    // is checked against the fragment's cached codecInfos rather than a fresh
                    // encoder query.
                    int[] resolutionSize = VideoCodecHelper.getResolutionSize(resolution);
                    int width = resolutionSize[0];
                    int height = resolutionSize[1];
                    // The gates below test index, the position passed by the dialog, while the
                    // value saved comes from checkedId.
                    if (VideoCodecHelper.isResolutionSupported(settingFragment.getContext(), width, height, VideoCodecHelper.findMaxVideoCapabilities(settingFragment.codecInfos))) {
                        if (checkFloat) {
                            if (index == 0) {
                                // As in the activity branch, only a stored 1 unlocks; when locked,
                                // the purchase screen opens and the setting is left unchanged,
                                // with no window shown or closed.
                                if (AppPrefs.getIntPref(settingFragment.getContext(), "RECORD_2K", 0) != 1) {
                                    EditorUtils.startVipBuyActivity(settingFragment.getContext(), "RECORD_2K", 0);
                                    return;
                                }
                            } else if (index == 1) {
                                // The unlock flag read here is record_1080p_float, the same one
                                // the activity branch reads, while the purchase screen is opened
                                // with record_1080p_setting.
                                if (AppPrefs.getIntPref(settingFragment.getContext(), "record_1080p_float", 0) != 1) {
                                    EditorUtils.startVipBuyActivity(settingFragment.getContext(), "record_1080p_setting", 0);
                                    return;
                                }
                            } else if (UserPrefs.isUserNoneOrganic(settingFragment.getContext()) && !ActivityUtil.isVip(settingFragment.getContext()) && VideoEditorApplication.V && index == 2
                                    && AppPrefs.getIntPref(settingFragment.getContext(), "RECORD_720P", 0) != 1) {
                                EditorUtils.startVipBuyActivity(settingFragment.getContext(), "RECORD_720P", 0);
                                return;
                            }
                        }
                        // Value first, then label; the text view is refreshed by reading the
                        // stored string back rather than from label.
                        AppPrefs.setVideoResolution(settingFragment.getActivity(), resolution);
                        AppPrefs.setVideoResolutionStr(settingFragment.getActivity(), label);
                        settingFragment.resolutionTv.setText(AppPrefs.getVideoResolutionStr(settingFragment.getActivity()));
                        return;
                    }
                    // Reached when the size fails the encoder check; nothing is saved and the text
                    // view is not touched.
                    ToastHelper.showText(settingFragment.getString(R.string.string_unsupported_resolution_text));
                    return;
                case 2:
                    // Ids rb_0 to rb_7 map to quality indexes 0 to 7 with labels from 12 Mbps down
                    // to 1 Mbps; these cases log only to DebugLog, not to analytics.
                    switch (checkedId) {
                        case R.id.rb_0:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_QUALITY_12");
                            label = "12 Mbps";
                            quality = 0;
                            break;
                        case R.id.rb_1:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_QUALITY_8");
                            label = "8 Mbps";
                            quality = 1;
                            break;
                        case R.id.rb_2:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_QUALITY_5");
                            label = "5 Mbps";
                            quality = 2;
                            break;
                        case R.id.rb_3:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_QUALITY_4");
                            label = "4 Mbps";
                            quality = 3;
                            break;
                        case R.id.rb_4:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_QUALITY_3");
                            label = "3 Mbps";
                            quality = 4;
                            break;
                        case R.id.rb_5:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_QUALITY_2");
                            label = "2 Mbps";
                            quality = 5;
                            break;
                        case R.id.rb_6:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_QUALITY_1_5");
                            label = "1.5 Mbps";
                            quality = 6;
                            break;
                        case R.id.rb_7:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_QUALITY_1");
                            label = "1 Mbps";
                            quality = 7;
                            break;
                        default:
                            quality = 0;
                            break;
                    }
                    // This gate ignores checkFloatPermission: it applies when the application's W
                    // flag is set, the user is non-organic and not a VIP, index is 0 and
                    // RECORD_QUALITY_BIGEST is not 1.
                    if (VideoEditorApplication.W && UserPrefs.isUserNoneOrganic(settingFragment.getContext()) && !ActivityUtil.isVip(settingFragment.getContext()) && index == 0
                            && AppPrefs.getIntPref(settingFragment.getContext(), "RECORD_QUALITY_BIGEST", 0) != 1) {
                        EditorUtils.startVipBuyActivity(settingFragment.getContext(), "RECORD_QUALITY_BIGEST", 0);
                        return;
                    }
                    // The label is written through the generic putStringPref under qualityStrKey,
                    // and the text view is refreshed from getVideoQualityStr.
                    AppPrefs.setVideoQuality(settingFragment.getActivity(), quality);
                    AppPrefs.putStringPref(settingFragment.getActivity(), AppPrefs.qualityStrKey, label);
                    settingFragment.qualityTv.setText(AppPrefs.getVideoQualityStr(settingFragment.getActivity()));
                    return;
                case 3:
                    // Ids rb_0 to rb_5 map to frame-rate indexes 0 to 5 with labels from 60 FPS
                    // down to 15 FPS; each logs both a debug line and an analytics event.
                    switch (checkedId) {
                        case R.id.rb_0:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_FPS_60");
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_FPS_60", "SettingFragment");
                            label = "60 FPS";
                            fps = 0;
                            break;
                        case R.id.rb_1:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_FPS_50");
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_FPS_50", "SettingFragment");
                            label = "50 FPS";
                            fps = 1;
                            break;
                        case R.id.rb_2:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_FPS_40");
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_FPS_40", "SettingFragment");
                            label = "40 FPS";
                            fps = 2;
                            break;
                        case R.id.rb_3:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_FPS_30");
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_FPS_30", "SettingFragment");
                            label = "30 FPS";
                            fps = 3;
                            break;
                        case R.id.rb_4:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_FPS_25");
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_FPS_25", "SettingFragment");
                            label = "25 FPS";
                            fps = 4;
                            break;
                        case R.id.rb_5:
                            settingFragment.getActivity();
                            DebugLog.log("SETTINGS_CLICK_FPS_15");
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_FPS_15", "SettingFragment");
                            label = "15 FPS";
                            fps = 5;
                            break;
                        default:
                            fps = 0;
                            break;
                    }
                    // Same shape as the quality gate, keyed by RECORD_FPS_BIGEST: a non-VIP,
                    // non-organic user picking index 0 with W set and no stored 1 is sent to
                    // purchase and the frame rate stays as it was.
                    if (VideoEditorApplication.W && UserPrefs.isUserNoneOrganic(settingFragment.getContext()) && !ActivityUtil.isVip(settingFragment.getContext()) && index == 0
                            && AppPrefs.getIntPref(settingFragment.getContext(), "RECORD_FPS_BIGEST", 0) != 1) {
                        EditorUtils.startVipBuyActivity(settingFragment.getContext(), "RECORD_FPS_BIGEST", 0);
                        return;
                    }
                    AppPrefs.setVideoFps(settingFragment.getActivity(), fps);
                    AppPrefs.putStringPref(settingFragment.getActivity(), AppPrefs.fpsStrKey, label);
                    settingFragment.fpsTv.setText(AppPrefs.getVideoFpsStr(settingFragment.getActivity()));
                    return;
                case 4:
                    // Stored codes do not follow button order: rb_0 stores 2, rb_1 stores 0, rb_2
                    // stores 1, and an unknown id stores 0.
                    switch (checkedId) {
                        case R.id.rb_0:
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_ORIENTATION_AUTO", "SettingFragment");
                            orientation = 2;
                            break;
                        case R.id.rb_1:
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_ORIENTATION_PORTRAIT", "SettingFragment");
                            orientation = 0;
                            break;
                        case R.id.rb_2:
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_ORIENTATION_LANDSCAPE", "SettingFragment");
                            orientation = 1;
                            break;
                        default:
                            orientation = 0;
                            break;
                    }
                    // Stored as a decimal string, so rb_0 writes "2" and readers of orientationKey
                    // must parse it.
                    AppPrefs.putStringPref(settingFragment.getActivity(), AppPrefs.orientationKey, "" + orientation);
                    String orientationText = settingFragment.getOrientationText(orientation);
                    settingFragment.orientationTv.setText(orientationText);
                    // Each time orientation is set, applyBestResolution runs with the fragment's
                    // cached codec capabilities, after the text view is updated.
                    VideoCodecHelper.applyBestResolution(settingFragment.getContext(), VideoCodecHelper.findMaxVideoCapabilities(settingFragment.codecInfos));
                    return;
                case 5:
                    // Ids rb_0 to rb_3 store countdown codes 0 to 3 with their matching string
                    // resources; an unknown id stores nothing but the text view is still refreshed
                    // from the saved value.
                    switch (checkedId) {
                        case R.id.rb_0:
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_COUNTDOWN_0S", "SettingFragment");
                            AppPrefs.setVideoCountdown(settingFragment.getActivity(), 0);
                            AppPrefs.setVideoCountdownStr(settingFragment.getActivity(), settingFragment.getString(R.string.setting_countdow_0s));
                            break;
                        case R.id.rb_1:
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_COUNTDOWN_3S", "SettingFragment");
                            AppPrefs.setVideoCountdown(settingFragment.getActivity(), 1);
                            AppPrefs.setVideoCountdownStr(settingFragment.getActivity(), settingFragment.getString(R.string.setting_countdow_3s));
                            break;
                        case R.id.rb_2:
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_COUNTDOWN_5S", "SettingFragment");
                            AppPrefs.setVideoCountdown(settingFragment.getActivity(), 2);
                            AppPrefs.setVideoCountdownStr(settingFragment.getActivity(), settingFragment.getString(R.string.setting_countdow_5s));
                            break;
                        case R.id.rb_3:
                            AnalyticsTracker.getInstance(settingFragment.getActivity()).logEvent("SETTINGS_CLICK_COUNTDOWN_10S", "SettingFragment");
                            AppPrefs.setVideoCountdown(settingFragment.getActivity(), 3);
                            AppPrefs.setVideoCountdownStr(settingFragment.getActivity(), settingFragment.getString(R.string.setting_countdow_10s));
                            break;
                        default:
                            break;
                    }
                    settingFragment.countdownTv.setText(AppPrefs.getVideoCountdownStr(settingFragment.getActivity()));
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Activity host: type 1 sends onChecked down the index-based resolution path.
     */
    public PurchaseClickListener(StartRecorderBackgroundActivity startRecorderBackgroundActivity, boolean checkFloatPermission) {
        this.type = 1;
        this.target = startRecorderBackgroundActivity;
        this.checkFloatPermission = checkFloatPermission;
    }

    /**
     * Fragment host: type 0 sends onChecked through the pickerType switch.
     */
    public PurchaseClickListener(SettingFragment settingFragment, boolean checkFloatPermission) {
        this.type = 0;
        this.target = settingFragment;
        this.checkFloatPermission = checkFloatPermission;
    }
}
