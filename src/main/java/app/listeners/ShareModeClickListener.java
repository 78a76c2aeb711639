/*
 * Click handler shared by the export option views of the share screen. It ignores fast repeat
 * clicks and clicks while an export is already running. It then picks the quality from the clicked
 * view's id and sends non-VIP users to the purchase screen for 1080p and GIF, and for HD under
 * extra checks. After it sets the quality preference, the activity's exportQuality and the global
 * FxConfig sizes, it starts the export with the mode index and resolve info given at construction.
 */
package app.listeners;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.export2.BooleanLogger;
import app.export2.UserPrefs;
import app.fx.FxConfig;
import app.util.EditorUtils;
import app.export.VideoRenderController;
import app.capture.ui.Logger;
import app.state.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareModeClickListener implements View.OnClickListener {
    public final ShareActivity activity;
    public final int modeIndex;
    public final ResolveInfo info;

    public ShareModeClickListener(ShareActivity shareActivity, int i, ResolveInfo resolveInfo) {
        this.activity = shareActivity;
        this.modeIndex = i;
        this.info = resolveInfo;
    }

    @Override
    public void onClick(View view) {
        BooleanLogger.logBoolean(new StringBuilder("export btn onClick is called~ MyView.beginOutPut:"), VideoRenderController.exportStarted, "ShareActivity");
        if (this.activity.isFastClick()) {
            return;
        }
        if (!VideoRenderController.exportStarted) {
            // Any mode other than 15 marks the click as a share; the VIP branches below undo this
            // before they return.
            if (this.modeIndex != 15) {
                this.activity.clickedToShare = true;
            }
            JSONObject jSONObject = new JSONObject();
            try {
                // Switching on the view id lets one listener serve every export option view.
                switch (view.getId()) {
                    case R.id.ll_1080HD_mode:
                    case R.id.ll_1080HD_mode_pro: {
                        // A stored record_1080p_float of 1 lets one 1080p export through without a
                        // VIP check, and it is reset to 0 as it is used.
                        if (AppPrefs.getIntPref(this.activity.context, "record_1080p_float", 0) == 1) {
                            AppPrefs.putIntPref(this.activity.context, "record_1080p_float", 0);
                        } else if (!ActivityUtil.isVip(this.activity.context)) {
                            this.activity.clickedToShare = false;
                            EditorUtils.startVipBuyActivity(this.activity.context, "export_1080p", 0);
                            return;
                        }
                        jSONObject.put("方式", "1080高清导出");
                        Logger.logInfo("ShareActivity", "mode_1080p_pro export btn onClick is called~");
                        Context context = this.activity.context;
                        // The quality pairs are fast 0 and 1, HD 1 and 2, 1080p 2 and 3, and GIF 1
                        // and 2. The first value is saved in preferences and the second goes to
                        // exportQuality.
                        AppPrefs.setQualityOption(this.activity.context, 2);
                        this.activity.exportQuality = 3;
                        break;
                    }
                    case R.id.ll_HD_mode: {
                        // HD requires VIP only when the VIP limit is on and the user is not
                        // organic; otherwise HD always proceeds.
                        if (VideoEditorApplication.vipLimitEnabled && !ActivityUtil.isVip(this.activity.context) && UserPrefs.isUserNoneOrganic(this.activity.context)) {
                            this.activity.clickedToShare = false;
                            EditorUtils.startVipBuyActivity(this.activity.context, "export_720p", 0);
                            return;
                        }
                        jSONObject.put("方式", "高清导出");
                        Logger.logInfo("ShareActivity", "mode_hd export btn onClick is called~");
                        Context context = this.activity.context;
                        AppPrefs.setQualityOption(this.activity.context, 1);
                        this.activity.exportQuality = 2;
                        // The quality dialog is closed and dropped only when it is still showing.
                        if (this.activity.exportQualityDialog != null && this.activity.exportQualityDialog.isShowing()) {
                            this.activity.exportQualityDialog.dismiss();
                            this.activity.exportQualityDialog = null;
                        }
                        break;
                    }
                    case R.id.ll_fast_mode: {
                        jSONObject.put("方式", "快速导出");
                        Logger.logInfo("ShareActivity", "mode_fast export btn onClick is called~");
                        Context context = this.activity.context;
                        AppPrefs.setQualityOption(this.activity.context, 0);
                        this.activity.exportQuality = 1;
                        if (this.activity.exportQualityDialog != null && this.activity.exportQualityDialog.isShowing()) {
                            this.activity.exportQualityDialog.dismiss();
                            this.activity.exportQualityDialog = null;
                        }
                        break;
                    }
                    case R.id.ll_gif_mode: {
                        // GIF uses the same one-time pass and VIP gate as 1080p and exports with
                        // the HD quality pair. It also sets gifPhotoActivity to mark the GIF path.
                        if (AppPrefs.getIntPref(this.activity.context, "record_1080p_float", 0) == 1) {
                            AppPrefs.putIntPref(this.activity.context, "record_1080p_float", 0);
                        } else if (!ActivityUtil.isVip(this.activity.context)) {
                            this.activity.clickedToShare = false;
                            EditorUtils.startVipBuyActivity(this.activity.context, "export_gif", 0);
                            return;
                        }
                        Logger.logInfo("ShareActivity", "mode_1080p_pro export btn onClick is called~");
                        AppPrefs.setQualityOption(this.activity.context, 1);
                        this.activity.exportQuality = 2;
                        this.activity.gifPhotoActivity = "gif_photo_activity";
                        break;
                    }
                    // Other ids leave the previous exportQuality in place.
                    default:
                        break;
                }
            } catch (JSONException e) {
                // Only the JSON puts can throw here, and the export still goes ahead after the
                // trace is printed.
                e.printStackTrace();
            }
            // exportQuality 3 fixes the sizes at 1080 and 1920. Any other value copies
            // originalWidth into previewWidth and originalHeight into exportWidth, unless either
            // original is 0, in which case both sizes stay as they were.
            if (this.activity.exportQuality == 3) {
                FxConfig.previewWidth = 1080;
                FxConfig.exportWidth = 1920;
            } else if (!(FxConfig.originalWidth == 0 || FxConfig.originalHeight == 0)) {
                FxConfig.previewWidth = FxConfig.originalWidth;
                FxConfig.exportWidth = FxConfig.originalHeight;
            }
            // Every click that is not sent to the purchase screen reaches this line.
            this.activity.startExport(this.modeIndex, this.info);
        }
    }
}
