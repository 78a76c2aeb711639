/*
 * Builds and runs the settings screen. onCreate inflates the layout and finds each row. It sets
 * visibility from the version flags, stored preferences, screen size, locale and the manifest
 * channel value. Most rows are handed to listener objects that receive this activity, while the
 * four social buttons are handled by onClick here. Each switch gets its stored state before its
 * listener is attached. A receiver registered in onResume and unregistered in onDestroy closes the
 * screen when the language broadcast arrives.
 */
package com.obsavel.videoeditor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.PowerAdResponse;
import com.obsavel.videoeditor.tool.AppPrefs;
import app.capture.ui.DisplayUtils;
import app.capture.ui.Logger;
import app.export2.UserPrefs;
import app.fx.FxConfig;
import app.listeners.ChangelogClickListener;
import app.listeners.FaceResolutionClickListener;
import app.listeners.LockScreenSwitchListener;
import app.listeners.LogoutClickListener;
import app.listeners.SendAppClickListener;
import app.listeners.SettingAboutClickListener;
import app.listeners.SettingCheckListener;
import app.listeners.SettingEditTipsListener;
import app.listeners.SettingEvaluateClickListener;
import app.listeners.SettingFaqClickListener;
import app.listeners.SettingGuideClickListener;
import app.listeners.SettingHwAccListener;
import app.listeners.SettingItemClickListener;
import app.listeners.SettingLongClickListener;
import app.listeners.SettingResetClickListener;
import app.listeners.SettingShareCheckedListener;
import app.listeners.SettingTouchListener;
import app.listeners.SettingUpgradeClickListener2;
import app.listeners.SettingsDialogClickListener;
import app.listeners.UpdateClickListener;
import app.util.CommonUtils;
import app.util3.DeviceUtil;

import java.util.Locale;

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    public static int sCurrentTab = 1;
    public Toolbar toolbar;
    public Context context;
    public Button backButton;
    public LinearLayout groupBuyLayout;
    public LinearLayout probetaLayout;
    public TextView probetaText;
    public LinearLayout watermarkWipeLayout;
    public LinearLayout watermarkLayout;
    public LinearLayout videoBackgroundLayout;
    public SwitchCompat powerAccelSwitch;
    public RelativeLayout powerAccelLayout;
    public ImageView newPowerIcon;
    /**
     * Starts at 0 and is set in onCreate to 1 for the beta build, 2 for the pro build and 3 for
     * the full build; other builds leave it at 0.
     */
    public int payState = 0;
    public LinearLayout editGuideLayout;
    public LinearLayout editorLayout;
    public LinearLayout exportModeLayout;
    public LinearLayout pathLayout;
    public LinearLayout languageLayout;
    public LinearLayout rateLayout;
    public RelativeLayout updateLayout;
    public LinearLayout evaluateLayout;
    public LinearLayout aboutLayout;
    public LinearLayout squareModeLayout;
    public SwitchCompat pushSwitch;
    public SwitchCompat fileScanSwitch;
    public LinearLayout hardwareAccelLayout;
    public SwitchCompat hardwareAccelSwitch;
    public Button facebookButton;
    public Button twitterButton;
    public Button instagramButton;
    public Button youtubeButton;
    public LinearLayout guideLayout;
    public LinearLayout feedbackLayout;
    public LinearLayout helpLayout;
    public LinearLayout termsPrivacyLayout;
    public LinearLayout changelogLayout;
    public LinearLayout sendAppLayout;
    public LinearLayout signOutLayout;
    /**
     * Read from the UMENG_CHANNEL manifest metadata in onCreate and compared against "CHUANYIN" at
     * the end of onCreate to hide the purchase rows.
     */
    public String umengChannel;
    public ImageView updateIcon;
    public TextView faceResolutionText;
    public TextView qualitySubtitle;
    public TextView exportSubtitle;


    /**
     * Sends an implicit ACTION_VIEW intent for the parsed URL, so the system picks the app that
     * opens it (browser or the service's own app).
     */
    public final void openUrl(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * The group-buy and pro/beta rows are always shown or hidden together. onCreate calls this
     * once from the version check and may call it again for the channel check, and the last call
     * wins.
     */
    public final void setGroupBuyVisible(boolean currentState) {
        if (!currentState) {
            groupBuyLayout.setVisibility(View.GONE);
            probetaLayout.setVisibility(View.GONE);
        } else {
            probetaLayout.setVisibility(View.VISIBLE);
            groupBuyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only logs the request code, result code and intent; no result changes any setting here.
        Logger.logDebug("onActivityResult", "onActivityResult(" + requestCode + "," + resultCode + "," + intent);
    }

    @Override
    public void onBackPressed() {
        // The flag is stored as a string and only the exact text "false" counts. In that case
        // MainActivity is started before this screen finishes; otherwise the activity only
        // finishes.
        if (AppPrefs.getAppRunningFlag(context).equals("false")) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            startActivity(intent);
        }
        this.finish();

    }

    public long lastTapTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Tries the Facebook app's own URI first. If starting it throws, for example because
            // no installed app handles that scheme, it falls back to the mobile web page.
            case R.id.setting_follow_facebook: {
                CommonUtils.logPair("LEAD_SETTINGS_CLICK", "Facebook");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/exampleapp"));
                    startActivity(intent);
                }
                break;
            }

            // Twitter, Instagram and YouTube go straight to a web URL through openUrl, with no
            // app-specific attempt first.
            case R.id.setting_follow_twitter: {
                CommonUtils.logPair("LEAD_SETTINGS_CLICK", "Twitter");
                openUrl("https://twitter.com/exampleapp");
                break;
            }

            case R.id.setting_follow_instagram: {
                CommonUtils.logPair("LEAD_SETTINGS_CLICK", "Instagram");
                openUrl("https://www.instagram.com/exampleapp");
                break;
            }

            case R.id.setting_follow_youtube: {
                CommonUtils.logPair("LEAD_SETTINGS_CLICK", "Youtube");
                openUrl("https://www.youtube.com/channel/UC0000000000000000000000");
                break;
            }

            // Views not listed above are ignored. Only the four social buttons register this
            // activity as their click listener.
            default: {
                break;
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        Handler handler = new Handler();

        context = this;

        // read the distribution channel from the manifest metadata
        try {
            // NameNotFoundException is only logged, which leaves umengChannel null.
            umengChannel = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // set Toolbar, the back button
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.setting));
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        // A transparent 56×56 dp button is added to the right end of the toolbar; tapping it runs
        // SettingResetClickListener with this activity.
        backButton = new Button(context);
        backButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 56.0F), DisplayUtils.dpToPx(context, 56.0F));
        layoutParams.gravity = Gravity.RIGHT;
        toolbar.addView(backButton, layoutParams);
        backButton.setOnClickListener(new SettingResetClickListener(this));

        groupBuyLayout = (LinearLayout) findViewById(R.id.ln_setting_group_buy);
        probetaLayout = (LinearLayout) findViewById(R.id.ln_setting_buyprobeta);
        probetaText = (TextView) findViewById(R.id.tex_setting_probeta);
        watermarkWipeLayout = (LinearLayout) findViewById(R.id.ln_wipeoff_watermark);
        watermarkLayout = (LinearLayout) findViewById(R.id.ln_setting_watermark);
        videoBackgroundLayout = findViewById(R.id.ln_setting_video_background);
        powerAccelLayout = (RelativeLayout) findViewById(R.id.rl_setting_power_hardware_acceleration);
        powerAccelSwitch = findViewById(R.id.bt_setting_power_hardware_acceleration);
        newPowerIcon = findViewById(R.id.iv_new_power_setting);
        String materialProUnlockRequest = UserPrefs.getMaterialProUnlockRequest(context);

        // The power-acceleration row needs both a non-empty stored JSON string and the country
        // check to pass. Otherwise, or when the parsed unlock interval is 0 or less, the row stays
        // hidden.
        if (!TextUtils.isEmpty(materialProUnlockRequest) && UserPrefs.isCharglockCountry(context)) {
            PowerAdResponse powerAdResponse = new Gson().fromJson(materialProUnlockRequest.toString(),
                    PowerAdResponse.class);
            if (powerAdResponse.getUnlock_interval_day() > 0) {
                powerAccelLayout.setVisibility(View.VISIBLE);
                SharedPreferences prefs2 = context.getSharedPreferences(
                        "user_info", Context.MODE_MULTI_PROCESS);
                boolean PowerSettingNewStatus  = prefs2.getBoolean(
                        "PowerSettingNewStatus", false);

                // The "new" badge stays visible until PowerSettingNewStatus in the user_info
                // preferences becomes true.
                if(!PowerSettingNewStatus){
                    newPowerIcon.setVisibility(View.VISIBLE);
                }else{
                    newPowerIcon.setVisibility(View.GONE);
                }

                // The checked state is applied before the listener is attached, so restoring the
                // stored value does not fire LockScreenSwitchListener.
                powerAccelSwitch.setChecked(getSharedPreferences(
                        "user_info", Context.MODE_MULTI_PROCESS).getBoolean("PowerContScreenStatus",false));
                powerAccelSwitch.setOnCheckedChangeListener(new LockScreenSwitchListener(this));
            } else {
                powerAccelLayout.setVisibility(View.GONE);
            }
        } else {
            powerAccelLayout.setVisibility(View.GONE);
        }

        // The checks run in order, so a build reporting more than one flag takes the first match:
        // beta over pro over full.
        if (VideoEditorApplication.isBetaVersion()) {
            payState = 1;
            probetaText.setText(R.string.setting_pay);
            setGroupBuyVisible(true);

        } else if (VideoEditorApplication.isProVersion()) {
            payState = 2;
            probetaText.setText(R.string.setting_updateto_normal_version);
            setGroupBuyVisible(false);

        } else if (VideoEditorApplication.isFullVersion()) {
            payState = 3;
            setGroupBuyVisible(false);

        } else {
            setGroupBuyVisible(false);

        }

        watermarkWipeLayout.setVisibility(View.GONE);
        editGuideLayout = (LinearLayout) findViewById(R.id.ln_setting_edit_guide);
        editorLayout = (LinearLayout) findViewById(R.id.ln_setting_editor);
        LinearLayout faceResolutionLayout = (LinearLayout) findViewById(R.id.ln_setting_face_resolution);
        faceResolutionLayout.setOnClickListener(new FaceResolutionClickListener(this));
        faceResolutionText = (TextView) findViewById(R.id.tv_setting_face_resolution);
        String[] faceResolutionArray = getResources().getStringArray(
                R.array.gif_quality);
        // The stored type indexes the gif_quality string array, with 1 as the default when nothing
        // is stored.
        faceResolutionText.setText(faceResolutionArray[AppPrefs.getFaceResolutionType(context, 1)]);
        exportModeLayout = findViewById(R.id.ln_setting_export_mode);
        exportModeLayout.setVisibility(View.GONE);

        qualitySubtitle = (TextView) findViewById(R.id.tv_setting_quality_subtitle);
        exportSubtitle = (TextView) findViewById(R.id.tv_setting_export_subtitle);
        String[] qualityModes = {getString(R.string.export_mode_manual),
                getString(R.string.export_mode_fast),
                getString(R.string.export_mode_hd)};

        // Export type indexes the three-entry array in the order manual, fast, HD. The default 0
        // therefore shows the manual label.
        qualitySubtitle.setText(qualityModes[AppPrefs.getExportType(context, 0)]);

        pathLayout = (LinearLayout) findViewById(R.id.ln_setting_path);
        String deviceId = DeviceUtil.androidId;
        pathLayout.setVisibility(View.GONE);

        String[] tempPathlist = getResources().getStringArray(
                R.array.set_path_list);

        // A stored path type past the end of set_path_list falls back to entry 0. For example,
        // with two entries a stored 3 shows entry 0, while a stored 1 shows entry 1.
        exportSubtitle.setText(tempPathlist[AppPrefs.getOutputPathType(context, 0) >= tempPathlist.length ? 0
                : AppPrefs.getOutputPathType(context, 0)]
        );

        languageLayout = (LinearLayout) findViewById(R.id.ln_setting_language);
        rateLayout = (LinearLayout) findViewById(R.id.ln_setting_rate);
        // 升级提示
        updateLayout = (RelativeLayout) findViewById(R.id.ln_setting_update);
        updateIcon = (ImageView) findViewById(R.id.iv_need_update_setting);
        evaluateLayout = (LinearLayout) findViewById(R.id.ln_setting_evaluate);
        aboutLayout = (LinearLayout) findViewById(R.id.ln_setting_about);
        squareModeLayout = (LinearLayout) findViewById(R.id.ln_square_mode);

        //推送开关
        LinearLayout pushLayout = (LinearLayout) findViewById(R.id.ln_setting_push_z);
        VideoEditorApplication.isPushHidden();
        pushSwitch = (SwitchCompat) findViewById(R.id.bt_setting_push_switch);
        fileScanSwitch = (SwitchCompat) findViewById(R.id.bt_setting_file_scan);
        hardwareAccelLayout = (LinearLayout) findViewById(R.id.rl_setting_hardware_acceleration);
        hardwareAccelSwitch = (SwitchCompat) findViewById(R.id.bt_setting_hardware_acceleration);
        facebookButton = (Button) findViewById(R.id.setting_follow_facebook);
        twitterButton = (Button) findViewById(R.id.setting_follow_twitter);
        instagramButton = (Button) findViewById(R.id.setting_follow_instagram);
        youtubeButton = (Button) findViewById(R.id.setting_follow_youtube);

        facebookButton.setVisibility(View.VISIBLE);
        twitterButton.setVisibility(View.VISIBLE);
        instagramButton.setVisibility(View.VISIBLE);

        guideLayout = (LinearLayout) findViewById(R.id.ln_setting_guide);
        feedbackLayout = (LinearLayout) findViewById(R.id.ln_setting_feekback);
        helpLayout = (LinearLayout) findViewById(R.id.ln_setting_help);
        termsPrivacyLayout = (LinearLayout) findViewById(R.id.ln_setting_terms_privacy);
        changelogLayout = (LinearLayout) findViewById(R.id.ln_setting_changelog);
        sendAppLayout = (LinearLayout) findViewById(R.id.ln_setting_sendapp);
        signOutLayout = (LinearLayout) findViewById(R.id.ln_setting_sign_out);

        // INVISIBLE hides the divider inside the send-app row but keeps its space in the layout.
        sendAppLayout.findViewById(R.id.split_line).setVisibility(View.INVISIBLE);

        signOutLayout.setVisibility(View.GONE);

        signOutLayout.findViewById(R.id.split_line).setVisibility(View.INVISIBLE);

        signOutLayout.setOnClickListener(new LogoutClickListener(this));
        probetaLayout.setOnClickListener(new SettingUpgradeClickListener2(this));
        editGuideLayout.setOnClickListener(new SettingEditTipsListener(this));
        sendAppLayout.setOnClickListener(new SendAppClickListener(this));

        LinearLayout layout = (LinearLayout) findViewById(R.id.la_setting_purchase);
        layout.setVisibility(View.GONE);
        feedbackLayout.setVisibility(View.GONE);
        // 添加点击事件监听器

        SettingItemClickListener mSettingItemClickListener = new SettingItemClickListener(this);
        editorLayout.setOnClickListener(mSettingItemClickListener); // 编辑器选择
        exportModeLayout.setOnClickListener(mSettingItemClickListener); // 导出模式
        watermarkLayout.setOnClickListener(mSettingItemClickListener); // 水印选择
        videoBackgroundLayout.setOnClickListener(mSettingItemClickListener);
        pathLayout.setOnClickListener(mSettingItemClickListener); // 保存路径
        squareModeLayout.setOnClickListener(mSettingItemClickListener);
        /*
         * 读取推送信息配置，默认开启推送功能
         */
        try {
            String pushFlag = AppPrefs.getPrefString(SettingActivity.this, "set_push_message_flag");
            // An empty stored string means the value was never saved, so push defaults to on. Any
            // other text is read with Boolean.parseBoolean, so only "true" in any case turns the
            // switch on.
            if (!"".equals(pushFlag)) {
                pushSwitch.setChecked(Boolean.parseBoolean(pushFlag));
            } else {
                pushSwitch.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            pushSwitch.setChecked(true);
        }
        // The listener is attached only after the initial state is set in every branch above,
        // including the exception path.
        pushSwitch.setOnCheckedChangeListener(new SettingCheckListener(this));

        /**
         * 硬件加速，对于低分辨率手机界面隐藏不显示
         */
        int[] resolusion = VideoEditorApplication.screenResolution;
        int screenHeight = 0;
        if (resolusion != null && resolusion.length >= 2) {
            // screenHeight holds the product of the first two entries of the application's stored
            // resolution, and stays 0 when that array is missing or shorter than two.
            screenHeight = resolusion[0] * resolusion[1];
        }
        int devWidth = DeviceUtil.getLongSide(context);
        int devHeight = DeviceUtil.getShortSide(context);
        int devWidthxHeight = devWidth * devHeight;
        // The row shows only when the stored product is at least 384000 and the device's
        // long×short side either exceeds 384000 or differs from it. For example, 1920×1080 gives
        // 2073600 on both sides, so the row shows. 800×480 gives exactly 384000 on both sides: the
        // first test fails and the two values are equal, so the row is hidden.
        if ((devWidthxHeight > 384000 || devWidthxHeight != screenHeight) && screenHeight >= 384000) {
            String model = DeviceUtil.androidId;
            hardwareAccelLayout.setVisibility(View.VISIBLE);

            // When FxConfig.disableFlagO is set, the switch mirrors FxConfig.disableFlagM and that
            // value is also written to preferences, overriding any earlier user choice. Otherwise
            // the stored string is read the same way as the push flag, defaulting to on.
            if (FxConfig.disableFlagO) {
                hardwareAccelSwitch.setChecked(FxConfig.disableFlagM);
                AppPrefs.setVideoHwEncodeEnable(context, FxConfig.disableFlagM);
            } else {
                try {
                    String hwEncode = AppPrefs.getPrefString(SettingActivity.this, "set_video_hw_encode_enable_flag");
                    if (!"".equals(hwEncode)) {
                        hardwareAccelSwitch.setChecked(Boolean.parseBoolean(hwEncode));
                    } else {
                        hardwareAccelSwitch.setChecked(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hardwareAccelSwitch.setChecked(true);
                }
            }
        } else {
            hardwareAccelLayout.setVisibility(View.GONE);
        }

        // This listener is attached even when the row is hidden.
        hardwareAccelSwitch.setOnCheckedChangeListener(new SettingHwAccListener(this));

        // 0 hides the file scan switch, 1 means it is on
        int scan = AppPrefs.getFileScanNotificationOpen(SettingActivity.this);
        LinearLayout scanLayout = (LinearLayout) findViewById(R.id.rl_setting_file_scan);
        // Any value other than 0 or 1 shows the row unchecked. In both visible cases the state is
        // set before SettingShareCheckedListener is attached, and the hidden case attaches no
        // listener.
        if (scan == 0) {
            scanLayout.setVisibility(View.GONE);
        } else if (scan == 1) {
            fileScanSwitch.setChecked(true);
            fileScanSwitch.setOnCheckedChangeListener(new SettingShareCheckedListener(this));
        } else {
            fileScanSwitch.setChecked(false);
            fileScanSwitch.setOnCheckedChangeListener(new SettingShareCheckedListener(this));
        }
        // the language entry is shown only for languages other than Chinese and English
        String language = Locale.getDefault().getLanguage();
        boolean isTip = true;
        // The default locale's language code is compared without regard to case, so a Chinese or
        // English locale hides the row and leaves it without a listener.
        if (language.equalsIgnoreCase("zh") || language.equalsIgnoreCase("en")) {
            isTip = false;
        }
        if (isTip) {
            languageLayout.setOnClickListener(mSettingItemClickListener);
        } else {
            languageLayout.setVisibility(View.GONE);
        }

        rateLayout.setOnClickListener(new SettingsDialogClickListener(this));

        //判断是否需要提示更新，有更新显示更新icon "need_update" 默认值false
        SharedPreferences sharedPrefs = context.getSharedPreferences("update_info", Context.MODE_PRIVATE);
        // The flag defaults to false when the update_info preferences have no entry. The icon is
        // only ever made visible here, never hidden.
        Boolean flag = sharedPrefs.getBoolean("need_update", false);
        if (flag) {
            updateIcon.setVisibility(View.VISIBLE);
        }

        updateLayout.setOnClickListener(new UpdateClickListener(this));
        evaluateLayout.setOnClickListener(new SettingEvaluateClickListener(this));
        aboutLayout.setOnClickListener(new SettingAboutClickListener(this));

        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        youtubeButton.setOnClickListener(this);

        twitterButton.setOnLongClickListener(new SettingLongClickListener(this));
        guideLayout.setOnClickListener(new SettingGuideClickListener(this));
        changelogLayout.setOnClickListener(new ChangelogClickListener(this));
        helpLayout.setOnClickListener(new SettingFaqClickListener(this));
        // The terms and privacy row reacts to raw touch events through SettingTouchListener rather
        // than a click listener.
        termsPrivacyLayout.setOnTouchListener(new SettingTouchListener(this));

        // The YouTube button gets its click listener above but is then hidden. Facebook, Twitter
        // and Instagram stay visible from the earlier calls.
        youtubeButton.setVisibility(View.GONE);
        // Runs after the version check, so for this channel the group-buy rows end up hidden even
        // in the beta build.
        if (umengChannel.equals("CHUANYIN")) {
            watermarkWipeLayout.setVisibility(View.GONE);
            setGroupBuyVisible(false);
        }
    }

    public long lastSyncTime = 0;


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is registered in onResume. unregisterReceiver throws
            // IllegalArgumentException if it is not registered, which is caught and logged here.
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it follows the same
            // MainActivity relaunch rule as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only the "SETTING_LANGUAGE_BROADER" action is listened for.
            IntentFilter filter = new IntentFilter();
            filter.addAction("SETTING_LANGUAGE_BROADER");
            registerReceiver(finishReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any broadcast matching the filter closes this screen, whatever its extras.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            SettingActivity.this.finish();
        }
    };


}
