/*
 * Handles the export buttons on the share screen. It drops fast repeat clicks and clicks while an
 * export is running, then records the chosen quality in preferences and on the activity. Next it
 * sets the static FxConfig preview and export widths and starts the export.
 */
package app.listeners;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import app.capture.ui.Logger;
import app.export.VideoRenderController;
import app.export2.BooleanLogger;
import app.fx.FxConfig;

// 分享导出点击监听器
public class ShareExportClickListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareExportClickListener(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public void onClick(View v) {
        // The log runs before the guards, so even ignored clicks are logged along with the current
        // exportStarted flag.
        BooleanLogger.logBoolean(new StringBuilder("export btn onClick is called~ " +
                "MyView.beginOutPut:"), VideoRenderController.exportStarted, "ShareActivity");
        if (activity.isFastClick()) {
            return;
        }
        // exportStarted is static on VideoRenderController, so this check blocks a second export
        // from any screen while one is running.
        if (VideoRenderController.exportStarted) {
            return;
        }
        // Share channel 15 leaves clickedToShare untouched.
        if (activity.shareChannel != 15) {
            activity.clickedToShare = true; //是否导出请求
        }
        JSONObject eventJson = new JSONObject();
        try {
            // Each button sets a pair of values: stored quality option 0, 1 or 2, and
            // activity.exportQuality 1, 2 or 3. An unknown id sets neither, so exportQuality keeps
            // its earlier value.
            switch (v.getId()) {
                //快速导出
                case R.id.ll_fast_mode_galleryvault:
                    eventJson.put("方式", "快速导出");
                    Logger.logInfo("ShareActivity",
                            "mode_fast export btn onClick is called~");
                    AppPrefs.setQualityOption(
                            activity.context, 0);
                    activity.exportQuality = 1; //导出方式为快速导出
                    // The quality dialog is dismissed and cleared for fast and HD only; the 1080p
                    // buttons leave it as it is.
                    if (activity.exportQualityDialog != null && activity.exportQualityDialog.isShowing()) {
                        activity.exportQualityDialog.dismiss();
                        activity.exportQualityDialog = null;
                    }
                    break;
                //高清导出
                case R.id.ll_HD_mode_galleryvault:
                    eventJson.put("方式", "高清导出");
                    Logger.logInfo("ShareActivity",
                            "mode_hd export btn onClick is called~");
                    AppPrefs.setQualityOption(
                            activity.context, 1);
                    activity.exportQuality = 2; //导出方式为高清导出
                    if (activity.exportQualityDialog != null && activity.exportQualityDialog.isShowing()) {
                        activity.exportQualityDialog.dismiss();
                        activity.exportQualityDialog = null;
                    }
                    break;
                //高清1080P
                case R.id.ll_1080HD_mode_galleryvault:
                // Both 1080p button ids share this branch.
                case R.id.ll_1080HD_mode_pro:
                    eventJson.put("方式", "1080高清导出");
                    Logger.logInfo("ShareActivity",
                            "mode_1080p_pro export btn onClick is called~");
                    AppPrefs.setQualityOption(
                            activity.context, 2);
                    activity.exportQuality = 3; //导出方式为1080高清导出
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 1080p sets previewWidth to 1080 and exportWidth to 1920.
        if (activity.exportQuality == 3)//1080P
        {
            FxConfig.previewWidth = 1080;
            FxConfig.exportWidth = 1920;
        } else {
            // Other qualities restore countN and countO only when both are nonzero; otherwise the
            // last widths stay.
            if (FxConfig.countN != 0 &&
                    0 != FxConfig.countO) {
                FxConfig.previewWidth = FxConfig.countN;
                FxConfig.exportWidth = FxConfig.countO;
            }
        }
        // Called after quality and widths are set.
        activity.startExport(1, null);
    }

}
