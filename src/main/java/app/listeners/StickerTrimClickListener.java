/*
 * Applies a new time range to the current sticker when a trim control is clicked; the range comes
 * from the clicked view's tag. It writes the changed start and/or end in both milliseconds and
 * seconds, and moves the timeline to the edited edge. It then copies the range onto the touched
 * token and sends message 0x22 to the handler.
 */
package app.listeners;

import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

import org.json.JSONObject;

public class StickerTrimClickListener implements View.OnClickListener {

    private final ConfigStickerActivity activity;

    public StickerTrimClickListener(ConfigStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an int[] holding start and end in milliseconds, and currentStickerEntity
        // must not be null.
        int[] timeRange = (int[]) v.getTag();
        int startTime = timeRange[0];

        boolean shouldUpdate = false;

        // This branch needs both ends to differ. When only one end changed, one of the later
        // branches updates just that end.
        if (startTime != activity.currentStickerEntity.gVideoStartTime
                && timeRange[1] != activity.currentStickerEntity.gVideoEndTime) {

            shouldUpdate = true;
            activity.currentStickerEntity.gVideoStartTime = timeRange[0];
            activity.currentStickerEntity.startTime = timeRange[0] / 1000.0f;
            activity.currentStickerEntity.gVideoEndTime = timeRange[1];
            activity.currentStickerEntity.endTime = activity.currentStickerEntity.gVideoEndTime / 1000.0f;

            // The timeline is placed 1 ms after the new start; for example, a start of 2000 puts
            // it at 2001.
            activity.timelineView.setTimelinePosition(activity.currentStickerEntity.gVideoStartTime + 1, true);

        } else if (timeRange[0] != activity.currentStickerEntity.gVideoStartTime) {

            shouldUpdate = true;
            activity.currentStickerEntity.gVideoStartTime = timeRange[0];
            activity.currentStickerEntity.startTime = timeRange[0] / 1000.0f;

            activity.timelineView.setTimelinePosition(activity.currentStickerEntity.gVideoStartTime + 1, true);

        } else if (timeRange[1] != activity.currentStickerEntity.gVideoEndTime) {

            shouldUpdate = true;
            // Example: with an old range of 1000–5000 and a tag of {1000, 6000}, this stores
            // gVideoEndTime 6001 and endTime 6.001, and moves the timeline to 6000.
            activity.currentStickerEntity.gVideoEndTime = timeRange[1] + 1;
            activity.currentStickerEntity.endTime = activity.currentStickerEntity.gVideoEndTime / 1000.0f;

            activity.timelineView.setTimelinePosition(activity.currentStickerEntity.gVideoEndTime - 1, true);
        }

        // When the tag matches the stored range, nothing is changed and no message is sent.
        if (shouldUpdate) {
            new JSONObject();
            activity.hasUnsavedChanges = true;
            PuzzleItem puzzleItem = activity.freePuzzleView.getTokenList().touchedCell;

            if (puzzleItem != null) {
                // The token's reserved and extra fields take the sticker's start and end before
                // updateStickerTokenPosition runs.
                puzzleItem.reserved = activity.currentStickerEntity.gVideoStartTime;
                puzzleItem.extra = activity.currentStickerEntity.gVideoEndTime;
                activity.updateStickerTokenPosition(false);
            }

            Message msg1 = new Message();
            msg1.what = 0x22;
            if (activity.handler != null) {
                activity.handler.sendMessage(msg1);
            }
        }
    }
}
