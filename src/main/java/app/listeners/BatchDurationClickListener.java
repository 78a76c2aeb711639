/*
 * Applies a batch clip duration when the dialog is confirmed. With batchType 0 the chosen per-clip
 * duration is kept and the total is derived from it. Any other type fixes the total at 15000 ms
 * and derives the per-clip duration instead.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import analytics3.DebugLog;

import com.obsavel.videoeditor.activity.EditorActivity;

public class BatchDurationClickListener implements View.OnClickListener {

    private final EditorActivity activity;
    private final int clipCount;
    private final int offset;
    private final Dialog dialog;

    public BatchDurationClickListener(EditorActivity activity, int clipCount, int offset, Dialog dialog) {
        this.activity = activity;
        this.clipCount = clipCount;
        this.offset = offset;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int durationMs;
        boolean isCustom = false;

        if (activity.batchType == 0) {
            // Example: 5 clips at 2000 ms, with the offset and scroll offset both 0, give a total
            // of 10000 ms.
            durationMs = clipCount * activity.batchDuration + activity.timelineScrollOffset + offset;
            DebugLog.log("EDITOR_ACTIVITY_CLICK_TIME_BATCH_DEFINED");
        } else {
            durationMs = 15000; // 15 seconds
            // clipCount must be above zero, or the integer division throws. Example: 3 clips with
            // scroll offset 1000 and offset 500 give (15000 - 1500) / 3 = 4500 ms per clip.
            activity.batchDuration = (15000 - activity.timelineScrollOffset - offset) / clipCount;

            // Example: 20 clips with scroll offset 1000 give 14000 / 20 = 700 ms, which is under
            // 1000. The offsets are then dropped, each clip gets 15000 / 20 = 750 ms, and the
            // result is flagged as custom.
            if (activity.timelineScrollOffset > 0 && activity.batchDuration < 1000) {
                isCustom = true;
                activity.batchDuration = 15000 / clipCount;
            }
            DebugLog.log("EDITOR_ACTIVITY_CLICK_TIME_BATCH_INSTAGRAM");
        }

        EditorActivity.updateBatchDuration(activity, activity.batchDuration, durationMs, activity.batchType, isCustom);
        activity.mediaDatabase.durationBatchType = activity.batchType;
        dialog.dismiss();
    }
}
