/*
 * Draws a row of dots for the pages of a ViewPager and marks the current one. It follows the pager
 * by registering as its page-change listener and redraws when a page is selected. It reads the
 * page count from the pager's adapter on each draw.
 */
package com.obsavel.videoeditor.view.pageindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Dots under the home banner: one per page, the current one filled white.
 */
public class FlycoPageIndicaor extends View implements ViewPager.OnPageChangeListener {
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int currentItem;

    public FlycoPageIndicaor(Context context) {
        this(context, null);
    }

    public FlycoPageIndicaor(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * context.getResources().getDisplayMetrics().density;
        normalPaint.setColor(0x88FFFFFF);
        selectedPaint.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager pager) {
        // The listener is removed from an earlier pager, so that pager no longer moves the marked
        // dot.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        currentItem = pager.getCurrentItem();
        invalidate();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        // The pager is moved only when it is on another page, so the indicator and pager do not
        // keep setting each other.
        if (viewPager != null && viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item);
        }
        invalidate();
    }

    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        // With no adapter, or only one page, no dots are drawn.
        if (count <= 1) {
            return;
        }
        float gap = radius * 3;
        // Dot centres are 3 radii apart. With a radius of 9 px and 4 pages, the row is 4 × 18 + 3
        // × 9 = 99 px wide, centred in the view.
        float width = count * 2 * radius + (count - 1) * (gap - 2 * radius);
        float x = (getWidth() - width) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * gap, y, radius, i == currentItem ? selectedPaint : normalPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
