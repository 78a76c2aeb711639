/*
 * Maps the clip-duration seek bar onto the editor's batch settings. Each move resets the timeline
 * bar and sets exportType, batchDuration and the seconds label. Releasing the bar then derives
 * lastVideoState from those values, or shows a duration dialog for the top step.
 */
package app.listeners;

import android.widget.SeekBar;

import com.obsavel.videoeditor.activity.EditorActivity;

import analytics3.DebugLog;
import app.util.Utils;

public class ClipSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final EditorActivity activity;

    public ClipSeekListener(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress1, boolean fromUser) {
        final int progress = progress1;
        // The timeline is rewound to 0 on every change of this bar.
        activity.timelineSeekBar.setProgress(0F);

        // Steps 0–99 give exportType progress+1 and batchDuration in tenths of a second. For
        // example, progress 29 gives exportType 30, batchDuration 3000 ms and a label of 3
        // seconds.
        if (progress <= 99) {
            activity.exportType = progress + 1;
            activity.batchDuration = (progress + 1) * 1000 / 10;
            activity.durationText.setText(Utils.getTimeDecimal(activity.batchDuration * 1.0F / 1000) + "s");
        }
        else {
            // Any step past 99 becomes exportType 101 with a fixed 10000 ms, which marks the
            // custom-duration case for release.
            activity.exportType = 101;
            activity.batchDuration = 10 * 1000;
            activity.durationText.setText(Utils.getTimeDecimal(activity.batchDuration * 1.0F / 1000) + "s");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.lastVideoState = 0;
        activity.isClipMoved = false;

        // With batchType 0, exportType 101 is brought back to 100 and the duration dialog is
        // opened. Otherwise lastVideoState is playerStateCode × batchDuration plus scroll offset
        // and cursor index.
        if (activity.batchType == 0) {
            if (activity.exportType >= 101) {
                activity.exportType = 100;
                activity.lastVideoState = activity.playerStateCode * 10000 + activity.timelineScrollOffset + activity.cursorIndex;
                activity.showDurationDialog();
            }
            else {
                activity.lastVideoState = activity.playerStateCode * activity.batchDuration + activity.timelineScrollOffset + activity.cursorIndex;
                DebugLog.log("EDITOR_ACTIVITY_CLICK_TIME_BATCH_DEFINED");
            }
        }
        else {
            // In the other batch type the total is fixed at 15000 ms and split evenly. For
            // example, code 5, offset 10000 and cursor 500 give 4500/5 = 900, which is under 1000,
            // so batchDuration becomes 15000/5 = 3000 and isClipMoved is set.
            activity.lastVideoState = 15 * 1000;
            activity.batchDuration = (15 * 1000 - activity.timelineScrollOffset - activity.cursorIndex) / activity.playerStateCode;
            if (activity.timelineScrollOffset > 0 && activity.batchDuration < 1 * 1000) {
                activity.batchDuration = 15 * 1000 / activity.playerStateCode;
                activity.isClipMoved = true;
            }
            DebugLog.log("EDITOR_ACTIVITY_CLICK_TIME_BATCH_INSTAGRAM");
        }
    }
}
