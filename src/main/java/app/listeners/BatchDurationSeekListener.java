package app.listeners;

import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;

import org.melvetor.danmaku.helper.SystemUtility;

import app.util.FormatUtils;

/**
 * The batch-duration dialog's seek bar: its progress is the per-clip duration in tenths of a
 * second (at least 0.1 s). Moving it chooses the user-defined mode and updates the dialog's title.
 */
public class BatchDurationSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final EditorActivity activity;
    public final RadioGroup group;
    public final int clipCount;
    public final int appendDuration;
    public final TextView titleView;
    public final String videoLabel;
    public final String clipLabel;

    public BatchDurationSeekListener(EditorActivity activity, RadioGroup group, int clipCount, int appendDuration,
                                     TextView titleView, String videoLabel, String clipLabel) {
        this.activity = activity;
        this.group = group;
        this.clipCount = clipCount;
        this.appendDuration = appendDuration;
        this.titleView = titleView;
        this.videoLabel = videoLabel;
        this.clipLabel = clipLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        activity.batchType = 0;
        if (group.getCheckedRadioButtonId() != R.id.rb_0) {
            group.check(R.id.rb_0);
        }
        activity.batchDuration = Math.max(progress, 1) * 100;
        int total = clipCount * activity.batchDuration + activity.timelineScrollOffset + appendDuration;
        titleView.setText(videoLabel + SystemUtility.getTimeMinSecFormt(total) + " / "
                + FormatUtils.formatFloat(activity.batchDuration / 1000.0F) + clipLabel);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
