/*
 * Turns a radio choice of output resolution into target dimensions for the trimmed video. It then
 * checks free storage against a size estimate, builds the output path, normalizes the trim range
 * and starts the share/export step with those dimensions. The dialog is dismissed only once export
 * starts; any early return for lack of space leaves it open.
 */
package app.listeners;

import android.app.Dialog;
import android.os.Build;
import android.widget.RadioGroup;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.activity.TrimActivity;

import java.io.File;

import app.audio.FileManager;
import app.capture.ui.ToastHelper;
import app.export2.ContextValueAppender;
import app.export2.StringLogger;
import app.util.Utils;
import app.util3.FileUtils;

public class ResolutionCheckedListener implements RadioGroup.OnCheckedChangeListener {

    private final TrimActivity activity;
    /**
     * Holds width at index 0 and height at index 1. The 1088 case below writes into this array, so
     * later calls that share the same array see the changed value.
     */
    private final int[] sizes;
    private final Dialog dialog;

    public ResolutionCheckedListener(TrimActivity activity, int[] sizes, Dialog dialog) {
        this.activity = activity;
        this.sizes = sizes;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int destWidth = 0;
        int destHeight = 0;

        // The checked id is used as a row index, 0 to 4, for short sides of 240, 320, 480, 720 and
        // 1080. Any other id leaves both dimensions at 0.
        switch (checkedId) {
            case 0:
                // The short side is fixed and the long side keeps the aspect ratio, rounded and
                // then trimmed down to a multiple of 8. Example: 1920x1080 at 320 gives
                // round(568.9)=569, minus 1 gives 568, so the output is 568x320.
                if (sizes[0] > sizes[1]) {
                    int width = Math.round((float) 240 * sizes[0] / sizes[1]);
                    destWidth = width - width % 8;
                    destHeight = 240;
                } else {
                    int width = Math.round((float) 240 * sizes[1] / sizes[0]);
                    destHeight = width - width % 8;
                    destWidth = 240;
                }
                break;

            case 1:
                if (sizes[0] > sizes[1]) {
                    int width = Math.round((float) 320 * sizes[0] / sizes[1]);
                    destWidth = width - width % 8;
                    destHeight = 320;
                } else {
                    int width = Math.round((float) 320 * sizes[1] / sizes[0]);
                    destHeight = width - width % 8;
                    destWidth = 320;
                }
                break;

            case 2:
                if (sizes[0] > sizes[1]) {
                    int width = Math.round((float) 480 * sizes[0] / sizes[1]);
                    destWidth = width - width % 8;
                    destHeight = 480;
                } else {
                    int width = Math.round((float) 480 * sizes[1] / sizes[0]);
                    destHeight = width - width % 8;
                    destWidth = 480;
                }
                break;

            case 3:
                if (sizes[0] > sizes[1]) {
                    // A 1920x1088 source is treated as 1080 tall. That gives 1280x720 here instead
                    // of 1264x720.
                    if (sizes[0] * sizes[1] == 1920 * 1088) {
                        sizes[1] = 1080;
                    }

                    int width = Math.round((float) 720 * sizes[0] / sizes[1]);
                    destWidth = width - width % 8;
                    destHeight = 720;
                } else {
                    if (sizes[0] * sizes[1] == 1920 * 1088) {
                        sizes[0] = 1080;
                    }

                    int width = Math.round((float) 720 * sizes[1] / sizes[0]);
                    destHeight = width - width % 8;
                    destWidth = 720;
                }
                break;

            case 4:
                if (sizes[0] > sizes[1]) {
                    int width = Math.round((float) 1080 * sizes[0] / sizes[1]);
                    destWidth = width - width % 8;
                    destHeight = 1080;
                } else {
                    int width = Math.round((float) 1080 * sizes[1] / sizes[0]);
                    destHeight = width - width % 8;
                    destWidth = 1080;
                }
                break;
        }


        // 1 selects primary storage and 2 selects secondary storage.
        int sdPreFlag = 1;
        // The size estimate is the trim span divided by 1000, times the pixel count, times 1.2,
        // then divided by 1024 to compare with free KB. Example: a span of 10000 at 568x320 gives
        // 2181120, which is 2130 KB.
        long bitrate = (long) ((activity.trimEndTime - activity.trimStartTime
        ) / 1000.0f * (destWidth * destHeight) * 1.2);

        long size = bitrate / 1024;
        if (VideoEditorApplication.useSecondaryStorage()) {
            sdPreFlag = 2;
        }
        long freeSpace = Tools.getSdCardFreeSizeKb(sdPreFlag);
        VideoEditorApplication.getInstance();
        if (size > freeSpace) {
            // With only one storage, a shortfall shows a toast, logs the device model and returns
            // without exporting.
            if (!VideoEditorApplication.hasSecondaryStorage) {
                String str_not_enough_tip = activity.getResources().getString(R.string.share_no_enough_space)
                        + activity.getResources().getString(R.string.noenough_space_ex) + ", "
                        + activity.getResources().getString(R.string.noenough_space_ex_need) + " " + size
                        + " KB. "
                        + activity.getResources().getString(
                        R.string.noenough_space_ex_cur)
                        + " " + freeSpace + " KB. ";
                ModelInfoLogger.appendAndLog(new StringBuilder("model:"), Build.MODEL, ":", str_not_enough_tip, "NOT_ENOUGHSPACE_EX");
                ToastHelper.showToastWithOptions(str_not_enough_tip, -1, 6000);
                return;
            }
            // With two storages, the other one is checked. noSpaceFlag is 1 when primary was short
            // and 0 when secondary was short.
            int noSpaceFlag;
            if (sdPreFlag == 1) {
                noSpaceFlag = 1;
                freeSpace = Tools.getSdCardFreeSizeKb(2);
            } else {
                noSpaceFlag = 0;
                freeSpace = Tools.getSdCardFreeSizeKb(1);
            }
            // If the other storage is also too small, this toasts and returns.
            if (size >= freeSpace) {
                String str = "Have two sd card~" + activity.getResources().getString(R.string.noenough_space_ex) + ", "
                        + activity.getResources().getString(R.string.noenough_space_ex_need)
                        + " " + size + " KB, "
                        + activity.getResources().getString(R.string.noenough_space_ex_cur)
                        + " " + freeSpace + " KB ";
                ModelInfoLogger.appendAndLog(new StringBuilder("model:"), Build.MODEL, ":", str, "NOT_ENOUGHSPACE_EX");
                ToastHelper.showToastWithOptions(str, -1, 6000);
                return;
            }
            // Otherwise this only shows a tip suited to the direction of the switch, then falls
            // through and exports.
            if (noSpaceFlag == 1) {
                EditorActivity.showStatusToast(R.string.export_not_enough_space_change_config_tip_sd_udisk, noSpaceFlag);
            } else {
                EditorActivity.showStatusToast(R.string.export_not_enough_space_change_config_tip_udisk_sd, noSpaceFlag);
            }

        }


        activity.videoCacheDir = new File(FileManager.getOutputVideoDir(3));
        if (!activity.videoCacheDir.exists()) {
            activity.videoCacheDir.mkdirs();
        }
        // The output file name is based on the source name only when that name passes
        // isWordString; otherwise a name is built without it.
        if (Utils.isWordString(FileUtils.getFileName(activity.videoName))) {
            activity.videoOutputPath = activity.videoCacheDir + "/" + FileManager.getOutputFileName(activity.appContext, ".mp4", activity.videoName, 0);
        } else {
            activity.videoOutputPath = ContextValueAppender.append(activity.appContext, ".mp4", "", new StringBuilder().append(activity.videoCacheDir).append("/")) ;
        }
        StringLogger.logString(new StringBuilder("1069outFilePath = "), activity.videoOutputPath, "FileManager");
        // the event name is built but not reported
        new StringBuilder().append("OUTPUT_COMPRESS_").append(destWidth);

        if (activity.trimStartTime == 0 && activity.trimEndTime == 0) {
            activity.trimEndTime = 0;
        }
        // A range that covers the whole video, from 0 to videoDuration, is stored with an end of
        // 0.
        if (activity.trimStartTime == 0 && activity.trimEndTime == activity.videoDuration) {
            activity.trimEndTime = 0;
        }
        // trimDuration is filled in only when it is still 0, and it uses the end value as adjusted
        // above.
        if (activity.trimDuration == 0) {
            activity.trimDuration = activity.trimEndTime - activity.trimStartTime;
        }
        if (activity.trimOffset < 0) {
            activity.trimOffset = 0;
        }
        activity.startShareActivity(0, 1, destWidth, destHeight, activity.trimStartTime, activity.trimEndTime);
        dialog.dismiss();
    }

}
