/*
 * Applies a time range chosen from a clicked view to the sticker being drawn. The view's tag
 * supplies start and end in milliseconds. The listener updates the sticker's millisecond and
 * second fields, moves the timeline, syncs the selected puzzle cell, and signals the main handler.
 */
package app.listeners;

import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

import org.json.JSONObject;
import org.dradelor.videoeditor.database.FxStickerEntity;

public class StickerTimeClickListener implements View.OnClickListener {
    public final ConfigDrawActivity activity;

    public StickerTimeClickListener(ConfigDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        boolean rangeChanged = false;
        // The tag must be an int array of at least two items, start then end in milliseconds.
        int[] timeRange = (int[]) view.getTag();
        FxStickerEntity sticker = this.activity.currentSticker;

        // If one end already matches, only the other end is updated. If both match, nothing
        // changes. For example, a sticker at 1000–5000 with tag [2000,5000] gets a start of 2000
        // and startTime 2.0, and the timeline moves to 2001.
        if (timeRange[0] == sticker.gVideoStartTime || timeRange[1] == sticker.gVideoEndTime) {
            if (timeRange[0] != sticker.gVideoStartTime) {
                sticker.gVideoStartTime = timeRange[0];
                sticker.startTime = timeRange[0] / 1000.0f;
                rangeChanged = true;
                this.activity.timeline.setTimelinePosition(timeRange[0] + 1, true);
            } else if (timeRange[1] != sticker.gVideoEndTime) {
                // A changed end is stored one millisecond past the tag value. For example, tag
                // [1000,4000] on 1000–5000 gives gVideoEndTime 4001 and endTime 4.001.
                sticker.gVideoEndTime = timeRange[1] + 1;
                sticker.endTime = sticker.gVideoEndTime / 1000.0f;
                rangeChanged = true;
                this.activity.timeline.setTimelinePosition(timeRange[1], true);
            }
        } else {
            // When neither end matches, both are set exactly from the tag, with no extra
            // millisecond on the end.
            sticker.gVideoStartTime = timeRange[0];
            sticker.startTime = timeRange[0] / 1000.0f;
            sticker.gVideoEndTime = timeRange[1];
            sticker.endTime = timeRange[1] / 1000.0f;
            rangeChanged = true;
            this.activity.timeline.setTimelinePosition(timeRange[0] + 1, true);
        }

        if (rangeChanged) {
            JSONObject obj = new JSONObject();
            this.activity.isModifiedFlag = true;
            // The touched cell gets the new start and end so that updateStickerPositions draws it
            // with the new range.
            PuzzleItem token = this.activity.puzzleView.getTokenList().touchedCell;
            if (token != null) {
                token.reserved = this.activity.currentSticker.gVideoStartTime;
                token.extra = this.activity.currentSticker.gVideoEndTime;
                this.activity.updateStickerPositions(false);
            }
            Message msg = new Message();
            // Message 34 is sent only when a main handler exists.
            msg.what = 34;
            if (this.activity.mainHandler != null) {
                this.activity.mainHandler.sendMessage(msg);
            }
        }
    }
}
