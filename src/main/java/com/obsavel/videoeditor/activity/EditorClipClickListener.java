/*
 * Confirms whichever clip-editing panel is open when its apply button is tapped. If the duration
 * panel is visible, it saves the chosen photo option, refreshes the duration and time labels, and
 * returns to mode 0. Otherwise it acts only when the trim panel is visible and branches on the
 * activity's editMode: 3 prepares and starts a reverse export, 4 splits the current clip into two
 * storyboard entries, and any other mode applies a plain trim. All state lives on the shared
 * EditorClipActivity, whose fields the listener reads and writes. The reverse branch reports its
 * outcome through playerHandler messages or a Tools.startReverseExport call.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.audio.FileManager;
import app.capture.ui.ToastHelper;
import app.export2.StringLogger;
import app.text.SizeTextAppender;
import app.listeners.LogAppender;
import app.listeners.PathBuilderUtils;
import app.listeners.StringBuilderUtil;
import app.text.SuffixFormatter;
import app.util.StringUtils;
import app.util3.FileUtils;
import app.util3.TimeUtil;

import org.melvetor.danmaku.helper.SystemUtility;
import org.dradelor.videoeditor.database.MediaClip;

/**
 * Handles duration apply, trim apply, reverse start, and split apply.
 */
public class EditorClipClickListener implements View.OnClickListener {

    /**
     * Activity whose views, current clip and edit flags this listener reads and changes; the
     * listener keeps no state of its own.
     */
    public final EditorClipActivity activity;

    public EditorClipClickListener(EditorClipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before any panel check, so a tap that finds neither panel visible still marks the
        // clips as changed.
        activity.clipsChanged = true;

        // The duration panel is checked first; while it is visible the trim branches below are
        // never reached.
        if (activity.durationLayout.getVisibility() == View.VISIBLE) {
            // Duration panel confirmation
            int tempPhotoMode = activity.durationPhotoMode;
            // The photo option is persisted before updateDuration applies the same mode value to
            // the current clip.
            AppPrefs.setPhotoOption(activity.activityContext, activity.durationPhotoMode);
            activity.updateDuration(activity.currentClip.duration, activity.durationPhotoMode);

            activity.startTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(0));
            // An endTime of 0 means no trim end was set, so the full duration is shown instead;
            // e.g. duration 8000 with endTime 0 labels the end as 8000 ms.
            int endTimeMs = activity.currentClip.endTime == 0
                    ? activity.currentClip.duration : activity.currentClip.endTime;
            activity.endTimeText.setText(SystemUtility.getTimeMinSecNoMilliFormt(endTimeMs));

            activity.durationButton.setSelected(false);
            // Mode 0 is the mode each confirm path switches back to once its change is applied.
            activity.switchEditMode(0);
            // Without a duration change only the selection at clipIndex is restored; after a
            // change the whole adapter is refreshed and the flag reset, so the next unchanged
            // confirm only reselects.
            if (!activity.durationChanged) {
                activity.storyBoardView.getSortClipAdapter().setSelectedPosition(activity.clipIndex);
            } else {
                activity.storyBoardView.getSortClipAdapter().notifyDataSetChanged();
                activity.durationChanged = false;
            }
            Context context = activity.activityContext;
            return;
        }

        // With neither panel visible the tap ends here, having only set clipsChanged.
        if (activity.trimPanel.getVisibility() != View.VISIBLE) {
            return;
        }

        // Trim panel confirmation
        if (activity.editMode == 3) {
            // While a reverse is in progress, another tap only shows a loading toast and leaves
            // every field untouched.
            if (EditorClipActivity.isReversing) {
                ToastHelper.showToastWithOptions(
                        activity.getString(R.string.loading),
                        0, 0);
                return;
            }
            activity.previewMode = false;
            activity.clipsChanged = true;
            EditorClipActivity.isReversing = false;

            // reverseStatus picks the outcome handled after this block: 5 when Tools.reverseDone
            // is false, 0 when there is no current clip (nothing is done), 1 when the reversed
            // file already exists, 3 when space is short, 2 when a new export should start.
            int reverseStatus;
            if (!Tools.reverseDone) {
                reverseStatus = 5;
            } else if (activity.currentClip == null) {
                reverseStatus = 0;
            } else {
                MediaClip clip = activity.currentClip;
                int mediaDuration = clip.duration;
                activity.hasTimeRange = false;
                // An endTime of 0 means the clip is untrimmed, so the reversed span is 0 to
                // duration; otherwise it is startTime to endTime, e.g. 2000 and 7000 give
                // unusedCounter 2000 and unusedOffset 7000.
                if (clip.endTime != 0) {
                    activity.hasTimeRange = true;
                }
                if (activity.hasTimeRange) {
                    activity.unusedCounter = clip.startTime;
                    activity.unusedOffset = clip.endTime;
                } else {
                    activity.unusedCounter = 0;
                    activity.unusedOffset = mediaDuration;
                }
                // The temp root, the export directory and the temporary reverse directory are all
                // created before any path inside them is built.
                String reverseDir = FileManager.getReverseExportDir(3);
                FileUtils.makeDirs(FileManager.getTempDir());
                FileUtils.makeDirs(reverseDir);
                activity.pendingPath = FileManager.getReverseTmpDir(3);
                FileUtils.makeDirs(activity.pendingPath);
                StringBuilder nameBuilder = new StringBuilder();
                // The base name combines the encoded source path with the duration, span start and
                // span end, and the resulting output path in reverseDir is what the existence
                // check below tests.
                PathBuilderUtils.appendEncoded(clip.path, nameBuilder, "_reversevideo_");
                String baseName = SuffixFormatter.format(nameBuilder
                        .append(clip.duration).append("_")
                        .append(activity.unusedCounter).append("_"),
                        activity.unusedOffset, "_", 0, ".mp4");
                activity.outputPath = StringUtils.concat(reverseDir, baseName);
                // The temporary path adds a current-time suffix, so each attempt writes to its own
                // temp file while the final output name stays the same.
                activity.tempOutputPath = activity.pendingPath + baseName
                        + "_" + TimeUtil.formatTime(System.currentTimeMillis(), false) + ".mp4";
                StringLogger.logString(StringBuilderUtil.appendAndLog(StringBuilderUtil.appendAndLog(
                        new StringBuilder("outFilePath:"), activity.outputPath, "REVERSE",
                        "outFilePathTmp:"), activity.tempOutputPath, "REVERSE", "reverseTempDir:"),
                        activity.pendingPath, "REVERSE");

                // An existing output skips all size and space work and is reported as status 1.
                if (FileUtils.fileExists(activity.outputPath)) {
                    reverseStatus = 1; // already exists
                } else {
                    // The long side is capped at 1280 and the other scaled in proportion, then
                    // rounded down to a multiple of 8: a 1920x1080 clip gives 1280 and
                    // 1080*1280/1920 = 720; a 1080x1920 clip takes the else branch, giving height
                    // 1280 and width 720. Clips whose long side is under 1280 keep their real
                    // size.
                    activity.outWidth = Math.max(clip.video_h_real, clip.video_w_real);
                    activity.outHeight = Math.min(clip.video_h_real, clip.video_w_real);
                    if (activity.outWidth >= 1280) {
                        if (activity.outWidth == clip.video_w_real) {
                            activity.outWidth = 1280;
                            int scaledHeight = clip.video_h_real * 1280 / clip.video_w_real;
                            activity.outHeight = (scaledHeight - scaledHeight % 8);
                        } else {
                            activity.outHeight = 1280;
                            int scaledWidth = clip.video_w_real * 1280 / clip.video_h_real;
                            activity.outWidth = (scaledWidth - scaledWidth % 8);
                        }
                    } else {
                        activity.outWidth = clip.video_w_real;
                        activity.outHeight = clip.video_h_real;
                    }
                    // Estimated output size in KB
                    long estSizeKb = (long) ((clip.video_w_real * clip.video_h_real) * ((activity.unusedOffset - activity.unusedCounter) * 1.0F / 1000.0F) * 2.0F / 3.0F) / 1024L;
                    // The estimate above is width*height*seconds*2/3 bytes divided by 1024:
                    // 1280x720 over a 10000 ms span is 921600*10*2/3 = 6144000 bytes, i.e. 6000
                    // KB. Free space is read from storage code 2 when useSecondaryStorage is true,
                    // else code 1.
                    int storagePath = VideoEditorApplication.useSecondaryStorage() ? 2 : 1;
                    long freeSpaceKb = Tools.getSdCardFreeSizeKb(storagePath);
                    // If the estimate exceeds free space, a device without secondary storage fails
                    // with status 3, while one with secondary storage tries the other storage.
                    if (estSizeKb > freeSpaceKb) {
                        if (!VideoEditorApplication.hasSecondaryStorage) {
                            StringBuilder msgBuilder = new StringBuilder("Only one sd card~");
                            msgBuilder.append(activity.getResources().getString(R.string.noenough_space_ex));
                            msgBuilder.append(", ");
                            msgBuilder.append(activity.getResources().getString(R.string.noenough_space_ex_need));
                            SizeTextAppender.append(msgBuilder, " ", estSizeKb, " KB, ");
                            String msg = msgBuilder.append(activity.getResources()
                                    .getString(R.string.noenough_space_ex_cur)).append(" ").append(freeSpaceKb).append(" KB ").toString();
                            LogAppender.appendThreeAndLog(new StringBuilder("model:"), Build.MODEL, ":", msg,
                                    "NOT_ENOUGHSPACE_EX_REVERSE");
                            // The shortage message, with needed and current KB, is logged with the
                            // device model and shown for 5000 ms.
                            ToastHelper.showToastWithOptions(msg, -1, 5000);
                            reverseStatus = 3;
                        } else {
                            // The alternate storage is the other of codes 1 and 2; configFlag and
                            // the tip string are chosen to match the direction of the switch.
                            int newStorageCode = (storagePath == 1) ? 2 : 1;
                            long alternateFreeKb = Tools.getSdCardFreeSizeKb(newStorageCode);
                            int configFlag = (storagePath == 1) ? 1 : 0;
                            int tipResId = (storagePath == 1)
                                    ? R.string.export_not_enough_space_change_config_tip_sd_udisk
                                    : R.string.export_not_enough_space_change_config_tip_udisk_sd;
                            // If the alternate storage cannot hold the estimate either, the same
                            // shortage message is built with its free size and the reverse ends
                            // with status 3.
                            if (estSizeKb >= alternateFreeKb) {
                                StringBuilder msgBuilder = new StringBuilder("Have two sd card~");
                                msgBuilder.append(activity.getResources().getString(R.string.noenough_space_ex));
                                msgBuilder.append(", ");
                                msgBuilder.append(activity.getResources().getString(R.string.noenough_space_ex_need));
                                SizeTextAppender.append(msgBuilder, " ", estSizeKb, " KB, ");
                                String msg = msgBuilder.append(activity.getResources()
                                        .getString(R.string.noenough_space_ex_cur)).append(" ").append(alternateFreeKb).append(" KB ").toString();
                                LogAppender.appendThreeAndLog(new StringBuilder("model:"), Build.MODEL, ":", msg,
                                        "NOT_ENOUGHSPACE_EX_REVERSE");
                                ToastHelper.showToastWithOptions(msg, -1, 5000);
                                reverseStatus = 3;
                            } else {
                                // Only the temporary directory moves to the alternate storage;
                                // outputPath stays in reverseDir. A new timestamped temp path is
                                // built there and the user is told of the switch.
                                activity.pendingPath = FileManager.getReverseTmpDir(newStorageCode);
                                FileUtils.makeDirs(activity.pendingPath);
                                activity.tempOutputPath = activity.pendingPath + baseName
                                        + "_" + TimeUtil.formatTime(System.currentTimeMillis(), false) + ".mp4";
                                FileUtils.makeDirs(FileManager.getTempDir());
                                EditorActivity.showStatusToast(tipResId, configFlag);
                                // transcodePaths is reset to hold just this clip's path, so the
                                // export has a single source.
                                if (activity.transcodePaths != null) {
                                    activity.transcodePaths.clear();
                                } else {
                                    activity.transcodePaths = new java.util.ArrayList<>();
                                }
                                activity.transcodePaths.add(clip.path);
                                // Outside preview mode, the final and temporary paths are each
                                // recorded once in tempOutputFiles.
                                if (!activity.previewMode) {
                                    if (activity.tempOutputFiles == null) {
                                        activity.tempOutputFiles = new java.util.ArrayList<>();
                                    }
                                    if (!activity.tempOutputFiles.contains(activity.outputPath)) {
                                        activity.tempOutputFiles.add(activity.outputPath);
                                    }
                                    if (!activity.tempOutputFiles.contains(activity.tempOutputPath)) {
                                        activity.tempOutputFiles.add(activity.tempOutputPath);
                                    }
                                }
                                reverseStatus = 2;
                            }
                        }
                    } else {
                        // Enough space on the first storage: the same setup as the alternate case,
                        // but the temp path built earlier is kept.
                        if (activity.transcodePaths != null) {
                            activity.transcodePaths.clear();
                        } else {
                            activity.transcodePaths = new java.util.ArrayList<>();
                        }
                        activity.transcodePaths.add(clip.path);
                        if (!activity.previewMode) {
                            if (activity.tempOutputFiles == null) {
                                activity.tempOutputFiles = new java.util.ArrayList<>();
                            }
                            if (!activity.tempOutputFiles.contains(activity.outputPath)) {
                                activity.tempOutputFiles.add(activity.outputPath);
                            }
                            if (!activity.tempOutputFiles.contains(activity.tempOutputPath)) {
                                activity.tempOutputFiles.add(activity.tempOutputPath);
                            }
                        }
                        reverseStatus = 2;
                    }
                }
            }

            // Status 2 opens the export dialog before the reverse export starts, reporting through
            // playerHandler.
            if (reverseStatus == 2) {
                // Start transcode + export
                activity.showExportDialog(true);
                // A span from 0 to 0 or to the full duration is passed as 0, 0; any other span
                // passes its own bounds, e.g. 0 to 8000 on an 8000 ms clip sends 0, 0, while 2000
                // to 7000 sends 2000, 7000.
                if (activity.unusedCounter == 0
                        && (activity.unusedOffset == 0
                                || activity.unusedOffset == activity.currentClip.duration)) {
                    Activity hostActivity = (Activity) activity.activityContext;
                    Tools.startReverseExport(activity.playerHandler,
                            activity.transcodePaths,
                            activity.tempOutputPath, 0, 0,
                            activity.outWidth, activity.outHeight,
                            activity.pendingPath);
                } else {
                    Activity hostActivity = (Activity) activity.activityContext;
                    Tools.startReverseExport(activity.playerHandler,
                            activity.transcodePaths,
                            activity.tempOutputPath,
                            activity.unusedCounter,
                            activity.unusedOffset,
                            activity.outWidth, activity.outHeight,
                            activity.pendingPath);
                }
            } else if (reverseStatus == 1) {
                // Already exists
                if (activity.previewMode) {
                    // For an existing output, what 6 is sent in preview mode and what 7 otherwise,
                    // each carrying outputPath; nothing is sent when playerHandler is null.
                    Message msg = new Message();
                    msg.what = 6;
                    msg.obj = activity.outputPath;
                    if (activity.playerHandler != null) {
                        activity.playerHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 7;
                    msg.obj = activity.outputPath;
                    if (activity.playerHandler != null) {
                        activity.playerHandler.sendMessage(msg);
                    }
                }
            } else if (reverseStatus == 3) {
                boolean isPreview = activity.previewMode;
                // Status 3 follows the shortage toast with a what 9 message carrying outputPath.
                Message msg = new Message();
                msg.what = 9;
                msg.obj = activity.outputPath;
                if (activity.playerHandler != null) {
                    activity.playerHandler.sendMessage(msg);
                }
            } else if (reverseStatus == 5) {
                // Still loading ad
                ToastHelper.showToastRes(R.string.loading_shuffle_ad_toast);
            }

        } else if (activity.editMode == 4) {
            // Split apply
            activity.splitClipCopy.startTime = activity.currentClip.endTime + 1;
            // The copy first starts 1 ms after the current clip's end, then that start is replaced
            // by getVideoKeyFrameTime with mode_closer.
            activity.splitClipCopy.startTime = Tools.getVideoKeyFrameTime(
                    activity.splitClipCopy.path,
                    activity.splitClipCopy.startTime,
                    Tools.KeyFrameMode.mode_closer);
            // An untrimmed copy (endTime 0) gets its full duration as end, so the length check
            // below uses a real end.
            if (activity.splitClipCopy.endTime == 0) {
                activity.splitClipCopy.endTime = activity.splitClipCopy.duration;
            }
            // Both parts must span at least 1000 ms; e.g. a current clip of 0 to 4000 and a copy
            // of 4001 to 4500 gives 499 ms, so the split is refused with a toast and nothing else
            // changes.
            boolean isTooShort = (activity.currentClip.endTime - activity.currentClip.startTime) < 1000
                    || (activity.splitClipCopy.endTime - activity.splitClipCopy.startTime) < 1000;
            if (isTooShort) {
                ToastHelper.showToastRes(R.string.clip_is_too_short_to_split);
            } else {
                activity.needsPlayerReload = true;
                activity.applyTrimToPreview();
                activity.updateTimeLabels(activity.currentClip);
                activity.splitButton.setSelected(false);
                activity.switchEditMode(0);
                Context context = activity.activityContext;
                if (activity.splitClipCopy != null) {
                    activity.clipsChanged = true;
                    // The copy is inserted right after the selected item and the storyboard
                    // refreshed from that index; shiftSelection(1) then moves onto the new clip,
                    // indexes are renumbered, and the new clip becomes currentClip, is loaded and
                    // sets clipIndex. selectedIndex must be read before shiftSelection changes it.
                    activity.clipDatabase.getClipArray().add(
                            activity.storyBoardView.getSortClipAdapter().selectedIndex + 1,
                            activity.splitClipCopy);
                    activity.storyBoardView.setClipsAt(
                            activity.clipDatabase.getClipArray(),
                            activity.storyBoardView.getSortClipAdapter().selectedIndex + 1);
                    activity.storyBoardView.getSortClipAdapter().shiftSelection(1);
                    activity.clipDatabase.updateIndex();
                    activity.currentClip = activity.storyBoardView.getSortClipAdapter().getSelectedItem();
                    activity.loadClipAt(activity.storyBoardView.getSortClipAdapter().selectedIndex, false, false);
                    activity.clipIndex = activity.storyBoardView.getSortClipAdapter().selectedIndex;
                }
            }

        } else {
            // Normal trim confirm
            activity.needsPlayerReload = true;
            // Plain trim confirm: the trim reaches the preview, labels are refreshed, mode 0 is
            // restored and the clip at clipIndex is selected again.
            activity.applyTrimToPreview();
            activity.updateTimeLabels(activity.currentClip);
            activity.trimTimeButton.setSelected(false);
            activity.switchEditMode(0);
            activity.storyBoardView.getSortClipAdapter().setSelectedPosition(activity.clipIndex);
        }
    }
}
