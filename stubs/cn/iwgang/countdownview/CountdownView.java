// Stand-in for the countdownview library (cn.iwgang:countdownview), which no registry serves
// here: a text view that counts a time down to zero as HH:MM:SS, once a second.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

public class CountdownView extends AppCompatTextView {
    private long endTime;
    private long remainTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainTime = Math.max(0L, endTime - SystemClock.elapsedRealtime());
            show(remainTime);
            if (remainTime > 0L) {
                postDelayed(this, 1000L);
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts counting down from the given number of milliseconds. */
    public void start(long millisecond) {
        removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + millisecond;
        remainTime = millisecond;
        show(millisecond);
        if (millisecond > 0L) {
            postDelayed(tick, 1000L);
        }
    }

    public void stop() {
        removeCallbacks(tick);
    }

    public long getRemainTime() {
        return remainTime;
    }

    private void show(long ms) {
        long seconds = ms / 1000L;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600L, (seconds / 60L) % 60L, seconds % 60L));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
