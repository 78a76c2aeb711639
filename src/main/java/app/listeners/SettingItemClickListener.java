/*
 * Opens a single-choice dialog for whichever settings row was clicked. The first switch maps the
 * clicked view id to a tab number kept in the static SettingActivity.sCurrentTab. The second
 * switch reads that number to build the dialog title, option labels and preselected index from
 * stored preferences and string resources. Every tab that reaches the end shares one
 * DialogUtils.createRadioOptionDialog call, with a new SettingRadioListener built on the same
 * activity as the selection callback.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.capture.ui.LanguageUtil;
import app.util3.DialogUtils;
import app.fx.FxConfig;

public class SettingItemClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // sCurrentTab is static, so an id that matches no case leaves it at the value set by an
        // earlier click and the second switch builds that earlier tab's dialog.
        switch (v.getId()) {
            case R.id.ln_setting_editor:
                SettingActivity.sCurrentTab = 1;
                break;
            case R.id.ln_setting_path:
                SettingActivity.sCurrentTab = 2;
                break;
            case R.id.ln_setting_language:
                SettingActivity.sCurrentTab = 3;
                break;
            case R.id.ln_setting_push_z:
                SettingActivity.sCurrentTab = 4;
                // Returning here skips the dialog entirely; tab 4 also has no case in the second
                // switch.
                return;
            case R.id.ln_square_mode:
                SettingActivity.sCurrentTab = 5;
                break;
            case R.id.ln_setting_watermark:
                SettingActivity.sCurrentTab = 6;
                break;
            case R.id.ln_setting_video_background:
                SettingActivity.sCurrentTab = 7;
                break;
            case R.id.ln_setting_export_mode:
                SettingActivity.sCurrentTab = 8;
                break;
            default:
                break;
        }
        SettingActivity activity = this.activity;
        SettingRadioListener dialogListener = new SettingRadioListener(activity);
        // These defaults reach the dialog unchanged when the tab matches no case below: empty
        // title, no options, index 0.
        int checkedIndex = 0;
        String[] options = new String[0];
        String title = "";
        switch (SettingActivity.sCurrentTab) {
            case 1:
                // The stored export type, default 0, is used directly as the index into the three
                // export modes.
                checkedIndex = AppPrefs.getExportType(activity, 0);
                title = activity.getString(R.string.set_quality_info1);
                options = FxConfig.hdExportEnabled && Math.min(VideoEditorApplication.screenWidthPixels, VideoEditorApplication.screenHeightPixels) >= 1080
                        ? new String[]{activity.getString(R.string.export_mode_manual), activity.getString(R.string.export_mode_fast),
                        activity.getString(R.string.export_mode_hd)}
                        : new String[]{activity.getString(R.string.export_mode_manual), activity.getString(R.string.export_mode_fast),
                        activity.getString(R.string.export_mode_hd)};
                break;
            case 2: {
                checkedIndex = AppPrefs.getOutputPathType(activity, 0);
                title = activity.getString(R.string.export_output_set);
                String[] pathList = activity.getResources().getStringArray(R.array.set_path_list);
                // Only the first two entries of the path array are offered, matching the two-value
                // output path type read above.
                options = new String[]{pathList[0], pathList[1]};
                break;
            }
            case 3:
                checkedIndex = LanguageUtil.getLanguageIndex(activity);
                title = activity.getString(R.string.setting_language);
                options = new String[]{activity.getString(R.string.setting_language_auto),
                        activity.getString(R.string.setting_language_english)};
                break;
            case 5: {
                try {
                    // The square mode choice is kept as a string preference and parsed here; a
                    // null or empty value selects 0, and a value that Integer.valueOf rejects is
                    // caught and also gives 0. For example "2" selects the third option, fit.
                    String value = AppPrefs.getPrefString(activity, "square_mode_choose_flag");
                    if (value != null && !value.equals("")) {
                        checkedIndex = Integer.valueOf(value);
                    } else {
                        checkedIndex = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    checkedIndex = 0;
                }
                title = activity.getString(R.string.setting_edit_mode);
                options = new String[]{activity.getString(R.string.setting_edit_mode_manually),
                        activity.getString(R.string.setting_edit_mode_crop), activity.getString(R.string.setting_edit_mode_fit)};
                break;
            }
            case 6:
                // The stored watermark value is taken as the index into the open/close pair.
                checkedIndex = AppPrefs.getWatermarkTheme3d(activity);
                title = activity.getString(R.string.set_watermark);
                options = new String[]{activity.getString(R.string.setting_watermark_open),
                        activity.getString(R.string.setting_watermark_close)};
                break;
            case 7:
                // stored value starts at 1, list index at 0
                checkedIndex = AppPrefs.getVideoBackground(activity, 3) - 1;
                title = activity.getString(R.string.set_video_background);
                options = new String[]{activity.getString(R.string.setting_video_background_white),
                        activity.getString(R.string.setting_video_background_black),
                        activity.getString(R.string.setting_video_background_blur)};
                break;
            case 8:
                // The background output type, default 0, indexes the background/foreground pair.
                checkedIndex = AppPrefs.getOutputBackgroundType(activity, 0);
                title = activity.getString(R.string.set_export_mode);
                options = new String[]{activity.getString(R.string.export_mode_background),
                        activity.getString(R.string.export_mode_foreground)};
                break;
            default:
                break;
        }
        // show the single-choice dialog for the selected setting
        DialogUtils.createRadioOptionDialog(activity, title, options, checkedIndex, dialogListener);
    }

}
