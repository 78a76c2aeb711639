/*
 * Handles its own touches while enabled: each event goes to a GestureDetector with a
 * RippleGestureListener, and an ACTION_UP with no long click reported starts a ripple and performs
 * a click. The ripple is drawn over the children in dispatchDraw as a circle growing from the
 * touch point for RIPPLE_MS, with a new frame posted until it ends. rippleStart is the shared
 * state: -1 means no ripple.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.widgets.RippleGestureListener;

/**
 * A layout that draws a ripple spreading from the touch point over its content; a tap is passed on
 * as a click, a long press as a long click.
 */
public class RippleView extends RelativeLayout {

    /**
     * Ripple duration in milliseconds of uptime.
     */
    private static final long RIPPLE_MS = 300L;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private float rippleX;
    private float rippleY;
    /**
     * Uptime at which the current ripple started, or -1 when none is running.
     */
    private long rippleStart = -1L;
    /**
     * Set by notifyClick(true) and cleared on each down, so the lift that ends a long press gives
     * no extra click.
     */
    private boolean longPressed;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ripplePaint.setColor(0x33FFFFFF);
        setWillNotDraw(false);
        setClickable(true);
        gestureDetector = new GestureDetector(context, new RippleGestureListener(this));
    }

    /** Starts a ripple at the event's point. */
    public void startRipple(MotionEvent event) {
        rippleX = event.getX();
        rippleY = event.getY();
        rippleStart = SystemClock.uptimeMillis();
        invalidate();
    }

    /** Passes the touch on as a long click (true) or a click (false). */
    public void notifyClick(boolean longClick) {
        if (longClick) {
            longPressed = true;
            performLongClick();
        } else {
            performClick();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            longPressed = false;
        }
        // The detector sees every event before the up check, so a long click reported during this
        // gesture has already set longPressed.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && !longPressed) {
            startRipple(event);
            notifyClick(false);
        }
        // Consumes every event while enabled, so the children below never see the gesture.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippleStart < 0) {
            return;
        }
        // Example: 150ms after the start, the fraction is 0.5.
        float fraction = (SystemClock.uptimeMillis() - rippleStart) / (float) RIPPLE_MS;
        if (fraction >= 1f) {
            // Ends the ripple without drawing and without posting another frame.
            rippleStart = -1L;
            return;
        }
        // The radius reaches the farthest corner, so the circle covers the view at the end. A
        // touch at (30,40) in a 100x100 view gives hypot(70,60), about 92.
        float maxRadius = (float) Math.hypot(Math.max(rippleX, getWidth() - rippleX),
                Math.max(rippleY, getHeight() - rippleY));
        canvas.drawCircle(rippleX, rippleY, maxRadius * fraction, ripplePaint);
        postInvalidateOnAnimation();
    }
}
