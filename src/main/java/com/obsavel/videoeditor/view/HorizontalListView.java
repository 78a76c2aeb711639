/*
 * Lays out every adapter item in one row on each layout pass, shifted left by scrollOffset, and
 * recomputes maxScroll from the items' total width. Drags and flings go through the
 * GestureDetector: they change scrollOffset, directly or through the Scroller that computeScroll
 * steps each frame, and then request a new layout. scrollOffset is therefore the only scroll
 * state, and every move rebuilds the row. onInterceptTouchEvent feeds the down event to the
 * detector so that a drag taken from a child continues smoothly, and adapter changes arrive
 * through the registered observer.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's items out in one row and scrolls sideways (the editor's theme,
 * filter, effect and tool rows). A tap on an item reaches the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * Set through setAdapter, which moves the data observer from the old adapter to the new one.
     */
    public ListAdapter adapter;
    /** Scroll offset in pixels from the first item's left edge. */
    public int scrollOffset = 0;
    /**
     * Largest allowed scrollOffset, recomputed by each onLayout; it stays 0 when the items fit.
     * For example, three 200px items in a 400px view give 200.
     */
    public int maxScroll = 0;
    public final Scroller scroller;
    public final GestureDetector gestureDetector;

    /**
     * onLayout builds the children from the adapter, so a layout request is enough to show new
     * data. onChanged keeps the scroll position, while onInvalidated returns to the first item.
     */
    public final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            scrollOffset = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling so the row holds still under the finger. Returning true
                // makes onTouchEvent claim the down event, so the rest of the gesture keeps
                // arriving.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so a finger moving left gives a
                // positive dx and reveals later items.
                scrollBy((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because a rightward fling should lower the offset; the
                // Scroller keeps x between 0 and maxScroll.
                scroller.fling(scrollOffset, 0, (int) -velocityX, 0, 0, maxScroll, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A child's index equals its adapter position, because onLayout adds every item in
                // adapter order after clearing the row.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                // The tap landed on no item, for example past the end of a short row.
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter starts at its first item, and the old adapter's views are dropped before
        // the next layout.
        scrollOffset = 0;
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // getLeft already includes -scrollOffset, so adding scrollOffset gives the item's x
            // within the row. An item at 600 with maxScroll 200 scrolls to 200.
            scrollOffset = Math.min(maxScroll, getChildAt(position).getLeft() + scrollOffset);
            requestLayout();
        }
    }

    /** Moves the row by dx pixels, kept between the first and the last item. */
    public void scrollBy(int dx) {
        // Example: offset 180, dx 50 and maxScroll 200 give 200, and a negative result stops at 0.
        int target = Math.max(0, Math.min(maxScroll, scrollOffset + dx));
        // Skips the layout when the row is already at an end.
        if (target != scrollOffset) {
            scrollOffset = target;
            requestLayout();
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the fling runs; the position is clamped again,
        // and another frame is posted.
        if (scroller.computeScrollOffset()) {
            scrollOffset = Math.max(0, Math.min(maxScroll, scroller.getCurrX()));
            requestLayout();
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each pass discards every child and asks the adapter for new ones, passing no view to
        // reuse.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int x = -scrollOffset;
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // A positive fixed width is used exactly; WRAP_CONTENT and MATCH_PARENT are measured
            // unbounded so the item picks its own width. The height is always the view's height.
            int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int w = child.getMeasuredWidth();
            child.layout(x, 0, x + w, height);
            x += w;
            total += w;
        }
        // Example: items totalling 900px in a 400px view allow 500px of scroll.
        maxScroll = Math.max(0, total - (right - left));
    }

    public float downX;

    /** A sideways drag past the touch slop is taken from the items and scrolls the row. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // The detector sees the down event here because a child that consumes it keeps it
                // from onTouchEvent. Returning false leaves the event with the children.
                gestureDetector.onTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true, the child gets a cancel and the following moves come to
                // onTouchEvent.
                return Math.abs(ev.getX() - downX) > android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
