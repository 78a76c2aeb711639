/*
 * Handles radio button changes on the settings screen. The static SettingActivity.sCurrentTab
 * decides which setting the shared rb_0 to rb_3 buttons stand for. Each tab maps the checked
 * button to a stored value through AppPrefs or LanguageUtil, and some tabs then refresh a
 * subtitle, rebuild app state, send a broadcast or log an event name. Because the tab selects the
 * meaning, it has to be set before the group's check changes, or the choice is stored under the
 * wrong setting. A tab value outside 1 to 8 does nothing.
 */
package app.listeners;

import android.content.Intent;
import android.widget.RadioGroup;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.util.Locale;

import analytics3.DebugLog;
import app.capture.ui.LanguageUtil;
import app.fx.FxConfig;
import app.util.CommonUtils;

/**
 * @Description: 设置界面中的单选按钮监听器
 */
public class SettingRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SettingRadioListener(SettingActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Set and logged only in tabs 4 to 6, where it holds the event name being logged.
        String message;
        switch (SettingActivity.sCurrentTab) {

            case 1://输出质量
                switch (checkedId) {
                    case R.id.rb_0:
                        // rb_0 to rb_3 store export types 0 to 3. Any other id leaves the stored
                        // type unchanged.
                        AppPrefs.setExportType(activity.context, 0);
                        break;
                    case R.id.rb_1:
                        AppPrefs.setExportType(activity.context, 1);
                        break;
                    case R.id.rb_2:
                        AppPrefs.setExportType(activity.context, 2);
                        break;
                    case R.id.rb_3:
                        AppPrefs.setExportType(activity.context, 3);
                        break;
                }
                // Labels are indexed by the stored export type: 0 manual, 1 fast, 2 HD.
                String []exportTypes = {
                        activity.getString(R.string.export_mode_manual),
                        activity.getString(R.string.export_mode_fast),
                        activity.getString(R.string.export_mode_hd) };
                // Reads the type back from preferences instead of using checkedId, so when no
                // button matched, the previously stored type is shown, with 0 as the default.
                activity.qualitySubtitle.setText(exportTypes[AppPrefs.getExportType(activity.context, 0)]);
                break;
            case 2://输出路径
                switch (checkedId) {
                    case R.id.rb_0:
                        // Output path types 0 to 2 come from rb_0 to rb_2.
                        AppPrefs.setOutputPathType(activity.context, 0);
                        break;
                    case R.id.rb_1:
                        AppPrefs.setOutputPathType(activity.context, 1);
                        break;
                    case R.id.rb_2:
                        AppPrefs.setOutputPathType(activity.context, 2);
                        break;
                }
                // The new path type is stored first. Then app info is rebuilt, the cache is
                // cleared, the saved music-theme flag is reset to false and all five tool flags
                // are reinitialised. The subtitle is updated last.
                VideoEditorApplication.getInstance().initAppInfo();
                final VideoEditorApplication videoEditorApplication =
                        (VideoEditorApplication) activity.getApplicationContext();
                videoEditorApplication.clearCache();
                AppPrefs.setSaveMusicThemeRaw(activity.context, false, 60);
                videoEditorApplication.initTools(
                        true, true, true, true, true);
                // Entries of set_path_list are indexed by the stored path type, 0 by default.
                String[] paths = activity.getResources().
                        getStringArray(R.array.set_path_list);
                activity.exportSubtitle.setText(paths[AppPrefs.getOutputPathType(activity.context, 0)]);
                break;
            case 3://语言
                switch (checkedId) {
                    case R.id.rb_0:
                        // rb_0 stores language index 0. rb_1 stores 1 and also logs the device's
                        // default locale as language_country, for example en_US.
                        LanguageUtil.setLanguageIndex(activity.context, 0);
                        break;
                    case R.id.rb_1:
                        LanguageUtil.setLanguageIndex(activity.context, 1);
                        String country = Locale.getDefault().getCountry();
                        CommonUtils.logPair(
                                "SETTING_LANGUAGE_DEFAULT", Locale.getDefault().getLanguage() + "_" + country);
                        break;
                }
                // Sent on every change within this tab, whether or not a button matched.
                activity.sendBroadcast(new Intent("SETTING_LANGUAGE_BROADER"));
                break;
            case 4://消息推送
                switch (checkedId) {
                    case R.id.rb_0:
                        // rb_0 turns push messages on and rb_1 turns them off, each logging the
                        // matching event name.
                        AppPrefs.setPushMessage(activity.context, true);
                        message = "SETTING_RECEIVE_NOTIFICATIONS_ON";
                        DebugLog.log(message);
                        break;
                    case R.id.rb_1:
                        AppPrefs.setPushMessage(activity.context, false);
                        message = "SETTING_RECEIVE_NOTIFICATIONS_OFF";
                        DebugLog.log(message);
                        break;
                }
                break;
            case 5:////方形模式
                switch (checkedId) {
                    case R.id.rb_0:
                        // Square mode values: 0 goes with MANUALLY, 1 with ON and 2 with OFF.
                        AppPrefs.setSquareModeChoose(activity.context, 0);
                        message = "SETTING_SQUARE_MODE_MANUALLY";
                        DebugLog.log(message);
                        break;
                    case R.id.rb_1:
                        AppPrefs.setSquareModeChoose(activity.context, 1);
                        message = "SETTING_SQUARE_MODE_ON";
                        DebugLog.log(message);
                        break;
                    case R.id.rb_2:
                        AppPrefs.setSquareModeChoose(activity.context, 2);
                        message = "SETTING_SQUARE_MODE_OFF";
                        DebugLog.log(message);
                }
                break;
            case 6:////水印状态
                switch (checkedId) {
                    case R.id.rb_0:
                        // Stored value 0 goes with the WATERMARK_ON event and 1 with
                        // WATERMARK_OFF.
                        AppPrefs.setWatermarkTheme3d(activity.context, 0);
                        message = "SETTING_WATERMARK_ON";
                        DebugLog.log(message);
                        break;
                    case R.id.rb_1:
                        AppPrefs.setWatermarkTheme3d(activity.context, 1);
                        message = "SETTING_WATERMARK_OFF";
                        DebugLog.log(message);
                        break;
                }
                break;
            case 7://视频背景
                switch (checkedId) {
                    // Each background choice stores 1, 2 or 3 and copies the same number into the
                    // static FxConfig.levelY, so the running config matches the preference. Only
                    // rb_2 sets enableFlagF to true; the other two clear it.
                    case R.id.rb_0:
                        AppPrefs.setVideoBackground(activity.context, 1);
                        FxConfig.enableFlagF = false;
                        FxConfig.levelY = 1;
                        message = "SETTING_VIDEO_BACKGROUND_WHITE";
                        DebugLog.log(message);
                        break;
                    case R.id.rb_1:
                        AppPrefs.setVideoBackground(activity.context, 2);
                        FxConfig.enableFlagF = false;
                        FxConfig.levelY = 2;
                        message = "SETTING_VIDEO_BACKGROUND_BLACK";
                        DebugLog.log(message);
                        break;
                    case R.id.rb_2:
                        AppPrefs.setVideoBackground(activity.context, 3);
                        FxConfig.enableFlagF = true;//开启高斯模糊开关
                        FxConfig.levelY = 3;
                        message = "SETTING_VIDEO_BACKGROUND_GAUSE";
                        DebugLog.log(message);
                        break;
                }
                break;
            case 8://输出背景
                switch (checkedId) {
                    case R.id.rb_0:
                        // Output background types 0 to 2 are only stored, with no log and no
                        // subtitle refresh.
                        AppPrefs.setOutputBackgroundType(activity.context, 0);
                        break;
                    case R.id.rb_1:
                        AppPrefs.setOutputBackgroundType(activity.context, 1);
                        break;
                    case R.id.rb_2:
                        AppPrefs.setOutputBackgroundType(activity.context, 2);
                        break;
                }
                break;
        }
    }
}
