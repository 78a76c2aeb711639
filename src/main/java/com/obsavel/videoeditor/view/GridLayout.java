package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The home screen's grid of tool cells (declared in its layout). A {@link RowCounter} says how many
 * of the cells are in use for a page and binds each of them: those show, the rest are hidden.
 */
public class GridLayout extends android.widget.GridLayout {

    /** How many cells of the grid a page uses, and what each of them shows. */
    public abstract static class RowCounter {
        public abstract int getRowCount();

        /** Binds the grid's cell at {@code position} to its entry. */
        public abstract void bindCell(int position, View cell);
    }

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridAdapter(RowCounter counter) {
        int used = counter.getRowCount();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i < used ? View.VISIBLE : View.GONE);
            if (i < used) {
                counter.bindCell(i, getChildAt(i));
            }
        }
    }
}
