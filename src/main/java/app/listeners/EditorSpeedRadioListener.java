/*
 * Handles the two batch-length radio buttons in the editor. rb_0 keeps the current batch duration,
 * and rb_1 works out a duration that fits a 15-second window. Each choice sets batchType and
 * updates a label of the form prefix + time + " / " + batch seconds + suffix. It also moves a seek
 * bar that counts tenths of a second and shares these fields with SpeedSeekBarListener.
 */
package app.listeners;

import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorActivity;

import org.melvetor.danmaku.helper.SystemUtility;

import app.util.Utils;

public class EditorSpeedRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final EditorActivity activity;
    public final int scale, offset;
    public final TextView timeView;
    public final String prefix, suffix;
    public final SeekBar progressBar;

    public EditorSpeedRadioListener(EditorActivity a, int scale, int offset, TextView tv, String prefix, String suffix, SeekBar seekBar) {
        this.activity = a;
        this.scale = scale;
        this.offset = offset;
        this.timeView = tv;
        this.prefix = prefix;
        this.suffix = suffix;
        this.progressBar = seekBar;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_0:
                activity.batchType = 0;
                // Total time = batchDuration × scale + scroll offset + offset; for example, 2000 ×
                // 3 + 500 + 0 = 6500 ms.
                int totalTime = activity.batchDuration * scale + activity.timelineScrollOffset + offset;
                timeView.setText(prefix + SystemUtility.getTimeMinSecFormt(totalTime) + " / " + Utils.getTimeDecimal(activity.batchDuration / 1000f) + suffix);
                // The seek bar counts tenths of a second, so 2000 ms gives progress 20.
                progressBar.setProgress((int) (activity.batchDuration / 1000f * 10f));
                break;
            case R.id.rb_1:
                activity.batchType = 1;
                int scrollOffset = activity.timelineScrollOffset;
                // Divides what remains of 15000 ms by scale; for example, (15000 − 3000 − 0) / 3 =
                // 4000 ms.
                activity.batchDuration = (15000 - scrollOffset - offset) / scale;
                // 滚动到非开头且剩余时长不足1s时，按15s重新计算
                if(scrollOffset > 0 && activity.batchDuration < 1000) {
                    activity.batchDuration = 15000 / scale;
                }
                // This label always shows 15 seconds as the total time, whatever the offsets are.
                timeView.setText(prefix + SystemUtility.getTimeMinSecFormt(15000) + " / " + Utils.getTimeDecimal(activity.batchDuration / 1000f) + suffix);
                progressBar.setProgress((int) (activity.batchDuration / 1000f * 10f));
                break;
        }
    }
}
