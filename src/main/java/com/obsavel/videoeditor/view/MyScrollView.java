/*
 * Forwards each scroll change of a ScrollView to one optional listener, passing only the new top
 * offset.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The home screen's scroll view; it reports each new vertical scroll position to its listener.
 */
public class MyScrollView extends ScrollView {

    public interface ScrollListener {
        void onIndexChanged(int scrollY);
    }

    private ScrollListener scrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after super, so the scroll position is already updated; without a listener, changes
        // go unreported.
        if (scrollListener != null) {
            scrollListener.onIndexChanged(t);
        }
    }
}
