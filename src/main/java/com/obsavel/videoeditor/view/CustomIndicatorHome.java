package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.widgets.IndicatorLayoutListener;

/**
 * The page dots of the guide screens: one grey dot per page, and a white dot that slides between
 * them as the pager scrolls. The dots' positions (firstChildLeft, childSpacing) are measured after
 * the first layout by IndicatorLayoutListener.
 */
public class CustomIndicatorHome extends LinearLayout {
    public int firstChildLeft;
    public int childSpacing;
    private final int dotSize;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float indicatorOffset;

    public CustomIndicatorHome(Context context) {
        this(context, null);
    }

    public CustomIndicatorHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        dotSize = (int) (8 * context.getResources().getDisplayMetrics().density);
        activePaint.setColor(0xFFFFFFFF);
    }

    /** One dot per page. */
    public void setCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackgroundColor(0x66FFFFFF);
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            params.leftMargin = dotSize / 2;
            params.rightMargin = dotSize / 2;
            addView(dot, params);
        }
        if (count > 1) {
            getViewTreeObserver().addOnGlobalLayoutListener(new IndicatorLayoutListener(this));
        }
    }

    /** The pager is at page position, offset (0 to 1) on the way to the next one. */
    public void moveIndicator(int position, float offset) {
        indicatorOffset = (position + offset) * childSpacing;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        View first = getChildAt(0);
        float left = (childSpacing == 0 ? first.getLeft() : firstChildLeft) + indicatorOffset;
        canvas.drawRect(left, first.getTop(), left + first.getWidth(), first.getBottom(), activePaint);
    }
}
