/*
 * A settings screen for recording options: it reads and writes resolution, quality in Mbps, frame
 * rate, orientation, countdown, audio, hide-window, shake-stop and watermark through
 * SettingsPrefs, and shows their labels in text rows. Each option row sets the static
 * currentDialogType and then opens a single-choice dialog. One shared listener branches on that
 * type, so the type must be set before the dialog appears. Resolution choices are checked against
 * the first H.264 encoder's capabilities, and a new orientation re-runs the automatic resolution
 * search. The save-location flow keeps the picked volume in storageVolume, which the warning
 * dialog, the tree-picker result and applySavePath all read. Purchase restore and event-bus events
 * feed back into the watermark switch.
 */
package com.obsavel.videoeditor.windowmanager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.appcompat.widget.SwitchCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Range;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.billing.BillingManager;

import com.facebook.FacebookSdk;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AdLauncher;
import com.obsavel.videoeditor.AppConstants;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.pro.ProFeatureGuide;
import com.obsavel.videoeditor.pro.ProStatus;
import com.obsavel.videoeditor.event.ProUnlockEvent;
import event.ResolutionChangedEvent;
import event.WatermarkChangedEvent;
import com.obsavel.videoeditor.observer.SettingChangeListener;
import com.obsavel.videoeditor.observer.SettingEvent;
import app.listeners.LogUtil;
import com.obsavel.videoeditor.tool.SettingsPrefs;
import com.obsavel.videoeditor.tool.ToastUtils;
import com.obsavel.videoeditor.view.RobotoRegularTextView;
import com.obsavel.videoeditor.storage.StorageUtils;
import com.obsavel.videoeditor.windowmanager.tracker.EventTracker;
import app.util3.DialogUtils;
import com.obsavel.videoeditor.util.SystemUtils;
import com.obsavel.videoeditor.util.ViewUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends BaseFragment
        implements View.OnClickListener, SettingChangeListener {
    /**
     * Encoder list for "video/avc". The first call to getVideoCapabilities or findCodecByName
     * fills it, and later calls reuse it.
     */
    private MediaCodecInfo[] codecInfos;

    /**
     * Static, so every instance shares it. onClick assigns it before opening a dialog, and the
     * option listener reads it only when an item is picked, which is how one listener serves every
     * option dialog.
     */
    private static int currentDialogType = 1;
    @BindView(R.id.ll_video_terms_restore)
    LinearLayout llVideoTermsRestore;

    private LinearLayout resolutionLayout;
    private TextView resolutionText;
    private LinearLayout qualityLayout;
    private TextView qualityText;
    private LinearLayout orientationLayout;
    private TextView orientationText;
    private LinearLayout orientationSdk23Layout;
    private LinearLayout fpsLayout;
    private TextView fpsText;
    private LinearLayout aboutUsLayout;
    private LinearLayout faqLayout;
    private LinearLayout countdownLayout;
    private TextView countdownText;
    private TextView copyrightText;
    private SwitchCompat recordAudioSwitch;
    private SwitchCompat hideWindowSwitch;
    private SwitchCompat shakeStopSwitch;
    private LinearLayout systemUiCrashLayout;
    Unbinder unbinder;

    /**
     * refreshWatermarkSwitch and disableWatermark both null-check this badge view before they
     * change its visibility.
     */
    View mProBadgeIv;
    @BindView(R.id.sc_watermark)
    SwitchCompat mWaterMarkSwitchCompat;
    @BindView(R.id.tv_save_path)
    RobotoRegularTextView mSavePathTv;
    @BindView(R.id.tv_save_path_name)
    RobotoRegularTextView mSavePathNameTv;
    /**
     * The volume last picked in the save-location dialog. showStorageWarning, onActivityResult and
     * applySavePath all read it. applySavePath dereferences it without a null check, so it must be
     * set before that runs.
     */
    StorageUtils.StorageVolumeInfo storageVolume;

    private ProgressDialog progressDialog;
    /**
     * Receives replies from BillingManager.checkPurchases. Every message first dismisses the
     * progress dialog, including codes not listed below. Code 100 posts the unlock event, marks
     * the user as pro, stores the watermark as off and refreshes the switch; 102 and 103 only show
     * a toast. Returning false lets the Handler's own handleMessage run afterwards. The same
     * handler is passed to ViewUtils.setDelayedLongClick.
     */
    private Handler callbackHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 100:
                    EventBus.getDefault().post(new ProUnlockEvent());
                    String message2 = getString(R.string.remove_ads_checking_succeed);
                    ToastUtils.show(message2, 1);
                    // Pro status is stored before the watermark write and refresh, so
                    // refreshWatermarkSwitch computes showBadge as false. The switch then shows
                    // the false that was just stored.
                    ProStatus.setPro(getActivity(), true);
                    SettingsPrefs.setWatermarkEnabled(getContext(), false);
                    refreshWatermarkSwitch();
                    break;
                case 102:
                    ToastUtils.show(getString(R.string.remove_ads_checking_failed), 1);
                    break;
                case 103:
                    String message = "Google Play init failed,please try it again";
                    ToastUtils.show(message, 1);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Save-path changes arrive on the app's own bus, and typed events arrive on the greenrobot
        // bus registered on the next line. onDestroyView removes both registrations.
        event.EventBus.getInstance().addListener(AppConstants.EVENT_SAVE_PATH_CHANGED, this);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // ButterKnife fills the @BindView fields and wires the @OnClick method. The returned
        // unbinder is kept so onDestroyView can release those bindings.
        unbinder = ButterKnife.bind(this, rootView);
        // bindViews must run before initListeners, because initListeners dereferences every layout
        // and switch that bindViews looks up.
        bindViews(rootView);
        initListeners();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        event.EventBus.getInstance().removeListener(AppConstants.EVENT_SAVE_PATH_CHANGED.intValue(), this);
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings({"AccessStaticViaInstance", "deprecation"})
    private void bindViews(View rootView) {
        resolutionLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_resolution);
        resolutionText = (TextView) rootView.findViewById(R.id.tv_video_resolution);
        qualityLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_quality);
        qualityText = (TextView) rootView.findViewById(R.id.tv_video_quality);
        qualityText.setText(SettingsPrefs.getQualityLabel(getActivity()));
        fpsLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_fps);
        fpsText = (TextView) rootView.findViewById(R.id.tv_video_fps);
        fpsText.setText(SettingsPrefs.getFpsLabel(getActivity()));
        orientationLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_orientation);
        orientationText = (TextView) rootView.findViewById(R.id.tv_video_orientation);
        orientationSdk23Layout = (LinearLayout) rootView.findViewById(R
                .id.ll_video_orientation_sdk23);
        TextView orientationSdk23Text = (TextView) rootView.findViewById(R.id
                .tv_video_orientation_skd23);
        // This switch is not seeded here; setUserVisibleHint sets its state from preferences.
        recordAudioSwitch = (SwitchCompat) rootView.findViewById(R.id.sc_record_audio);
        hideWindowSwitch = (SwitchCompat) rootView.findViewById(R.id.sc_hide_window);
        shakeStopSwitch = (SwitchCompat) rootView.findViewById(R.id.sc_shake_stop);
        aboutUsLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_about_us);
        faqLayout = (LinearLayout) rootView.findViewById(R.id.ll_setting_faq);
        systemUiCrashLayout = (LinearLayout) rootView.findViewById(R.id.ll_system_ui_carsh_reason);

        countdownLayout = (LinearLayout) rootView.findViewById(R.id.ll_video_countdown);
        countdownText = (TextView) rootView.findViewById(R.id.tv_video_countdown);
        countdownText.setText(SettingsPrefs.getCountdownLabel(getActivity()));

        copyrightText = (TextView) rootView.findViewById(R.id.tv_show_copyright);

        orientationLayout.setVisibility(View.VISIBLE);
        orientationSdk23Layout.setVisibility(View.GONE);
        // The stored orientation defaults to 2, which orientationName shows as auto. The same
        // value decides the width/height order during the resolution search.
        int orientationIndex = SettingsPrefs.getOrientation(getContext(), 2);
        autoSelectResolution(orientationIndex);
        String orientationText2 = orientationName(orientationIndex);
        orientationText.setText(orientationText2);
    }

    /**
     * Starts from the stored index (default 1) and walks toward smaller resolutions until the
     * encoder accepts the size for the given orientation. It then stores that index and its label
     * and shows the label. Non-pro users skip indices 0 and 1: a stored 0 becomes 1 at the first
     * check and 2 at the second. If nothing up to index 4 fits, nothing is stored and the label
     * stays as it was. This path passes the raw table size to isSizeSupported, with no
     * screen-ratio adjustment.
     */
    private void autoSelectResolution(int orientationIndex) {
        MediaCodecInfo.VideoCapabilities videoCapabilities2 = getVideoCapabilities();
        int initIndex = SettingsPrefs.getResolutionIndex(getContext(), 1);
        if (initIndex == 0 && !ProStatus.isPro(getContext())) {
            initIndex++;
        }

        if (initIndex == 1 && !ProStatus.isPro(getContext())) {
            initIndex++;
        }

        // For example, with orientation 0 and index 2 the size asked for is 480x720. If the
        // encoder rejects it, index 3 tries 360x480, then index 4 tries 240x360, and then the loop
        // ends.
        while (initIndex <= 4) {
            int[] resolutionSize = getResolutionSize(initIndex, orientationIndex);
            if (!videoCapabilities2.isSizeSupported(
                    resolutionSize[0], resolutionSize[1])) {
                initIndex++;
                continue;
            }
            SettingsPrefs.setResolutionIndex(getActivity(), initIndex);
            String resolutionText2 = resolutionLabel(initIndex);
            SettingsPrefs.setResolutionLabel(getActivity(), resolutionText2);
            this.resolutionText.setText(SettingsPrefs.getResolutionLabel(getActivity()));
            break;
        }
    }

    /**
     * Maps stored orientation values to labels: 0 is portrait, 1 landscape, 2 auto, and any other
     * value gives an empty label.
     */
    private String orientationName(int i) {
        switch (i) {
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

    /**
     * Opens the system folder picker for a whole document tree, asking for read, write and
     * persistable grants. The result arrives in onActivityResult under request code 0x01.
     */
    private void openDocumentPicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 0x01);
    }

    /**
     * Shows the stored save path and name. It falls back to resource defaults when
     * CodecUtils.isSavePathAvailable reports the path unavailable or the name is empty, and writes
     * those defaults back so later reads agree. It also syncs the watermark switch and attaches
     * its listener. It runs from onViewCreated and again from onSettingChanged, so the listener is
     * attached again on each run.
     */
    private void initSavePath() {
        String savePath = SettingsPrefs.getSavePath(getContext());
        String savePathName = SettingsPrefs.getSavePathName(getContext());

        if (!CodecUtils.isSavePathAvailable(getContext())) {
            savePathName = getString(R.string.default_save_path_name);
            SettingsPrefs.setSavePathName(getContext(), savePathName);
            // The default path is the resource string with one fixed folder token replaced by
            // another.
            savePath = getString(R.string.record_video_save_path).replace("1VRecorder",
                    "MobiRecorder");
            SettingsPrefs.setSavePath(getContext(), savePath);
        }

        if (TextUtils.isEmpty(savePathName)) {
            savePathName = getString(R.string.default_save_path_name);
            SettingsPrefs.setSavePathName(getContext(), savePathName);
        }

        mSavePathTv.setText(savePath);
        mSavePathNameTv.setText(savePathName);
        // On the first run the switch state is set before any listener is attached, so this
        // setChecked does not reach the lambda below. On later runs the listener from the earlier
        // run is still attached.
        refreshWatermarkSwitch();

        mWaterMarkSwitchCompat.setOnCheckedChangeListener((view, isChecked) -> {
            // While recording, toggle() restores the previous state. CompoundButton does not call
            // the listener again while it is already dispatching a change, so this revert does not
            // re-enter the lambda.
            if (SettingsPrefs.isRecordingActive()) {
                Toast.makeText(getContext(),
                        R.string.cant_config_watermark_when_recording, Toast.LENGTH_SHORT)
                        .show();
                mWaterMarkSwitchCompat.toggle();
                return;
            }
            // Turning the watermark off needs pro status or an int preference "watermark" equal to
            // 1. Otherwise the unlock guide opens and the switch flips back on. Turning it on is
            // always accepted.
            if (!isChecked && !ProStatus.isPro(getContext())
                    && SettingsPrefs.getInt(getContext(), "watermark", 0) != 1) {
                ProFeatureGuide.showUnlockGuide(
                        getContext(), "watermark");

                mWaterMarkSwitchCompat.toggle();
                return;
            }
            SettingsPrefs.setWatermarkEnabled(getContext(), isChecked);
            EventTracker.getInstance(getContext()).trackEvent(isChecked
                    ? "SETTING_CLICK_WATERMARK_ON" : "SETTING_CLICK_WATERMARK_OFF", "setting");
        });
    }

    /**
     * Runs for ProUnlockEvent: it hides the badge, stores the watermark as off and unchecks the
     * switch. The null checks cover events that arrive while no view is bound.
     */
    private void disableWatermark() {
        if (mProBadgeIv != null) {
            mProBadgeIv.setVisibility(View.GONE);
        }
        SettingsPrefs.setWatermarkEnabled(getContext(), false);
        if (mWaterMarkSwitchCompat != null) {
            mWaterMarkSwitchCompat.setChecked(false);
        }
    }

    /**
     * The badge shows only when the pro lock is on and the user is not pro. The stored flag is
     * read with showBadge as its default, and the switch is checked if either value is true, so a
     * locked user always sees it on. Example: with the lock on, no pro status and a stored false,
     * showBadge is true, so the switch is checked.
     */
    private void refreshWatermarkSwitch() {
        boolean showBadge = AdLauncher.isProLockEnabled(getContext())
                && !ProStatus.isPro(getContext());
        if (mProBadgeIv != null) {
            mProBadgeIv.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        }
        boolean waterMarkEnable = SettingsPrefs.isWatermarkEnabled(getContext(), showBadge);
        boolean checked = waterMarkEnable || showBadge;
        if (mWaterMarkSwitchCompat != null) {
            mWaterMarkSwitchCompat.setChecked(checked);
        }
    }

    /**
     * Handles the tree-picker result (request 0x01). If the URI is null, the fragment is detached
     * or storageVolume is still null, only a log line is written.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        super.onActivityResult(requestCode, resultCode, resultIntent);
        if (requestCode == 0x01 && resultCode == Activity.RESULT_OK && resultIntent != null) {
            Uri uri = resultIntent.getData();

            if (uri != null && getContext() != null && storageVolume != null) {
                LogUtil.debug("SettingFragment", "permissionUri:" + uri);
                String uuidStr = storageVolume.getUuid();
                try {
                    // The URI is decoded so its text can be compared with the plain tree form. A
                    // tree containing the volume uuid must be exactly the root: ".../tree/<uuid>:"
                    // passes, while ".../tree/<uuid>:Movies" reopens the permission dialog. A URI
                    // without the uuid skips this check. If decoding throws, the check is skipped
                    // and the grant is still taken.
                    String decodeUri = URLDecoder.decode(uri.toString(), "utf-8");
                    // a sub folder was picked instead of the volume root: ask again
                    if (decodeUri.contains(uuidStr) && !("content://com.android.externalstorage"
                            + ".documents/tree/" + uuidStr + ":").equals(decodeUri)) {
                        String volumeName = storageVolume.getLabel();
                        showSdPermissionDialog(volumeName);
                        return;
                    }
                } catch (UnsupportedEncodingException exception) {
                    exception.printStackTrace();
                }

                // A persistable grant keeps read and write access to the tree across restarts. The
                // URI string is stored in preferences under the SD-card tree key.
                getContext()
                        .getContentResolver().takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                SettingsPrefs.setSdCardTreeUri(getContext(), uri.toString());
                if (storageVolume != null) {
                    // Makes sure the save directory named by AppConstants.SAVE_DIR_NAME exists
                    // inside the granted tree, creating it when findFile returns null. Success or
                    // failure is only logged.
                    DocumentFile documentFile = DocumentFile.fromTreeUri(getContext(), uri);
                    DocumentFile mobiFile = documentFile.findFile(AppConstants.SAVE_DIR_NAME);
                    if (mobiFile == null) {
                        DocumentFile documentFile1 = documentFile.createDirectory
                                (AppConstants.SAVE_DIR_NAME);
                        if (documentFile1 != null) {
                            LogUtil.debug("SettingFragment", "create " + AppConstants.SAVE_DIR_NAME +
                                    "success");
                        } else {
                            LogUtil.debug("SettingFragment", "create " + AppConstants.SAVE_DIR_NAME +
                                    " failed");
                        }
                    }
                }
                // applySavePath turns this volume root into the app-specific folder path for
                // non-primary volumes.
                String path = storageVolume.getPath();
                String name = storageVolume.getName();
                applySavePath(path, name);
            } else {
                LogUtil.debug("SettingFragment", "permissionUri:null");
            }
        }
    }

    /**
     * Each case sets currentDialogType, the title, the item labels and the preselected index, then
     * one dialog is created at the end with the shared listener. The resolution case opens its own
     * dialog with the lock flag and returns early, so the final call is skipped. About and FAQ
     * clicks never land here, because initListeners replaces their listener with lambdas.
     */
    @Override
    public void onClick(View view) {
        final boolean adOpen = AdLauncher.isProLockEnabled(getContext());
        Boolean isPro = ProStatus.isPro(getContext());
        // True only when the pro lock is on and the user is not pro. The resolution dialog
        // receives it, and the listener checks it again when an item is picked.
        final boolean isLockPro = adOpen && !isPro;
        int selectIndex = 0;
        // Runs when an item is picked. While recording it shows a toast and ignores the pick.
        // Otherwise it branches on currentDialogType as set by the click that opened the dialog.
        // Each branch maps the radio id to a stored index and label, then refreshes that row's
        // text.
        DialogUtils.OptionCheckListener listitemListener
                = (radioGroup, checkedId, index) -> {
            if (SettingsPrefs.isRecording(getContext())) {
                Toast.makeText(getActivity(), R.string.recording_change_setting_toast,
                        Toast.LENGTH_LONG)
                        .show();
                return;
            }
            String key = "";
            // resolutionIndex starts at 4, so the rb_4 branch, which never assigns it, stores
            // index 4 with "240P". orientation starts at 0, so the rb_1 branch stores portrait.
            int resolutionIndex = 4;
            int orientation = 0;

            // 1 resolution, 2 quality, 3 fps, 4 orientation, 5 countdown
            switch (currentDialogType) {
                case 1:
                    switch (checkedId) {
                        case R.id.rb_0:
                            Analytics
                                    .logEvent(getActivity(), "SETTINGS_CLICK_RESOLUTION_1080");
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_RESOLUTION_1080", "SettingFragment");
                            key = "1080P";
                            resolutionIndex = 0;
                            break;
                        case R.id.rb_1:
                            Analytics
                                    .logEvent(getActivity(), "SETTINGS_CLICK_RESOLUTION_720");
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_RESOLUTION_720", "SettingFragment");
                            key = "720P";
                            resolutionIndex = 1;
                            break;
                        case R.id.rb_2:
                            Analytics
                                    .logEvent(getActivity(), "SETTINGS_CLICK_RESOLUTION_480");
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_RESOLUTION_480", "SettingFragment");
                            key = "480P";
                            resolutionIndex = 2;
                            break;
                        case R.id.rb_3:
                            Analytics
                                    .logEvent(getActivity(), "SETTINGS_CLICK_RESOLUTION_360");
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_RESOLUTION_360", "SettingFragment");
                            key = "360P";
                            resolutionIndex = 3;
                            break;
                        case R.id.rb_4:
                            Analytics
                                    .logEvent(getActivity(), "SETTINGS_CLICK_RESOLUTION_240");
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_RESOLUTION_240", "SettingFragment");
                            key = "240P";
                            break;
                        // An unexpected radio id falls back to index 0 and leaves key empty.
                        default:
                            resolutionIndex = 0;
                            break;
                    }
                    // The check uses the stored orientation, so a portrait setting tests the short
                    // side as width. An unsupported size shows a toast, and nothing is saved.
                    int[] resolutionSize = getResolutionSize(resolutionIndex, SettingsPrefs
                            .getOrientation(getContext(), 2));
                    if (!isResolutionSupported(resolutionSize[0],
                            resolutionSize[1])) {
                        ToastUtils.show(getString(R.string
                                .string_unsupported_resolution_text));

                        return;
                    }
                    // For locked users, dialog positions 0 and 1 open the unlock guide with a
                    // feature key and return before saving. Other positions are saved exactly as
                    // for unlocked users.
                    if (isLockPro) {
                        if (index == 0 || index == 1) {
                            ProFeatureGuide.showUnlockGuide(
                                    getContext(), index == 0 ? "record_1080p_setting" : "RECORD_720P");
                            return;
                        }
                        SettingsPrefs.setResolutionIndex(getActivity(), resolutionIndex);
                        SettingsPrefs.setResolutionLabel(getActivity(), key);
                    } else {
                        SettingsPrefs.setResolutionIndex(getActivity(), resolutionIndex);
                        SettingsPrefs.setResolutionLabel(getActivity(), key);
                    }

                    resolutionText.setText(SettingsPrefs.getResolutionLabel(getActivity()));
                    break;
                case 2:
                    // Quality positions 0 to 7 store indices 0 to 7 with labels from "12 Mbps"
                    // down to "1 Mbps". An unmatched id changes nothing, and the row keeps its
                    // previous label.
                    switch (checkedId) {
                        case R.id.rb_0:
                            Analytics
                                    .logEvent(getActivity(), "SETTINGS_CLICK_QUALITY_12");
                            SettingsPrefs.setQualityIndex(getActivity(), 0);
                            SettingsPrefs.setQualityLabel(getActivity(), "12 Mbps");
                            break;
                        case R.id.rb_1:
                            Analytics
                                    .logEvent(getActivity(), "SETTINGS_CLICK_QUALITY_8");
                            SettingsPrefs.setQualityIndex(getActivity(), 1);
                            SettingsPrefs.setQualityLabel(getActivity(), "8 Mbps");
                            break;
                        case R.id.rb_2:
                            Analytics
                                    .logEvent(getActivity(), "SETTINGS_CLICK_QUALITY_5");
                            SettingsPrefs.setQualityIndex(getActivity(), 2);
                            SettingsPrefs.setQualityLabel(getActivity(), "5 Mbps");
                            break;
                        case R.id.rb_3:
                            Analytics
                                    .logEvent(getActivity(), "SETTINGS_CLICK_QUALITY_4");
                            SettingsPrefs.setQualityIndex(getActivity(), 3);
                            SettingsPrefs.setQualityLabel(getActivity(), "4 Mbps");
                            break;
                        case R.id.rb_4:
                            Analytics
                                    .logEvent(getActivity(), "SETTINGS_CLICK_QUALITY_3");
                            SettingsPrefs.setQualityIndex(getActivity(), 4);
                            SettingsPrefs.setQualityLabel(getActivity(), "3 Mbps");
                            break;
                        case R.id.rb_5:
                            Analytics
                                    .logEvent(getActivity(), "SETTINGS_CLICK_QUALITY_2");
                            SettingsPrefs.setQualityIndex(getActivity(), 5);
                            SettingsPrefs.setQualityLabel(getActivity(), "2 Mbps");
                            break;
                        case R.id.rb_6:
                            Analytics
                                    .logEvent(getActivity(), "SETTINGS_CLICK_QUALITY_1_5");
                            SettingsPrefs.setQualityIndex(getActivity(), 6);
                            SettingsPrefs.setQualityLabel(getActivity(), "1.5 Mbps");
                            break;
                        case R.id.rb_7:
                            Analytics
                                    .logEvent(getActivity(), "SETTINGS_CLICK_QUALITY_1");
                            SettingsPrefs.setQualityIndex(getActivity(), 7);
                            SettingsPrefs.setQualityLabel(getActivity(), "1 Mbps");
                            break;

                    }

                    qualityText.setText(SettingsPrefs.getQualityLabel(getActivity()));
                    break;
                case 3:
                    // FPS positions 0 to 5 map to 60, 50, 40, 30, 25 and 15 FPS. Each pick is
                    // logged to both trackers before it is saved.
                    switch (checkedId) {
                        case R.id.rb_0:
                            Analytics.logEvent(getActivity(), "SETTINGS_CLICK_FPS_60");
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_FPS_60", "SettingFragment");

                            SettingsPrefs.setFpsIndex(getActivity(), 0);
                            SettingsPrefs.setFpsLabel(getActivity(), "60 FPS");
                            break;
                        case R.id.rb_1:
                            Analytics.logEvent(getActivity(), "SETTINGS_CLICK_FPS_50");
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_FPS_50", "SettingFragment");
                            SettingsPrefs.setFpsIndex(getActivity(), 1);
                            SettingsPrefs.setFpsLabel(getActivity(), "50 FPS");
                            break;
                        case R.id.rb_2:
                            Analytics.logEvent(getActivity(), "SETTINGS_CLICK_FPS_40");
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_FPS_40", "SettingFragment");
                            SettingsPrefs.setFpsIndex(getActivity(), 2);
                            SettingsPrefs.setFpsLabel(getActivity(), "40 FPS");
                            break;
                        case R.id.rb_3:
                            Analytics.logEvent(getActivity(), "SETTINGS_CLICK_FPS_30");
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_FPS_30", "SettingFragment");
                            SettingsPrefs.setFpsIndex(getActivity(), 3);
                            SettingsPrefs.setFpsLabel(getActivity(), "30 FPS");
                            break;
                        case R.id.rb_4:
                            Analytics.logEvent(getActivity(), "SETTINGS_CLICK_FPS_25");
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_FPS_25", "SettingFragment");
                            SettingsPrefs.setFpsIndex(getActivity(), 4);
                            SettingsPrefs.setFpsLabel(getActivity(), "25 FPS");
                            break;
                        case R.id.rb_5:
                            Analytics.logEvent(getActivity(), "SETTINGS_CLICK_FPS_15");
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_FPS_15", "SettingFragment");
                            SettingsPrefs.setFpsIndex(getActivity(), 5);
                            SettingsPrefs.setFpsLabel(getActivity(), "15 FPS");
                            break;
                    }
                    fpsText.setText(SettingsPrefs.getFpsLabel(getActivity()));
                    break;
                case 4:
                    // Dialog order is auto, portrait, landscape, while stored values are 0
                    // portrait, 1 landscape, 2 auto. So rb_0 stores 2, rb_1 keeps 0 and rb_2
                    // stores 1.
                    switch (checkedId) {
                        case R.id.rb_0:
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_ORIENTATION_AUTO", "SettingFragment");
                            orientation = 2;
                            break;
                        case R.id.rb_1:
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_ORIENTATION_PORTRAIT", "SettingFragment");
                            break;
                        case R.id.rb_2:
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_ORIENTATION_LANDSCAPE", "SettingFragment");
                            orientation = 1;
                            break;
                    }
                    SettingsPrefs.setOrientation(getActivity(), orientation);
                    String orientationText2 = orientationName(orientation);
                    orientationText.setText(orientationText2);
                    // A new orientation swaps width and height, so the resolution search runs
                    // again. It may move to a lower resolution that the encoder accepts in that
                    // orientation.
                    autoSelectResolution(orientation);

                    break;
                case 5:
                    // Countdown positions 0 to 3 store indices 0 to 3 with their localized labels.
                    switch (checkedId) {
                        case R.id.rb_0:
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_COUNTDOWN_0S", "SettingFragment");
                            SettingsPrefs.setCountdownIndex(getActivity(), 0);
                            SettingsPrefs.setCountdownLabel(getActivity(),
                                    getString(R.string.setting_countdow_0s));
                            break;
                        case R.id.rb_1:
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_COUNTDOWN_3S", "SettingFragment");
                            SettingsPrefs.setCountdownIndex(getActivity(), 1);
                            SettingsPrefs.setCountdownLabel(getActivity(),
                                    getString(R.string.setting_countdow_3s));
                            break;
                        case R.id.rb_2:
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_COUNTDOWN_5S", "SettingFragment");
                            SettingsPrefs.setCountdownIndex(getActivity(), 2);
                            SettingsPrefs.setCountdownLabel(getActivity(),
                                    getString(R.string.setting_countdow_5s));
                            break;
                        case R.id.rb_3:
                            EventTracker.getInstance(getActivity()).trackEvent(
                                    "SETTINGS_CLICK_COUNTDOWN_10S", "SettingFragment");
                            SettingsPrefs.setCountdownIndex(getActivity(), 3);
                            SettingsPrefs.setCountdownLabel(getActivity(),
                                    getString(R.string.setting_countdow_10s));
                            break;
                    }
                    countdownText.setText(SettingsPrefs.getCountdownLabel(getActivity()));
                    break;

            }
        };
        // A clicked view that matches no case keeps these empty items and this empty title.
        String[] strs = new String[0];
        String title = "";
        switch (view.getId()) {
            case R.id.ll_video_resolution:
                Analytics.logEvent(getActivity(), "SETTINGS_CLICK_RESOLUTION");
                currentDialogType = 1;
                title = getString(R.string.string_video_resolution);
                strs = new String[]{"1080p", "720p", "480p", "360p", "240p"};
                // Pro users default to index 0 and non-pro users to 2. A non-pro user whose stored
                // index is 0 or 1 is still shown 2, so a locked item is never preselected for
                // them. Example: non-pro with stored 1 gives selectIndex 2.
                selectIndex = SettingsPrefs.getResolutionIndex(getActivity(), isPro ? selectIndex : 2);
                if (selectIndex <= 1 && !isPro) {
                    selectIndex = 2;
                }
                DialogUtils.createSingleOptionDialog(getContext(),
                        title, strs, selectIndex, isLockPro,
                        false, false, 0, listitemListener, null);

                return;
            case R.id.ll_video_quality:
                Analytics.logEvent(getActivity(), "SETTINGS_CLICK_QUALITY");
                currentDialogType = 2;
                title = getString(R.string.string_video_quality);
                strs = new String[]{"12 Mbps", "8 Mbps", "5 Mbps", "4 Mbps", "3 Mbps", "2 Mbps",
                        "1.5 Mbps", "1 Mbps"};
                // The stored quality index defaults to 2, the "5 Mbps" entry.
                selectIndex = SettingsPrefs.getQualityIndex(getActivity(), 2);
                break;
            case R.id.ll_video_fps:
                Analytics.logEvent(getActivity(), "SETTINGS_CLICK_FPS");
                currentDialogType = 3;
                title = "FPS";
                strs = new String[]{"60 FPS", "50 FPS", "40 FPS", "30 FPS", "25 FPS", "15 FPS"};
                // The stored fps index defaults to 3, the "30 FPS" entry.
                selectIndex = SettingsPrefs.getFpsIndex(getActivity(), 3);
                break;
            case R.id.ll_video_orientation:
                currentDialogType = 4;
                title = getString(R.string.string_video_orientation_text);
                strs = new String[]{getString(R.string.orientation_auto),
                        getString(R.string.string_portrait),
                        getString(R.string.string_landscape)};
                // Converts the stored orientation to a dialog position: 0 becomes 1, 1 becomes 2,
                // and anything else keeps position 0 (auto).
                int recommendOrientation = SettingsPrefs.getOrientation(getActivity(), 2);

                switch (recommendOrientation) {
                    case 0:
                        selectIndex = 1;
                        break;
                    case 1:
                        selectIndex = 2;
                        break;
                }
                break;
            case R.id.ll_video_orientation_sdk23:
                // This row offers the same three items under type 6, with position 0 preselected
                // instead of a value read from preferences.
                currentDialogType = 6;
                title = getString(R.string.string_video_orientation_text);
                strs = new String[]{getString(R.string.orientation_auto),
                        getString(R.string.string_portrait),
                        getString(R.string.string_landscape)};
                break;
            case R.id.ll_video_countdown:
                currentDialogType = 5;
                title = getString(R.string.setting_countdown);
                strs = new String[]{getString(R.string.setting_countdow_0s),
                        getString(R.string.setting_countdow_3s),
                        getString(R.string.setting_countdow_5s),
                        getString(R.string.setting_countdow_10s)};
                // The stored countdown index defaults to 1.
                selectIndex = SettingsPrefs.getCountdownIndex(getActivity(), 1);
                break;
        }
        // Shared dialog for the quality, fps, orientation and countdown rows, always without the
        // lock flag.
        DialogUtils.createSingleOptionDialog(getActivity(), title, strs, selectIndex, false,
                false, false, 0, listitemListener, null);
    }

    /**
     * Maps a resolution index to a long and a short side: 0 is 1920x1080, 1 is 1280x720, 2 is
     * 720x480, 3 is 480x360, 4 is 360x240, and anything else is 1280x720. Orientation 0 returns
     * {short, long}; any other value returns {long, short}. For example, (1, 0) gives {720, 1280}
     * and (1, 2) gives {1280, 720}.
     */
    public static int[] getResolutionSize(int resolutionIndex, int orientationIndex) {
        int height;
        int width;
        switch (resolutionIndex) {
            case 0:
                height = 1920;
                width = 1080;
                break;
            case 1:
                height = 1280;
                width = 720;
                break;
            case 2:
                height = 720;
                width = 480;
                break;
            case 3:
                height = 480;
                width = 360;
                break;
            case 4:
                height = 360;
                width = 240;
                break;
            default:
                height = 1280;
                width = 720;
                break;
        }
        if (orientationIndex == 0) {
            return new int[]{width, height};
        }
        return new int[]{height, width};
    }

    /**
     * Uses the same index table as getResolutionSize, so both fall back to 720P for an unknown
     * index.
     */
    public static String resolutionLabel(int resolutionIndex) {
        switch (resolutionIndex) {
            case 0:
                return "1080P";
            case 1:
                return "720P";
            case 2:
                return "480P";
            case 3:
                return "360P";
            case 4:
                return "240P";
            default:
                return "720P";
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSavePath();
    }

    @SuppressLint("NonConstantResourceId")
    @OnClick({R.id.savePathLayout, R.id.rateUsLl, R.id.ll_video_terms_restore})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.savePathLayout:
                EventTracker.getInstance(getActivity()).trackEvent("SETTING_LOCATION",
                        "SettingFragment");

                // Only volumes whose state passes every filter below are listed. The strings are
                // Environment media-state values, and any state not named, such as "mounted", is
                // kept.
                List<StorageUtils.StorageVolumeInfo> storageVolumes = StorageUtils
                        .getStorageVolumes(getContext());

                String curSavePath = SettingsPrefs.getSavePath(getContext());
                List<SpannableStringBuilder> listItem = new ArrayList<>();
                // volumes in the same order as the dialog items
                List<StorageUtils.StorageVolumeInfo> shownVolumes = new ArrayList<>();
                // Stays -1, meaning no item is preselected, when no listed volume matches.
                int selectIndex = -1;
                for (int i = 0; i < storageVolumes.size(); i++) {
                    StorageUtils.StorageVolumeInfo volumeInfo = storageVolumes.get(i);
                    if ("removed".equals(volumeInfo.getState())
                            || "bad_removal".equals(volumeInfo.getState())
                            || "mounted_ro".equals(volumeInfo.getState())
                            || "checking".equals(volumeInfo.getState())) {
                        continue;
                    }
                    if ("ejecting".equals(volumeInfo.getState())) {
                        continue;
                    }
                    if ("nofs".equals(volumeInfo.getState())) {
                        continue;
                    }
                    if ("unknown".equals(volumeInfo.getState())) {
                        continue;
                    }
                    if ("unmounted".equals(volumeInfo.getState())) {
                        continue;
                    }
                    if ("unmountable".equals(volumeInfo.getState())) {
                        continue;
                    }
                    if ("shared".equals(volumeInfo.getState())) {
                        continue;
                    }
                    String path = volumeInfo.getPath();
                    // With a stored path, the volume whose path is a prefix of it is preselected,
                    // and a later match overwrites an earlier one. With no stored path, the
                    // primary volume is preselected. listItem.size() is the position the item is
                    // about to get.
                    if (!TextUtils.isEmpty(curSavePath)) {
                        if (curSavePath.startsWith(path)) {
                            selectIndex = listItem.size();
                        }
                    } else if (volumeInfo.isPrimary()) {
                        selectIndex = listItem.size();

                    }
                    // Space figures come from java.io.File on the volume root. Only usable space
                    // is shown; free and total space are logged.
                    File file = new File(path);
                    long usableSpace = file.getUsableSpace();
                    long freeSpace = file.getFreeSpace();
                    long totalSpace = file.getTotalSpace();
                    String usableS = StorageUtils.formatSize(usableSpace);
                    String freeS = StorageUtils.formatSize(freeSpace);
                    String totalS = StorageUtils.formatSize(totalSpace);
                    LogUtil.debug("SettingFragment", "usableSpace:" + usableS +
                            "  freeSpace：" +
                            freeS + " totalSpace:" + totalS);
                    String availableText = getString(R.string
                            .available);
                    String usableSpaceText = usableS + " " + availableText;
                    String name = volumeInfo.getName();
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(name).append("\n");
                    spannableStringBuilder.append(usableSpaceText);
                    // Each item reads "Name\nX available". The name plus its newline, offsets 0 to
                    // name.length()+1, get 15sp; the space text after them gets 12sp and a fixed
                    // grey. Example: for the name "USB" (3 chars), 15sp covers 0 to 4, and 12sp
                    // plus the colour cover 4 to 4 plus the text length.
                    int textSize12 = (int) TypedValue.applyDimension(TypedValue
                                    .COMPLEX_UNIT_SP,
                            12, getResources().getDisplayMetrics());
                    int textSize15 = (int) TypedValue.applyDimension(TypedValue
                                    .COMPLEX_UNIT_SP,
                            15, getResources().getDisplayMetrics());


                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSize12), name.length
                                    () + 1,
                            name.length() + usableSpaceText.length() + 1, Spanned
                                    .SPAN_INCLUSIVE_EXCLUSIVE);

                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(textSize15), 0, name
                                    .length() + 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor
                                    ("#8c8c8c"))
                            , name.length() + 1, name.length() + usableSpaceText.length() + 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    listItem.add(spannableStringBuilder);
                    shownVolumes.add(volumeInfo);
                }
                SpannableStringBuilder[] items = new SpannableStringBuilder[listItem.size()];
                listItem.toArray(items);

                // The callback's index lines up with shownVolumes, because both lists are filled
                // in the same loop iteration.
                DialogUtils.createSingleOptionDialog(getActivity(),
                        getString(R.string.setting_video_location), items, selectIndex, false,
                        false, false, 0, (radioGroup, checkedId, index) -> {
                            if (SettingsPrefs.isRecording(null)) {
                                Toast.makeText(getContext(),
                                        R.string.cant_change_path_when_recording, Toast.LENGTH_LONG)
                                        .show();
                                return;
                            }
                            // storageVolume is set before either branch, because
                            // showStorageWarning's OK button and applySavePath both read it.
                            storageVolume = shownVolumes.get(index);
                            String path = storageVolume.getPath();
                            // A non-primary volume must be confirmed in a warning dialog first.
                            // The primary volume is applied at once and tracked.
                            if (!storageVolume.isPrimary()) {
                                showStorageWarning();
                            } else {
                                applySavePath(path, storageVolume.getName());
                                EventTracker.getInstance(getContext())
                                        .trackEvent("SETTING_LOC_INTERNAL", "SettingFragment");

                            }
                        }, null);

                break;
            case R.id.rateUsLl:
                AtomicInteger rateCount = new AtomicInteger(0);
                EventTracker.getInstance(getContext())
                        .trackEvent("SETTING_RATEUS",
                                "点击RateUs");
                break;
            case R.id.ll_video_terms_restore:
                // Without a network connection or Google Play, an error dialog appears and no
                // check starts. Otherwise a progress dialog is shown, and callbackHandler
                // dismisses it when a reply arrives.
                if (!SystemUtils.isNetworkAvailable(getActivity())
                        || !VideoEditorApplication.isGooglePlayAvailable()) {
                    showSettingsDialog();
                    break;
                }
                // Kept in a field so callbackHandler can dismiss it from its message handler.
                progressDialog = ProgressDialog.show(getActivity(), "", getString(R
                        .string.remove_ads_checking));
                BillingManager.getInstance()
                        .checkPurchases(callbackHandler, getActivity());

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResolutionChangedEvent event) {
        if (resolutionText != null) {
            resolutionText.setText(SettingsPrefs.getResolutionLabel(getActivity()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProUnlockEvent event) {
        disableWatermark();
    }

    /**
     * Confirmation for a non-primary volume. Only OK applies storageVolume as the save path and
     * logs the choice; cancel keeps the previous path.
     */
    private void showStorageWarning() {
        AlertDialog.Builder alertDialog =
                new AlertDialog.Builder(getContext())
                        .setView(R.layout.save_path_sd_card_uninsatll_app_hint_layout)
                        .setPositiveButton(R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            applySavePath(storageVolume.getPath(), storageVolume.getName());
                            EventTracker.getInstance(getContext())
                                    .trackEvent("SETTING_LOC_SD",
                                            "SettingFragment");

                        })
                        .setNegativeButton(R.string.cancel, (dialog, which) -> {
                            dialog.dismiss();
                        });
        alertDialog
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WatermarkChangedEvent event) {
        refreshWatermarkSwitch();
    }

    private Dialog settingsDialog;

    /**
     * The error dialog is built once and shown again on later restore attempts.
     */
    private void showSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = DialogUtils.createGoogleConnFailDialog(getActivity(), true,
                    null,
                    null, null);
        }

        settingsDialog.show();
    }

    /**
     * Names the volume that needs a grant. OK reopens the tree picker, so the cycle repeats until
     * the root is chosen or the user cancels.
     */
    private void showSdPermissionDialog(String volumeName) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.sd_permission)
                .setMessage(getString(R.string.sd_permission_msg, volumeName))
                .setPositiveButton(R.string.ok,
                        (dialog, which) -> openDocumentPicker())
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> {
                        }).show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (recordAudioSwitch != null) {
            recordAudioSwitch.setChecked(
                    SettingsPrefs.isRecordAudioEnabled(getActivity()));
        }
    }

    /**
     * Attaches the click and change listeners and seeds the hide-window and shake switches. Those
     * two switches get their stored values before their listeners are attached, so the initial
     * setChecked records no event.
     */
    private void initListeners() {
        countdownLayout.setOnClickListener(this);
        resolutionLayout.setOnClickListener(this);

        qualityLayout.setOnClickListener(this);
        fpsLayout.setOnClickListener(this);
        orientationLayout.setOnClickListener(this);
        orientationSdk23Layout.setOnClickListener(this);

        // These setOnClickListener(this) calls are replaced further down by lambdas that open the
        // about and FAQ activities.
        aboutUsLayout.setOnClickListener(this);
        faqLayout.setOnClickListener(this);

        recordAudioSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                Analytics
                        .logEvent(getActivity(), "SETTINGS_CLICK_AUDIO_ON");
                EventTracker.getInstance
                        (getActivity()).trackEvent("SETTINGS_CLICK_AUDIO_ON",
                        "SettingFragment");
            } else {
                Analytics.logEvent(getActivity(),
                        "SETTINGS_CLICK_AUDIO_OFF");
                EventTracker.getInstance
                        (getActivity()).trackEvent("SETTINGS_CLICK_AUDIO_OFF",
                        "SettingFragment");
            }

            SettingsPrefs.setRecordAudioEnabled(getActivity(), isChecked);
            // Besides storing the flag, the new value is broadcast on the app bus under id 4354.
            event.EventBus.getInstance().sendEvent(4354, isChecked);
        });

        aboutUsLayout.setOnClickListener(view -> {
            EventTracker.getInstance(FacebookSdk.getApplicationContext())
                    .trackEvent("SETTING_ABOUTUS", "点击关于我们");
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
        });
        faqLayout.setOnClickListener(view -> {
            EventTracker.getInstance(FacebookSdk.getApplicationContext()).trackEvent("SETTING_FAQ",
                    "点击FAQ");
            startActivity(new Intent(getActivity(), FAQActivity.class));
        });
        boolean isHideWindow = SettingsPrefs.isHideWindowEnabled(getActivity());
        hideWindowSwitch.setChecked(isHideWindow);

        boolean isShakeStop = SettingsPrefs.isShakeStopEnabled(getActivity());
        shakeStopSwitch.setChecked(isShakeStop);
        // Each change logs the same event name to both trackers, then stores the flag.
        hideWindowSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                Analytics.logEvent(getActivity(), "SETTINGS_CLICK_HIDE_ON");
                EventTracker.getInstance
                        (getActivity()).trackEvent("SETTINGS_CLICK_HIDE_ON",
                        "SettingFragment");
            } else {
                Analytics.logEvent(getActivity(),
                        "SETTINGS_CLICK_HIDE_OFF");
                EventTracker.getInstance
                        (getActivity()).trackEvent("SETTINGS_CLICK_HIDE_OFF",
                        "SettingFragment");
            }
            SettingsPrefs.setHideWindowEnabled(getActivity(), isChecked);
            LogUtil.info("SettingFragment", "b =" + isChecked);
        });
        // Same pattern for shake-stop, tracked only through EventTracker.
        shakeStopSwitch.setOnCheckedChangeListener((view, b) -> {
            if (b) {
                EventTracker.getInstance(getActivity())
                        .trackEvent("SETTING_SHAKE_ON", "打开shake功能");
            } else {
                EventTracker.getInstance(getActivity())
                        .trackEvent("SETTING_SHAKE_OFF", "关闭shake功能");
            }
            SettingsPrefs.setShakeStopEnabled(getActivity(), b);
            LogUtil.info("SettingFragment", "b =" + b);
        });
        // The overlay-permission row is shown and wired only on API 23 and above, where
        // ACTION_MANAGE_OVERLAY_PERMISSION exists.
        if (Build.VERSION.SDK_INT >= 23) {
            systemUiCrashLayout.setVisibility(View.VISIBLE);
            systemUiCrashLayout.setOnClickListener(v -> {
                Analytics.logEvent(getActivity(), "SETTINGS_CLICK_FIX");
                openOverlayPermission(getActivity());
            });
        }
        ViewUtils.setDelayedLongClick(callbackHandler, copyrightText, 20 * 1000,
                view -> {
                    DialogUtils.createAdServerDialog(getContext()).show();
                    return true;
                });
    }

    /**
     * Returns the video capabilities of the first "video/avc" encoder in the cached list.
     * findCodecByName looks that name up in the same array, so the first entry with that name
     * comes back. The list must hold at least one encoder.
     */
    private MediaCodecInfo.VideoCapabilities getVideoCapabilities() {
        if (codecInfos == null) {
            codecInfos = CodecUtils.getEncoderInfos("video/avc");
        }
        MediaCodecInfo codec = findCodecByName(codecInfos[0].getName());
        MediaCodecInfo.CodecCapabilities capabilities = codec.getCapabilitiesForType
                ("video/avc");
        return capabilities.getVideoCapabilities();
    }

    /**
     * Runs a linear search of the cached encoders for an exact name match, filling the cache first
     * if needed. It returns null for a null name or when nothing matches.
     */
    private MediaCodecInfo findCodecByName(String name) {
        if (name == null) {
            return null;
        }
        if (codecInfos == null) {
            codecInfos = CodecUtils.getEncoderInfos("video/avc");
        }

        MediaCodecInfo codecInfo = null;
        for (int i = 0; i < codecInfos.length; ++i) {
            MediaCodecInfo info = codecInfos[i];
            if (info.getName().equals(name)) {
                codecInfo = info;
                break;
            }
        }
        if (codecInfo == null) {
            return null;
        }
        return codecInfo;
    }

    /**
     * Adjusts a requested size before asking isSizeSupported. The height is rebuilt from the
     * screen ratio when one is known and made even, and the sides are ordered long by short. Each
     * side is then rounded down to the encoder's alignment and clamped to a range. The result is
     * the encoder's verdict on the adjusted size, not on the table size that was passed in.
     */
    private boolean isResolutionSupported(int width, int height) {

        float screenRatio = AdLauncher.getScreenRatio(getActivity());
        // Example: width 720 with a ratio of 0.5 gives height 1440. A ratio of zero keeps the
        // passed height.
        if (screenRatio != 0f) {
            height = (int) (width / screenRatio);
        }
        // An odd height loses one, so 721 becomes 720.
        if ((height & 0x1) == 1) {
            height--;
        }
        MediaCodecInfo.VideoCapabilities videoCapabilities = getVideoCapabilities();
        Range<Integer> supportedHeights = videoCapabilities.getSupportedHeights();
        Range<Integer> supportedWidths = videoCapabilities.getSupportedWidths();

        // getSupportedHeightsFor and getSupportedWidthsFor throw IllegalArgumentException for an
        // unsupported size. Wrapping the logging keeps such a throw from aborting the check.
        try {
            LogUtil.debug("SettingFragment", "support H:" + supportedHeights.getLower() +
                    "~" + supportedHeights.getUpper());
            LogUtil.debug("SettingFragment", "support W:" + supportedWidths.getLower() +
                    "~" + supportedWidths.getUpper());
            LogUtil.debug("SettingFragment",
                    "the height for supporting W:" + width + " is: " +
                            videoCapabilities.getSupportedHeightsFor
                                    (width));
            LogUtil.debug("SettingFragment",
                    "the width for supporting H:" + height +
                            " is: " + videoCapabilities
                            .getSupportedWidthsFor(height));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Orders the sides long by short: 720x1440 becomes width 1440 and height 720.
        if (width < height) {
            int temp = width;
            width = Math.max(width, height);
            height = Math.min(temp, height);
        }
        // Integer division rounds down to the alignment. With an alignment of 16, 1000 becomes
        // 992.
        width = width / videoCapabilities.getWidthAlignment() *
                videoCapabilities.getWidthAlignment();
        if (width < supportedWidths.getLower()) {
            width = supportedWidths.getLower();
        }
        // When the width is capped, the height is recomputed as the capped width times the screen
        // ratio.
        if (width > supportedWidths.getUpper()) {
            width = supportedWidths.getUpper();
            height = (int) (width * AdLauncher.getScreenRatio(getActivity()));
        }
        height = height / videoCapabilities.getHeightAlignment() *
                videoCapabilities.getHeightAlignment();
        if (height < supportedHeights.getLower()) {
            height = supportedHeights.getLower();
        }
        if (height > supportedWidths.getUpper()) {
            height = supportedWidths.getUpper();
        }
        return videoCapabilities.isSizeSupported(width, height);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean openOverlayPermission(Context context) {
        if (context == null) {
            return false;
        }
        Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + "com.android.systemui"));
        if (canHandleIntent(context.getApplicationContext(), settingsIntent)) {
            startActivityForResult(settingsIntent, 0);
            return true;
        }
        return false;
    }

    /**
     * Returns true when at least one resolved activity is exported. Null entries are skipped, and
     * a null or empty list gives false.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        if (list != null) {
            for (ResolveInfo info : list) {
                if (info != null && info.activityInfo != null && info.activityInfo.exported) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The primary volume always gets the default path from resources, and the path argument is
     * ignored. Other volumes get "<path>/Android/data/<package>/<SAVE_DIR_NAME>", created when
     * missing, with the mkdirs result only logged. It stores the path, the passed name and whether
     * the volume is primary, then shows the path and storageVolume's own name. storageVolume must
     * be non-null.
     */
    private void applySavePath(String path, String name) {
        if (storageVolume.isPrimary()) {
            path = getString(R.string.record_video_save_path).replace("1VRecorder",
                    "MobiRecorder");
        } else {
            path = path + File.separator + "Android" + File.separator + "data" + File.separator
                    + getContext().getPackageName() + File.separator + AppConstants.SAVE_DIR_NAME;
            File file = new File(path);
            if (!file.exists()) {
                LogUtil.debug("SettingFragment", "mkdirs:" + file.mkdirs());
            }
        }
        SettingsPrefs.setSavePath(getContext(), path);
        SettingsPrefs.setSavePathName(getContext(), name);
        SettingsPrefs.setSavePathInternal(getContext(), storageVolume.isPrimary());
        String displayName = storageVolume.getName();
        mSavePathNameTv.setText(displayName);
        mSavePathTv.setText(path);
    }

    @Override
    public void onSettingChanged(SettingEvent event) {
        if (event.getEventId() == AppConstants
                .EVENT_SAVE_PATH_CHANGED
                .intValue() && getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(this::initSavePath);
        }
    }
}
