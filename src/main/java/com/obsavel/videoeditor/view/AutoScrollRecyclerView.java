/*
 * Scrolls a RecyclerView by itself: startScroll posts a task that moves the list 2 px and posts
 * itself again every 16 ms while running is true, and detaching clears the flag and the pending
 * task.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that keeps scrolling by itself while running: scroll type 1 moves the list up,
 * 2 moves it left. The scroll ends when the view is detached.
 */
public class AutoScrollRecyclerView extends RecyclerView {
    /**
     * 16 ms per step of 2 px gives about 125 px a second.
     */
    private static final long FRAME_DELAY = 16L;
    private static final int STEP = 2;
    public boolean running;
    private int scrollType = 1;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Type 2 scrolls horizontally; any other value, not just 1, scrolls vertically.
            if (scrollType == 2) {
                scrollBy(STEP, 0);
            } else {
                scrollBy(0, STEP);
            }
            postDelayed(this, FRAME_DELAY);
        }
    };

    public AutoScrollRecyclerView(Context context) {
        super(context);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScroll_type(int scrollType) {
        this.scrollType = scrollType;
    }

    public void startScroll() {
        if (running) {
            return;
        }
        running = true;
        // Drops any task still queued, so only one chain of posts runs.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, FRAME_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing running also lets startScroll begin again after the view is attached anew.
        running = false;
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
