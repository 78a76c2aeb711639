package com.obsavel.videoeditor.util.superlistviewandgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The material store's list: a {@link SuperListview} whose scrolling a header (the ad banner that
 * is swiped sideways) can switch off. The block lasts until the next gesture starts.
 */
public class VSContestSuperListview extends SuperListview {
    private boolean canScroll = true;

    public VSContestSuperListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            canScroll = true;
        } else if (!canScroll && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}
