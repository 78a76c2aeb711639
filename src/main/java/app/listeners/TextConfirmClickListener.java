/*
 * Confirms the add-text dialog. It checks the typed text, closes the dialog, and works out a start
 * and end time for the new text on the timeline. It adds the text through the activity only if at
 * least half a second fits. Afterwards it may show a one-time drag guide popup, turns off drag
 * mode on the puzzle view and unlocks the timeline. The confirm button is disabled first and
 * re-enabled only for empty input, so a valid confirmation cannot fire twice.
 */
package app.listeners;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

import app.capture.ui.ToastHelper;
import app.capture.ui.TrackDragGuidePopup;
import app.export.VideoRenderController;
import app.export2.BooleanLogger;
import app.export2.FloatLogger;
import app.util.CommonUtils;
import app.util.LogIntUtils;

public class TextConfirmClickListener implements View.OnClickListener {

    public final ConfigTextActivity activity;
    /**
     * The dialog's confirm button; it is disabled while a click is handled.
     */
    public final Button button;
    public final EditText textInput;
    public final Dialog dialog;

    public TextConfirmClickListener(
            ConfigTextActivity activity,
            Button button,
            EditText textInput,
            Dialog dialog) {
        this.activity = activity;
        this.button = button;
        this.textInput = textInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        button.setEnabled(false);
        String text = textInput.getText().toString();
        // Empty input shows a hint toast and re-enables the button so the user can retry.
        if (text == null || text.equals("")) {
            ToastHelper.showToastResGravity(R.string.editor_text_info2, -1, 0);
            button.setEnabled(true);
            return;
        }

        activity.exportInProgress = true;
        dialog.dismiss();
        VideoRenderController player = activity.player;
        // Without a player or media database, the timing and adding steps are skipped, but the
        // popup and unlock steps below still run.
        if (player != null && activity.mediaDatabase != null) {
            activity.seekStartX = player.getCurrentTime();
            // A maxDuration of 0 is treated as not yet computed and is filled once from the
            // media's total duration.
            if (activity.maxDuration == 0.0f) {
                activity.maxDuration = activity.mediaDatabase.getTotalDuration();
            }

            // The text gets a default span of 2 seconds from the playhead, capped at the total.
            // For a total of 10 with the playhead at 9, the end is 10; a total of 1.5 gives an end
            // of 1.5.
            float remainDuration = activity.maxDuration;
            if (remainDuration <= 2.0f) {
                activity.endTime = remainDuration;
            } else {
                activity.endTime = activity.seekStartX + 2.0f;
                if (activity.endTime > remainDuration) {
                    activity.endTime = remainDuration;
                }
            }

            StringBuilder timeLog = new StringBuilder();
            timeLog.append(" textStartTime=");
            timeLog.append(activity.seekStartX);
            timeLog.append(" | textEndTime=");
            FloatLogger.logFloat(timeLog, activity.endTime, "FreeCell");

            // Under half a second of room, such as a playhead at 9.7 of 10 leaving 0.3, the text
            // is not added. Instead a diagnostic log is written and a no-space toast is shown.
            if (activity.endTime - activity.seekStartX < 0.5f) {
                StringBuilder spaceLog = new StringBuilder();
                spaceLog.append("textStartTime:");
                spaceLog.append(activity.seekStartX);
                spaceLog.append(" textEndTime:");
                spaceLog.append(activity.endTime);
                spaceLog.append(" totalDuration:");
                spaceLog.append(activity.maxDuration);
                spaceLog.append(" listSize:");
                spaceLog.append(activity.mediaDatabase.getTextList().size());
                spaceLog.append(" editorRenderTime:");
                spaceLog.append(activity.dragOffset);
                CommonUtils.logPair("CONFIG_TEXT_NO_SPACE_NEW_1", spaceLog.toString());
                ToastHelper.showToastRes(R.string.timeline_not_space);
            } else {
                // For the first text, the puzzle view's token list is switched to the one keyed
                // for text entities.
                if (activity.mediaDatabase.getTextList().size() == 0) {
                    activity.puzzleView.setTokenList("FreePuzzleViewFxTextEntity");
                }

                FreePuzzleView puzzleView = activity.puzzleView;
                // A centre of (0,0) means the view has no position yet. It falls back to the last
                // centre stored in FreePuzzleView's static fields and marks the text as selected.
                if (puzzleView.centerX == 0 && puzzleView.centerY == 0) {
                    StringBuilder logBuilder = new StringBuilder();
                    logBuilder.append("addTextMethod centerX:");
                    logBuilder.append(activity.puzzleView.centerX);
                    logBuilder.append("  | centerY:");
                    StringBuilder tmpLog = LogChain.logIntAndStart(logBuilder, activity.puzzleView.centerY,
                            "xxw2", "addtextMethod centerTmpX:");
                    tmpLog.append(FreePuzzleView.lastCenterX);
                    tmpLog.append("  | centerTmpY:");
                    LogIntUtils.logAppendInt(tmpLog, FreePuzzleView.lastCenterY, "xxw2");
                    FreePuzzleView centeredView = activity.puzzleView;
                    centeredView.centerX = FreePuzzleView.lastCenterX;
                    centeredView.centerY = FreePuzzleView.lastCenterY;
                    activity.isTextSelected = true;
                }

                activity.addOrUpdateText(true, 0, "", text);
            }
        }

        StringBuilder firstLog = new StringBuilder();
        firstLog.append("VideoEditorApplication.isFirstShowDargFunction");
        BooleanLogger.logBoolean(firstLog, VideoEditorApplication.isFirstShowDargFunction,
                "VideoEditorApplication.isFirstShowDargFunction");

        // The static flag is set before posting, so the guide check happens only on the first
        // confirmation and later ones skip it.
        if (!VideoEditorApplication.isFirstShowDargFunction) {
            VideoEditorApplication.isFirstShowDargFunction = true;
            Handler handler = activity.handler;
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ConfigTextActivity activityContext = activity;
                        // The popup needs the preference check to pass, a live activity and a
                        // decor view with a window token, because a popup cannot be shown without
                        // an attached window.
                        if (AppPrefs.isGifDrawTextPopShown(activityContext.activityContext)
                                && !activityContext.isFinishing()
                                && activityContext.getWindow() != null
                                && activityContext.getWindow().getDecorView() != null
                                && activityContext.getWindow().getDecorView().getWindowToken() != null) {
                            TrackDragGuidePopup popup = new TrackDragGuidePopup(activityContext.activityContext);
                            popup.showAtLocation(activityContext.getWindow().getDecorView(), 80, 0, 0);
                        }
                    }
                }, 300L);
            }
        }

        // Leaving drag mode and showing the touched cell's handles again returns the puzzle view
        // to normal editing.
        FreePuzzleView puzzleView = activity.puzzleView;
        if (puzzleView != null) {
            puzzleView.setTouchDrag(false);
            PuzzleItem item = activity.puzzleView.getTokenList().touchedCell;
            if (item != null) {
                item.hideHandles = false;
            }
        }

        // Runs on every non-empty confirmation, even when no text was added, so the timeline
        // always ends up unlocked.
        activity.timeline.setLock(false);
        activity.isDragOutOfTimeline = false;
        activity.cancelButton.setVisibility(View.VISIBLE);
    }
}
