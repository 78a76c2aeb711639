/*
 * Turns a touch held in place for delayMillis into a long-click callback on targetView, using a
 * task posted to the Handler. Touch-down records the position and schedules the task. Lifting,
 * cancelling or moving too far removes it, so the task runs only if none of these arrive first.
 */
package app.util3;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class LongPressTouchListener implements View.OnTouchListener {
    public final long delayMillis;
    public final Handler handler;
    public final View targetView;
    public final View.OnLongClickListener longClickListener;
    public Runnable longPressTask;
    public int downX;
    public int downY;

    public LongPressTouchListener(Handler handler, long delayMillis, View.OnLongClickListener longClickListener, View targetView) {
        this.handler = handler;
        this.delayMillis = delayMillis;
        this.longClickListener = longClickListener;
        this.targetView = targetView;
        // The task checks for a null listener when it fires, so a null longClickListener only
        // makes the long press silent.
        longPressTask = new Runnable() {
            @Override
            public void run() {
                View.OnLongClickListener listener = LongPressTouchListener.this.longClickListener;
                if (listener != null) {
                    listener.onLongClick(LongPressTouchListener.this.targetView);
                }
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            // Any action other than down, up, move and cancel leaves a pending task in place.
            case MotionEvent.ACTION_DOWN:
                // Removing before posting keeps at most one pending task when a second down
                // arrives.
                handler.removeCallbacks(longPressTask);
                downX = x;
                downY = y;
                handler.postDelayed(longPressTask, delayMillis);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressTask);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving too far from the touch-down point cancels the pending long press
                if (Math.abs(downX - x) > 50 || Math.abs(downY - y) > 50) {
                    handler.removeCallbacks(longPressTask);
                }
                break;
        }
        // Every touch event is reported as consumed, including those the switch does not handle.
        return true;
    }
}
