package app.listeners;

import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;

import org.melvetor.danmaku.helper.SystemUtility;

import app.util.FormatUtils;

/**
 * The batch-duration dialog's mode buttons: rb_0 keeps the per-clip duration chosen on the seek
 * bar, rb_1 spreads a 15 s total over the clips (as the dialog's OK button computes it) and moves
 * the seek bar there. The title shows the resulting total and per-clip duration.
 */
public class BatchDurationRadioListener implements RadioGroup.OnCheckedChangeListener {

    private static final int FIXED_TOTAL_MS = 15000;

    public final EditorActivity activity;
    public final int clipCount;
    public final int appendDuration;
    public final TextView titleView;
    public final String videoLabel;
    public final String clipLabel;
    public final SeekBar seekBar;

    public BatchDurationRadioListener(EditorActivity activity, int clipCount, int appendDuration, TextView titleView,
                                      String videoLabel, String clipLabel, SeekBar seekBar) {
        this.activity = activity;
        this.clipCount = clipCount;
        this.appendDuration = appendDuration;
        this.titleView = titleView;
        this.videoLabel = videoLabel;
        this.clipLabel = clipLabel;
        this.seekBar = seekBar;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int total;
        if (checkedId == R.id.rb_1 && clipCount > 0) {
            activity.batchType = 1;
            int perClip = (FIXED_TOTAL_MS - activity.timelineScrollOffset - appendDuration) / clipCount;
            if (activity.timelineScrollOffset > 0 && perClip < 1000) {
                perClip = FIXED_TOTAL_MS / clipCount;
            }
            activity.batchDuration = perClip;
            seekBar.setProgress(perClip / 100);
            total = FIXED_TOTAL_MS;
        } else {
            activity.batchType = 0;
            total = clipCount * activity.batchDuration + activity.timelineScrollOffset + appendDuration;
        }
        titleView.setText(videoLabel + SystemUtility.getTimeMinSecFormt(total) + " / "
                + FormatUtils.formatFloat(activity.batchDuration / 1000.0F) + clipLabel);
    }
}
