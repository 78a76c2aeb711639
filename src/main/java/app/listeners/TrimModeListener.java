/*
 * Handles the trim-mode radio group on the trim screen. It stores the chosen way (0 fast, 1
 * precise), then runs the branch for whichever way is stored. Each branch estimates the space the
 * output needs and compares it with free space on the current storage, and on the other storage if
 * the current one is short. It then builds the output path in a cache folder and opens the share
 * screen with the trim range. The two ways differ in size factor and formula, in the first
 * argument passed to startShareActivity (0 or 3), and in that only the fast way resets a negative
 * trimOffset.
 */
package app.listeners;

import android.os.Build;
import android.widget.RadioGroup;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.activity.TrimActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.io.File;

import app.audio.FileManager;
import app.capture.ui.ToastHelper;
import app.export2.ContextValueAppender;
import app.export2.IntLogger;
import app.export2.StringLogger;
import app.text.SizeTextAppender;
import app.util.Utils;
import app.util3.FileUtils;

// 裁剪模式相关监听
public class TrimModeListener implements RadioGroup.OnCheckedChangeListener {
    public final TrimActivity activity;

    public TrimModeListener(TrimActivity trimActivity) {
        this.activity = trimActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id other than rb_0 or rb_1 stores nothing, and the switch below still runs with the
        // way stored earlier.
        switch (checkedId) {
            case R.id.rb_0: //快速裁剪
                AppPrefs.setTrimVideoWay(activity.appContext, 0);
                break;
            case R.id.rb_1://精准裁剪
                AppPrefs.setTrimVideoWay(activity.appContext, 1);
                break;
        }

        // The branch follows the value read back from preferences, not checkedId, so it works from
        // whatever way is currently stored.
        switch (AppPrefs.getTrimVideoWay(activity.appContext)) {
            case 0: //快速裁剪
                // Estimated bytes are size × 1.1 × (cut length / videoDuration). For example, a
                // 104857600-byte file cut 30 of 120 units gives 104857600 × 1.1 × 0.25 = 28835840
                // bytes, which is 28160 KB.
                long videoSize = FileUtils.getFileSize(activity.videoPath);
                double mlabv_1 = 1.1;

                // Only the ratio of this span to videoDuration enters the estimate, so both values
                // must use one time unit.
                int cutRation = activity.trimEndTime - activity.trimStartTime;
                float ttt = 1.0f;
                // Multiplying by ttt makes the span a float before dividing, so an int span over a
                // longer duration does not truncate to 0. A videoDuration of 0 gives an infinite
                // or NaN ratio, which the long cast turns into Long.MAX_VALUE or 0.
                long needKSize = (long) (videoSize * mlabv_1 * (cutRation * ttt / activity.videoDuration));
                // Dividing bytes by 1024 gives KB, the same unit that getSdCardFreeSizeKb is
                // compared in.
                long needSize = needKSize / 1024;
                int sdCardId;
                // Storage id 2 is used when secondary storage is in use and 1 otherwise. The other
                // id is the fallback checked below.
                if (VideoEditorApplication.useSecondaryStorage()) {
                    sdCardId = 2;
                } else {
                    sdCardId = 1;
                }
                long sdCardAvailableSize = Tools.getSdCardFreeSizeKb(sdCardId);
                VideoEditorApplication.getInstance();
                // Space handling only runs when the estimate is strictly greater than the free KB.
                // When ignoreStorageCheck is false, the user sees a message listing needed and
                // free KB, a report is sent, and the method returns without opening the share
                // screen.
                if (needSize > sdCardAvailableSize) {
                    if (!VideoEditorApplication.ignoreStorageCheck) {
                        StringBuilder errorLongInfo = new StringBuilder();
                        errorLongInfo.append(activity.getResources().getString(R.string.share_no_enough_space));
                        errorLongInfo
                                .append(activity.getResources().getString(R.string.noenough_space_ex));
                        errorLongInfo.append(", ");
                        ResourceStringAppender.appendString(activity.getResources(),
                                R.string.noenough_space_ex_need, errorLongInfo, " ");
                        errorLongInfo.append(needSize);
                        errorLongInfo.append(" KB. ");
                        ResourceStringAppender.appendString(activity.getResources(),
                                R.string.noenough_space_ex_cur, errorLongInfo, " ");
                        String errorFinalInfo = errorLongInfo
                                .append(sdCardAvailableSize).append(" KB. ").toString();
                        // The report gets the device model and the same text as the message,
                        // tagged NOT_ENOUGHSPACE_EX.
                        CrashReporter.report(new StringBuilder("model:"), Build.MODEL, ":",
                                errorFinalInfo, "NOT_ENOUGHSPACE_EX");
                        ToastHelper.showToastWithOptions(errorFinalInfo, -1, 6000);
                        return;
                    }
                    // 另一存储卡
                    int storageType = 1;
                    // With the check ignored, the other storage is tried. From id 1 it checks id 2
                    // and storageType stays 1; from id 2 it checks id 1 and storageType becomes 0.
                    // tipResId is picked to match that direction.
                    long otherAvailableSize;
                    int tipResId;
                    if (sdCardId == 1) {
                        otherAvailableSize = Tools.getSdCardFreeSizeKb(2);
                        tipResId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                    } else {
                        otherAvailableSize = Tools.getSdCardFreeSizeKb(1);
                        tipResId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                        storageType = 0;
                    }
                    // This test uses >= where the first used >, so an estimate exactly equal to
                    // the other storage's free KB still fails.
                    if (needSize >= otherAvailableSize) {
                        StringBuilder errorLongInfo = new StringBuilder("Have two sd card~");
                        errorLongInfo
                                .append(activity.getResources().getString(R.string.noenough_space_ex));
                        errorLongInfo.append(", ");
                        errorLongInfo
                                .append(activity.getResources().getString(R.string.noenough_space_ex_need));
                        SizeTextAppender.append(errorLongInfo, " ", needSize, " KB, ");
                        String errorFinalInfo = errorLongInfo
                                .append(activity.getResources().getString(R.string.noenough_space_ex_cur))
                                .append(" ").append(otherAvailableSize).append(" KB ").toString();
                        CrashReporter.report(new StringBuilder("model:"), Build.MODEL, ":",
                                errorFinalInfo, "NOT_ENOUGHSPACE_EX");
                        ToastHelper.showToastWithOptions(errorFinalInfo, -1, 6000);
                        return;
                    }
                    // When the other storage has room, only a status tip is shown and the flow
                    // goes on to build the output path.
                    EditorActivity.showStatusToast(tipResId, storageType);
                }
                // The output goes into FileManager's output folder 3, which is created if it does
                // not exist yet.
                activity.videoCacheDir = new File(FileManager.getOutputVideoDir(3));
                if (!activity.videoCacheDir.exists()) {
                    activity.videoCacheDir.mkdirs();
                }
                // If the source's base name passes isWordString, the output name is derived from
                // videoName with .mp4. Otherwise ContextValueAppender appends a name to the folder
                // path, using .mp4 and an empty string.
                if (Utils.isWordString(FileUtils.getBaseName(activity.videoName))) {
                    activity.videoOutputPath =
                            activity.videoCacheDir + "/" +
                                    FileManager.getOutputFileName(activity.appContext,
                                            ".mp4",
                                            activity.videoName, 0);
                } else {
                    StringBuilder pathBuilder = new StringBuilder().append(activity.videoCacheDir).append("/");
                    activity.videoOutputPath =
                            ContextValueAppender.append(activity.appContext,
                                    ".mp4", "", pathBuilder);
                }
                // Logs the output path and the start and end of the trim range under TRIM_DEBUG.
                IntLogger.logInt(
                        ChainedLogger.logAndBegin(new StringBuilder("410outFilePath = "),
                                activity.videoOutputPath, "FileManager",
                                "111 $$ readyForVideoExport start:")
                                .append(activity.trimStartTime).append(",trim_end:"),
                        activity.trimEndTime, "TRIM_DEBUG");
                // A trimDuration of 0 means unset, so it falls back to the selected span. For
                // example, start 5000 and end 35000 give 30000.
                if (activity.trimDuration == 0) {
                    activity.trimDuration = activity.trimEndTime - activity.trimStartTime;
                }
                // A negative offset is clamped to 0 in the fast branch only; the precise branch
                // leaves trimOffset as it is.
                if (activity.trimOffset < 0) {
                    activity.trimOffset = 0;
                }
                // Called only after the output path and trimDuration are set on the activity. The
                // first argument is 0 here and 3 in the precise branch, and the trim range is
                // passed last.
                activity.startShareActivity(0, 0, 0,
                        0,
                        activity.trimStartTime,
                        activity.trimEndTime);
                break;
            case 1://精准裁剪
                // The precise estimate uses factor 2.2 on the part outside the cut: size × 2.2 ×
                // ((videoDuration − cut) / videoDuration). For the same 104857600-byte file cut 30
                // of 120, that is 173015040 bytes, or 168960 KB. Cutting the whole video gives 0.
                long videoSize_1 = FileUtils.getFileSize(activity.videoPath);
                double mlabv = 2.2;


                int cutRation_1 = activity.trimEndTime - activity.trimStartTime;
                float ttt_1 = 1.0f;
                // As in the fast branch, ttt makes the numerator a float before dividing by
                // videoDuration.
                long needKSize_1 = (long) (videoSize_1 * mlabv *
                        (((activity.videoDuration - cutRation_1) * ttt_1) / activity.videoDuration));
                long needSize_1 = needKSize_1 / 1024;
                int sdCardId_1;
                if (VideoEditorApplication.useSecondaryStorage()) {
                    sdCardId_1 = 2;
                } else {
                    sdCardId_1 = 1;
                }
                long sdCardAvailableSize_1 = Tools.getSdCardFreeSizeKb(sdCardId_1);
                VideoEditorApplication.getInstance();
                // The same two-stage check as the fast branch, with the same messages, run on
                // needSize_1.
                if (needSize_1 > sdCardAvailableSize_1) {
                    if (!VideoEditorApplication.ignoreStorageCheck) {
                        StringBuilder errorLongInfo = new StringBuilder();
                        errorLongInfo.append(activity.getResources().getString(R.string.share_no_enough_space));
                        errorLongInfo
                                .append(activity.getResources().getString(R.string.noenough_space_ex));
                        errorLongInfo.append(", ");
                        ResourceStringAppender.appendString(activity.getResources(),
                                R.string.noenough_space_ex_need, errorLongInfo, " ");
                        errorLongInfo.append(needSize_1);
                        errorLongInfo.append(" KB. ");
                        ResourceStringAppender.appendString(activity.getResources(),
                                R.string.noenough_space_ex_cur, errorLongInfo, " ");
                        String errorFinalInfo = errorLongInfo
                                .append(sdCardAvailableSize_1).append(" KB. ").toString();
                        CrashReporter.report(new StringBuilder("model:"), Build.MODEL, ":",
                                errorFinalInfo, "NOT_ENOUGHSPACE_EX");
                        ToastHelper.showToastWithOptions(errorFinalInfo, -1, 6000);
                        return;
                    }
                    // 另一存储卡
                    int storageType = 1;
                    // storageType becomes 0 only when the current storage is id 2, matching the
                    // fast branch.
                    long otherAvailableSize;
                    int tipResId;
                    if (sdCardId_1 == 1) {
                        otherAvailableSize = Tools.getSdCardFreeSizeKb(2);
                        tipResId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                    } else {
                        otherAvailableSize = Tools.getSdCardFreeSizeKb(1);
                        storageType = 0;
                        tipResId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                    }
                    // Again >=, so an exact match with the other storage's free space counts as
                    // not enough.
                    if (needSize_1 >= otherAvailableSize) {
                        StringBuilder errorLongInfo = new StringBuilder("Have two sd card~");
                        errorLongInfo
                                .append(activity.getResources().getString(R.string.noenough_space_ex));
                        errorLongInfo.append(", ");
                        errorLongInfo
                                .append(activity.getResources().getString(R.string.noenough_space_ex_need));
                        SizeTextAppender.append(errorLongInfo, " ", needSize_1, " KB, ");
                        String errorFinalInfo = errorLongInfo
                                .append(activity.getResources().getString(R.string.noenough_space_ex_cur))
                                .append(" ").append(otherAvailableSize).append(" KB ").toString();
                        CrashReporter.report(new StringBuilder("model:"), Build.MODEL, ":",
                                errorFinalInfo, "NOT_ENOUGHSPACE_EX");
                        ToastHelper.showToastWithOptions(errorFinalInfo, -1, 6000);
                        return;
                    }
                    EditorActivity.showStatusToast(tipResId, storageType);
                }
                // Builds the output folder and file name the same way as the fast branch.
                activity.videoCacheDir = new File(FileManager.getOutputVideoDir(3));
                if (!activity.videoCacheDir.exists()) {
                    activity.videoCacheDir.mkdirs();
                }
                if (Utils.isWordString(FileUtils.getBaseName(activity.videoName))) {
                    activity.videoOutputPath =
                            activity.videoCacheDir + "/" +
                                    FileManager.getOutputFileName(activity.appContext,
                                            ".mp4",
                                            activity.videoName, 0);
                } else {
                    StringBuilder pathBuilder = new StringBuilder().append(activity.videoCacheDir).append("/");
                    activity.videoOutputPath =
                            ContextValueAppender.append(activity.appContext,
                                    ".mp4", "", pathBuilder);
                }
                // Only the output path is logged here; the trim range is not.
                StringLogger.logString(new StringBuilder("536outFilePath = "),
                        activity.videoOutputPath, "FileManager");
                // trimDuration again falls back to end minus start when it is 0. trimOffset is not
                // touched in this branch.
                if (activity.trimDuration == 0) {
                    activity.trimDuration = activity.trimEndTime - activity.trimStartTime;
                }

                // Precise trimming passes 3 as the first argument, where fast trimming passes 0.
                activity.startShareActivity(3,
                        0, 0, 0,
                        activity.trimStartTime,
                        activity.trimEndTime);
                break;
            default:
                break;
        }
    }
}
