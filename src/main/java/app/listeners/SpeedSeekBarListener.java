/*
 * Seek bar listener that sets the editor's batch duration in tenths of a second. It refreshes the
 * same time label that EditorSpeedRadioListener writes, and touching the bar checks rb_0 in the
 * group.
 */
package app.listeners;

import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;

import org.melvetor.danmaku.helper.SystemUtility;

import app.util.Utils;

public class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final EditorActivity activity;
    public final RadioGroup group;
    public final int scale, offset;
    public final TextView timeView;
    public final String prefix, suffix;

    public SpeedSeekBarListener(EditorActivity editorActivity, RadioGroup group, int scale, int offset, TextView tv, String prefix, String suffix) {
        this.activity = editorActivity;
        this.group = group;
        this.scale = scale;
        this.offset = offset;
        this.timeView = tv;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean changed) {
        // Progress 0 is raised to 1, so the shortest batch is 100 ms; for example, progress 25
        // gives 2500 ms.
        if(progress == 0) progress = 1;
        activity.exportType = progress;
        activity.batchDuration = progress * 1000 / 10;
        // This uses the same formula as the rb_0 branch: batch × scale + scroll offset + offset.
        int totalTime = activity.batchDuration * scale + activity.timelineScrollOffset + offset;
        timeView.setText(prefix + SystemUtility.getTimeMinSecFormt(totalTime) + " / " + Utils.getTimeDecimal(activity.batchDuration / 1000f) + suffix);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Checking rb_0 marks the duration as user-chosen instead of the 15-second fit.
        group.check(R.id.rb_0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
