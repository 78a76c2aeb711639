/*
 * Applies the background option picked in the editor. Each option tag maps to a background value,
 * which is stored through AppPrefs, mirrored in FxConfig.levelY and enableFlagF, and then applied
 * with EditorActivity.applyBackgroundColor. A choice equal to the current levelY changes nothing.
 * After the switch, a draft save is started in every case.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import analytics3.DebugLog;
import app.fx.FxConfig;

public class EditorBackgroundClickListener implements View.OnClickListener {
    public final EditorActivity activity;

    public EditorBackgroundClickListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The view tag holds the id of the chosen background option
        switch (Integer.valueOf(view.getTag().toString())) {
            // Tags are compared as ints against these ids, so a tag that isn't a decimal integer
            // string throws NumberFormatException before any case runs.
            case R.id.rb_0:
                // rb_0 maps to value 3 and is the only choice that sets enableFlagF to true;
                // picking it again while levelY is already 3 skips the store and the redraw.
                if (FxConfig.levelY != 3) {
                    DebugLog.log("CLICK_VIDEO_SETTING_BACKGROUND_COLOR_GAUSE");
                    AppPrefs.setVideoBackground(this.activity.context, 3);
                    FxConfig.enableFlagF = true;
                    FxConfig.levelY = 3;
                    // Runs only after the stored preference and both FxConfig fields hold the new
                    // choice.
                    EditorActivity.applyBackgroundColor(this.activity);
                    break;
                }
                break;
            case R.id.rb_1:
                // rb_1 maps to value 1 and rb_2 to value 2, and both clear enableFlagF.
                if (FxConfig.levelY != 1) {
                    DebugLog.log("CLICK_VIDEO_SETTING_BACKGROUND_COLOR_WHITE");
                    AppPrefs.setVideoBackground(this.activity.context, 1);
                    FxConfig.enableFlagF = false;
                    FxConfig.levelY = 1;
                    EditorActivity.applyBackgroundColor(this.activity);
                    break;
                }
                break;
            case R.id.rb_2:
                if (FxConfig.levelY != 2) {
                    DebugLog.log("CLICK_VIDEO_SETTING_BACKGROUND_COLOR_BLACK");
                    AppPrefs.setVideoBackground(this.activity.context, 2);
                    FxConfig.enableFlagF = false;
                    FxConfig.levelY = 2;
                    EditorActivity.applyBackgroundColor(this.activity);
                    break;
                }
                break;
            default:
                // Any other tag takes its value from clipEditHelper.layerType. The helper is
                // created lazily, seeded with the current levelY.
                if (this.activity.clipEditHelper == null) {
                    this.activity.clipEditHelper = VideoEditorApplication.getInstance().getThemeColorEntity(FxConfig.levelY);
                }
                // Example: with levelY 2 and a helper whose layerType is 4, the value 4 is stored
                // and applied; if layerType already equals levelY, nothing is written.
                if (FxConfig.levelY != this.activity.clipEditHelper.layerType) {
                    AppPrefs.setVideoBackground(this.activity.context, this.activity.clipEditHelper.layerType);
                    FxConfig.enableFlagF = false;
                    FxConfig.levelY = this.activity.clipEditHelper.layerType;
                    EditorActivity.applyBackgroundColor(this.activity);
                    break;
                }
                break;
        }
        // Runs even when no value changed, so every click saves a draft.
        this.activity.saveDraftInBackground();
    }
}
