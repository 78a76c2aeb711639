/*
 * Confirms whichever panel of the GIF trim screen is open. With the duration panel shown, it
 * stores the photo option, updates the clip duration and bar labels, leaves the edit mode and
 * refreshes the storyboard. With the trim panel shown and a reverse requested, it fixes the trim
 * range, builds output and temp paths from the clip and range, sizes the export and checks free
 * space on one or two storage cards. It then starts the reverse export, reports an existing
 * output, or reports lack of space through the export handler. Without a reverse request the trim
 * panel only applies the clip settings.
 */
package app.listeners;

import android.os.Build;
import android.os.Message;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.GifTrimActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.util.ArrayList;

import app.audio.FileManager;
import app.capture.ui.ToastHelper;
import app.export2.StringLogger;
import app.text.SizeTextAppender;
import app.util.StringUtils;
import app.util3.FileUtils;
import app.util3.TimeUtil;
import org.melvetor.danmaku.helper.SystemUtility;

/**
 * Confirm click for the duration and effect panels; in reverse mode it starts the reverse export.
 */
public class GifReverseClickListener implements View.OnClickListener {
    public final GifTrimActivity activity;

    public GifReverseClickListener(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.durationLayout.getVisibility() == View.VISIBLE) {
            int currentPhotoLengthOption = activity.photoOption;
            // The chosen option is saved to preferences before updateDuration applies it to the
            // current clip.
            AppPrefs.setPhotoOption(activity.context, activity.photoOption);
            activity.updateDuration(activity.currentClip.duration, activity.photoOption);
            activity.barStartText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
            // An endTime of 0 means no trim end, so the end label falls back to the full duration:
            // duration 8000 with endTime 0 formats 8000, not 0.
            int endTime = (activity.currentClip.endTime == 0) ? activity.currentClip.duration
                    : activity.currentClip.endTime;
            activity.barEndText.setText(SystemUtility.getTimeMinSecNoMilliFormt(endTime));
            activity.durationButton.setSelected(false);
            activity.switchEditMode(0);
            // A changed duration needs a full adapter refresh, and the flag is cleared so the next
            // confirm does not refresh again; otherwise only the current clip is reselected.
            if (activity.durationChanged) {
                activity.storyBoardView.getSortClipAdapter().notifyDataSetChanged();
                activity.durationChanged = false;
            } else {
                activity.storyBoardView.getSortClipAdapter().setSelectedPosition(activity.clipIndex);
            }

        } else if (activity.trimPanel.getVisibility() == View.VISIBLE) {
            if (activity.reverseRequested) {
                // A reverse already in progress, marked by the static isReversing flag, shows a
                // loading toast and returns before any field is changed.
                if (GifTrimActivity.isReversing) {
                    ToastHelper.showToastWithOptions(activity.getString(R.string.loading), 0, 0);
                    return;
                }
                activity.previewMode = false;
                GifTrimActivity.isReversing = false;
                // resultCase picks the final action below. It becomes 5 when Tools.reverseDone is
                // false, 1 when the output file already exists, 2 when the export can start and 3
                // when no card has room. It stays 0 when currentClip is null.
                int resultCase = 0;
                if (!Tools.reverseDone) {
                    resultCase = 5;
                } else if (activity.currentClip != null) {
                    // drawlen is the length to process: the whole duration, or endTime minus
                    // startTime when an end is set, which also sets hasTrimRange. Start 2000 and
                    // end 6000 give 4000.
                    int duration = activity.currentClip.duration;
                    int drawlen = duration;
                    activity.hasTrimRange = false;
                    if (activity.currentClip.endTime != 0) {
                        drawlen = activity.currentClip.endTime - activity.currentClip.startTime;
                        activity.hasTrimRange = true;
                    }
                    String reverseExportDir;
                    // In preview mode the range is capped at 4000 ms from its start. A trim of
                    // 2000 to 9000 becomes 2000 to 6000, an untrimmed clip becomes 0 to 4000, and
                    // shorter ranges are kept whole. Preview output goes to the temp dir rather
                    // than the export dir.
                    if (activity.previewMode) {
                        if (drawlen >= 4000) {
                            if (activity.hasTrimRange) {
                                activity.trimStart = activity.currentClip.startTime;
                                activity.trimEnd = activity.currentClip.startTime + 4000;
                            } else {
                                activity.trimStart = 0;
                                activity.trimEnd = 4000;
                                activity.hasTrimRange = true;
                            }
                        } else {
                            if (activity.hasTrimRange) {
                                activity.trimStart = activity.currentClip.startTime;
                                activity.trimEnd = activity.currentClip.endTime;
                            } else {
                                activity.trimStart = 0;
                                activity.trimEnd = duration;
                            }
                        }
                        reverseExportDir = FileManager.getReverseTmpDir(3);
                    } else {
                        // Outside preview the full trim range is used, or 0 to the duration when
                        // the clip has no end set.
                        if (activity.hasTrimRange) {
                            activity.trimStart = activity.currentClip.startTime;
                            activity.trimEnd = activity.currentClip.endTime;
                        } else {
                            activity.trimStart = 0;
                            activity.trimEnd = duration;
                        }
                        reverseExportDir = FileManager.getReverseExportDir(3);
                    }
                    // All three directories are created before any path in them is built or
                    // written.
                    FileUtils.makeDirs(FileManager.getTempDir());
                    FileUtils.makeDirs(reverseExportDir);
                    // tempPath starts on this default temp dir and is replaced below only when the
                    // export moves to the other storage card.
                    String reverseTempDir = FileManager.getReverseTmpDir(3);
                    activity.tempPath = reverseTempDir;
                    FileUtils.makeDirs(reverseTempDir);
                    // The file name encodes the clip path, its duration and the trim range, so the
                    // same clip and range always map to the same output. Duration 10000 with range
                    // 2000 to 6000 ends in _reversevideo_10000_2000_6000_0.mp4. The existence
                    // check below relies on this to reuse a finished file.
                    StringBuilder sb = new StringBuilder();
                    sb.append(activity.currentClip.path);
                    sb.append("_reversevideo_");
                    sb.append(activity.currentClip.duration);
                    sb.append("_");
                    sb.append(activity.trimStart);
                    sb.append("_");
                    sb.append(activity.trimEnd);
                    sb.append("_0");
                    sb.append(".mp4");
                    String fileName = sb.toString();
                    activity.outputPath = StringUtils.concat(reverseExportDir, fileName);

                    // The temp output appends the current formatted time, so the export writes to
                    // a name distinct from outputPath.
                    activity.tempOutputPath = activity.tempPath + fileName + "_"
                            + TimeUtil.formatTime(System.currentTimeMillis(), false)
                            + ".mp4";
                    StringLogger.logString(StringBuilderUtil.appendAndLog(
                            StringBuilderUtil.appendAndLog(new StringBuilder("outFilePath:"), activity.outputPath, "REVERSE", "outFilePathTmp:"), activity.tempOutputPath,
                            "REVERSE", "reverseTempDir:"), activity.tempPath,
                            "REVERSE");
                    // Only a missing output goes through sizing and the space check; an existing
                    // one sets resultCase 1.
                    if (!FileUtils.fileExists(activity.outputPath)) {
                        // The export size starts as long side by short side. The long side is then
                        // capped at 1280, the orientation is kept and the scaled side is rounded
                        // down to a multiple of 8.
                        activity.exportWidth = Math.max(activity.currentClip.video_h_real, activity.currentClip.video_w_real);
                        activity.exportHeight = Math.min(activity.currentClip.video_h_real, activity.currentClip.video_w_real);

                        // Width is the long side here: 1920x1080 gives 1280x720, and 1366x768
                        // gives 1280 by 719, rounded down to 712. A square clip also lands here
                        // because the max equals the width.
                        if (activity.exportWidth >= 1280 && activity.exportWidth == activity.currentClip.video_w_real) {
                            activity.exportWidth = 1280;
                            activity.exportHeight = activity.currentClip.video_h_real * 1280 / activity.currentClip.video_w_real;
                            activity.exportHeight -= activity.exportHeight % 8;
                        } else if (activity.exportWidth >= 1280 && activity.exportWidth != activity.currentClip.video_w_real) {
                            activity.exportHeight = 1280;
                            activity.exportWidth = activity.currentClip.video_w_real * 1280 / activity.currentClip.video_h_real;
                            activity.exportWidth -= activity.exportWidth % 8;
                        } else {
                            // Clips whose long side is under 1280 keep their own size.
                            activity.exportWidth = activity.currentClip.video_w_real;
                            activity.exportHeight = activity.currentClip.video_h_real;
                        }
                        // The estimated need in KB is seconds of range times the source pixel
                        // count times 2/3 bytes, divided by 1024. A 10000 ms range of 1280x720
                        // gives 10 * 921600 * 2 / 3 = 6144000 bytes, or 6000 KB. The source size
                        // is used here, not the capped export size.
                        long expectedRequireSize = (long) ((activity.trimEnd - activity.trimStart) * 1.0f / 1000.0f
                                * (float) (activity.currentClip.video_w_real * activity.currentClip.video_h_real) * 2.0f / 3.0f) / 1024L;
                        // Card 2 is checked when the app uses secondary storage, card 1 otherwise.
                        int storageCard = VideoEditorApplication.useSecondaryStorage() ? 2 : 1;
                        long freeSize = Tools.getSdCardFreeSizeKb(storageCard);
                        if (expectedRequireSize > freeSize) {
                            // With a single card there is no fallback. The message with the needed
                            // and free KB is logged with the device model and shown for 5000 ms,
                            // and the result is 3.
                            if (!VideoEditorApplication.hasSecondaryStorage) {
                                StringBuilder msgBuilder = new StringBuilder();
                                msgBuilder.append("Only one sd card~");
                                msgBuilder.append(activity.getResources().getString(R.string.noenough_space_ex));
                                msgBuilder.append(", ");
                                msgBuilder.append(activity.getResources().getString(R.string.noenough_space_ex_need));
                                SizeTextAppender.append(msgBuilder, " ", expectedRequireSize, " KB, ");
                                msgBuilder.append(activity.getResources().getString(R.string.noenough_space_ex_cur));
                                msgBuilder.append(" ");
                                String noSpaceMsg = msgBuilder.append(freeSize).append(" KB ").toString();
                                LogAppender.appendThreeAndLog(new StringBuilder("model:"), Build.MODEL, ":", noSpaceMsg,
                                        "NOT_ENOUGHSPACE_EX_REVERSE");
                                ToastHelper.showToastWithOptions(noSpaceMsg, -1, 5000);
                                resultCase = 3;
                            } else {
                                // With two cards the other one is checked. storageFlag is 1 with
                                // the first tip when the current card is 1, and 0 with the second
                                // tip when it is 2; both go to the status toast if the switch
                                // happens.
                                long freeSizeOther;
                                int storageFlag = 1;
                                int tipResId;
                                if (storageCard == 1) {
                                    freeSizeOther = Tools.getSdCardFreeSizeKb(2);
                                    tipResId = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                                }
                                else {
                                    freeSizeOther = Tools.getSdCardFreeSizeKb(1);
                                    storageFlag = 0;
                                    tipResId = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                                }
                                // The fallback card needs strictly more free KB than the estimate,
                                // while the current card passes with an equal amount.
                                if (expectedRequireSize >= freeSizeOther) {
                                    StringBuilder msgBuilder = new StringBuilder();
                                    msgBuilder.append("Have two sd card~");
                                    msgBuilder.append(activity.getResources().getString(R.string.noenough_space_ex));
                                    msgBuilder.append(", ");
                                    msgBuilder.append(activity.getResources().getString(R.string.noenough_space_ex_need));
                                    SizeTextAppender.append(msgBuilder, " ", expectedRequireSize, " KB, ");
                                    msgBuilder.append(activity.getResources().getString(R.string.noenough_space_ex_cur));
                                    msgBuilder.append(" ");
                                    String noSpaceMsg = msgBuilder.append(freeSizeOther).append(" KB ").toString();
                                    LogAppender.appendThreeAndLog(
                                            new StringBuilder("model:"), Build.MODEL, ":", noSpaceMsg,
                                            "NOT_ENOUGHSPACE_EX_REVERSE");
                                    ToastHelper.showToastWithOptions(noSpaceMsg, -1, 5000);
                                    resultCase = 3;
                                } else {
                                    // The temp dir and file move to the other card before the
                                    // export proceeds.
                                    reverseTempDir = FileManager.getReverseTmpDir(storageCard == 1 ? 2 : 1);
                                    // Only the temp side moves; outputPath stays in the export dir
                                    // chosen above.
                                    activity.tempPath = reverseTempDir;
                                    FileUtils.makeDirs(reverseTempDir);
                                    activity.tempOutputPath = activity.tempPath + fileName + "_"
                                            + TimeUtil.formatTime(System.currentTimeMillis(), false)
                                            + ".mp4";
                                    FileUtils.makeDirs(FileManager.getTempDir());
                                    EditorActivity.showStatusToast(tipResId, storageFlag);
                                    resultCase = 2;
                                }
                            }
                        } else {
                            // The current card has enough free space, so the export can start.
                            resultCase = 2;
                        }

                        // not enough space: leave the input and output lists untouched
                        if (resultCase == 2) {
                            // transcodePaths is reused or created so that it holds the current
                            // clip path as its only input.
                            if (activity.transcodePaths != null) {
                                activity.transcodePaths.clear();
                            } else {
                                activity.transcodePaths = new ArrayList<String>();
                            }
                            activity.transcodePaths.add(activity.currentClip.path);
                            // Outside preview, both the final and the temp outputs are recorded in
                            // tempOutputFiles, each added once even across repeated confirms.
                            if (!activity.previewMode) {
                                if (activity.tempOutputFiles == null) {
                                    activity.tempOutputFiles = new ArrayList<String>();
                                }
                                if (!activity.tempOutputFiles.contains(activity.outputPath)) {
                                    activity.tempOutputFiles.add(activity.outputPath);
                                }
                                if (!activity.tempOutputFiles.contains(activity.tempOutputPath)) {
                                    activity.tempOutputFiles.add(activity.tempOutputPath);
                                }
                            }
                        }
                    } else {
                        resultCase = 1;
                    }
                }
                if (resultCase == 2) {
                    // The progress dialog opens before the export starts with the activity's
                    // handler, export size and temp dir.
                    activity.showProgressDialog(true);
                    // A range covering the whole clip is passed as 0, 0. Duration 8000 with a trim
                    // of 0 to 8000 sends 0 and 0, while 1000 to 8000 sends 1000 and 8000.
                    if (activity.trimStart == 0 && (activity.trimEnd == 0 || activity.trimEnd == activity.currentClip.duration)) {
                        Tools.startReverseExport(activity.exportHandler,
                                activity.transcodePaths, activity.tempOutputPath, 0, 0,
                                activity.exportWidth, activity.exportHeight, activity.tempPath);
                    } else {
                        Tools.startReverseExport(activity.exportHandler,
                                activity.transcodePaths, activity.tempOutputPath, activity.trimStart,
                                activity.trimEnd, activity.exportWidth, activity.exportHeight, activity.tempPath);
                    }
                } else if (resultCase == 1) {
                    // An existing output is not exported again. Its path goes to the export
                    // handler as message 6 in preview mode or 7 otherwise, and it is dropped when
                    // the handler is null.
                    if (activity.previewMode) {
                        Message msg = new Message();
                        msg.what = 6;
                        msg.obj = activity.outputPath;
                        if (activity.exportHandler != null) {
                            activity.exportHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = 7;
                        msg.obj = activity.outputPath;
                        if (activity.exportHandler != null) {
                            activity.exportHandler.sendMessage(msg);
                        }
                    }
                } else if (resultCase == 3) {
                    // Lack of space sends message 9 with outputPath in both modes.
                    if (activity.previewMode) {
                        Message msg = new Message();
                        msg.what = 9;
                        msg.obj = activity.outputPath;
                        if (activity.exportHandler != null) {
                            activity.exportHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        msg.what = 9;
                        msg.obj = activity.outputPath;
                        if (activity.exportHandler != null) {
                            activity.exportHandler.sendMessage(msg);
                        }
                    }
                } else if (resultCase != 4) {
                    if (resultCase == 5) {
                        ToastHelper.showToastRes(R.string.loading_shuffle_ad_toast);
                    }
                }
            } else {
                // The trim panel without reverse mode applies the panel's range, resumes playback
                // and returns to mode 0.
                activity.applyClipSetting(activity.currentClip);
                // The labels and the storyboard selection follow the settings just applied to the
                // current clip.
                activity.updateTimeLabels(activity.currentClip);
                activity.storyBoardView.getSortClipAdapter().setSelectedPosition(activity.clipIndex);
            }
        }
    }
}
