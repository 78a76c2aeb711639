/*
 * Makes a ViewPager turn pages by itself. A main-thread Handler posts turnPage after interval ms,
 * and turnPage moves one page forward (wrapping to the first) and then reposts itself, so the loop
 * runs until the post is removed. Every start goes through schedule(), which first removes any
 * pending post and posts only while interval is positive and the view is attached. Touch down and
 * detaching stop the loop; touch up or cancel and attaching restart it with a full interval.
 * setScrollDurationFactor uses reflection to swap the pager's internal scroller for one that
 * stretches each scroll's duration.
 */
package com.obsavel.videoeditor.view.viewpagerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The home banner pager: turns to the next page every {@link #setInterval interval} ms (0 keeps it
 * still), wraps from the last page to the first, and pauses while touched. Page turns run
 * {@link #setScrollDurationFactor} times slower than a normal ViewPager turn.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Bound to the main looper, so turnPage and its setCurrentItem call run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds between turns; with 0 or a negative value schedule() posts nothing, so the
     * pager stays still.
     */
    private long interval;
    /**
     * SlowScroller reads this on every scroll, so it takes effect on turns that start after the
     * change.
     */
    private double scrollDurationFactor = 1.0;
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With no adapter or a single page there is nothing to turn, but the loop still
            // reposts. Example: with 4 pages on item 3, (3 + 1) % 4 = 0, so the pager scrolls
            // smoothly to the first page.
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            schedule();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
        // Restarts the countdown from now with the new value, or stops it when the value is 0 or
        // less.
        schedule();
    }

    /** Page turns take factor times their normal time. */
    public void setScrollDurationFactor(double factor) {
        scrollDurationFactor = factor;
        try {
            // Both the private scroller and the static interpolator are reached by field name. If
            // either field is missing or not accessible, the exception is caught and only the
            // stored factor changes.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // Reusing the pager's own interpolator keeps the easing curve, so only the duration
            // differs.
            scrollerField.set(this, new SlowScroller(getContext(), (Interpolator) interpolatorField.get(null)));
        } catch (Exception e) {
            // Without access to the pager's scroller the turns keep their normal speed.
        }
    }

    private void schedule() {
        // Removing the post first keeps a second post from doubling the turn rate when schedule()
        // is called while a turn is already waiting.
        handler.removeCallbacks(turnPage);
        if (interval > 0 && isAttachedToWindow()) {
            handler.postDelayed(turnPage, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super, because the handler outlives the view and would otherwise keep
        // turning a detached pager.
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The pending turn is cancelled so the page does not move under the finger. Nothing
            // restarts it until up or cancel.
            handler.removeCallbacks(turnPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            schedule();
        }
        return super.dispatchTouchEvent(ev);
    }

    private class SlowScroller extends Scroller {
        SlowScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Example: a 600 ms turn with factor 2.5 becomes (int) 1500 = 1500 ms; fractions are
            // cut off.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollDurationFactor));
        }
    }
}
