/*
 * Applies a start/end pair stored in the clicked view's tag to the current sticker of
 * ConfigGifActivity. It keeps the millisecond fields and the float fields in seconds in step, and
 * seeks the timeline. It then copies the new range into the touched puzzle item and posts message
 * 34 to the play handler. Nothing is changed or posted when neither bound differs.
 */
package app.listeners;

import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

import org.json.JSONObject;

public class ClipTimeClickListener implements View.OnClickListener {
    public final ConfigGifActivity activity;

    public ClipTimeClickListener(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean touchClip = true;
        // The tag must be an int array with at least two entries: index 0 is the start and index 1
        // is the end, in milliseconds.
        int[] times = ((int[]) v.getTag());
        // This branch needs both bounds to differ; when only one differs, one of the later
        // branches handles it.
        if (times[0] != activity.currentSticker.gVideoStartTime
                && times[1] != activity.currentSticker.gVideoEndTime) {
            activity.currentSticker.gVideoStartTime = times[0];
            // Dividing by 1000 turns milliseconds into seconds, so 2500 becomes 2.5f.
            activity.currentSticker.startTime = (float) activity.currentSticker.gVideoStartTime / 1000;
            activity.currentSticker.gVideoEndTime = times[1];
            activity.currentSticker.endTime = (float) activity.currentSticker.gVideoEndTime / 1000;
            activity.timelineView.seekTo(times[0] + 1, true);
        } else if (times[0] != activity.currentSticker.gVideoStartTime) {
            activity.currentSticker.gVideoStartTime = times[0];
            activity.currentSticker.startTime = (float) activity.currentSticker.gVideoStartTime / 1000;
            activity.timelineView.seekTo(times[0] + 1, true);
        } else if (times[1] != activity.currentSticker.gVideoEndTime) {
            // A changed end on its own is stored one millisecond later than the tag value, so 4000
            // becomes 4001, and the seek then goes back to 4000.
            activity.currentSticker.gVideoEndTime = times[1] + 1;
            activity.currentSticker.endTime = (float) activity.currentSticker.gVideoEndTime / 1000;
            activity.timelineView.seekTo(activity.currentSticker.gVideoEndTime - 1, true);
        } else {
            touchClip = false;
        }
        if (touchClip) {
            JSONObject jsonArg = new JSONObject();
            activity.hasUnsavedChanges = true;
            // The touched cell mirrors the sticker range in reserved and extra before the
            // positions are refreshed.
            PuzzleItem nowAdapter = activity.freePuzzleView.getTokenList().touchedCell;
            if (nowAdapter != null) {
                nowAdapter.reserved = activity.currentSticker.gVideoStartTime;
                nowAdapter.extra = activity.currentSticker.gVideoEndTime;
                activity.refreshStickerPositions(false);
            }
            Message msg = new Message();
            msg.what = 34;
            if (activity.playHandler != null) {
                activity.playHandler.sendMessage(msg);
            }
        }
    }
}
