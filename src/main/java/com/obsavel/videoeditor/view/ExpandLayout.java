package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.widgets.ExpandLayoutRunnable;

/**
 * A FAQ answer that folds open and shut: expanded it has its measured height, collapsed a height
 * of 0. The arrow beside the question turns with it.
 */
public class ExpandLayout extends LinearLayout {
    /** The view whose height changes (this layout). */
    public View layoutView;
    /** The full height, measured the first time the layout is applied. */
    public int viewHeight;
    public boolean isExpand;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        layoutView = this;
    }

    /** Sets the starting state; the height is applied after the next layout pass. */
    public void initExpand(boolean expand) {
        isExpand = expand;
        post(new ExpandLayoutRunnable(this));
    }

    /** Opens a closed answer or closes an open one, turning the arrow to match. */
    public void toggleExpand(ImageView arrow) {
        isExpand = !isExpand;
        if (arrow != null) {
            arrow.animate().rotation(isExpand ? 180f : 0f).setDuration(200).start();
        }
        post(new ExpandLayoutRunnable(this));
    }
}
