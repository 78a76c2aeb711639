/*
 * RecyclerView decoration that loads the theme's listDivider drawable once. getItemOffsets
 * reserves a gap after each item, and onDraw paints the drawable into that gap. Orientation picks
 * the direction: 1 places dividers below items, and 0 places them to the right.
 */
package app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] attrs = new int[]{android.R.attr.listDivider};
    public Drawable divider;
    public int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        // The theme must supply listDivider, because divider is used later without a null check.
        // recycle comes after getDrawable because a recycled TypedArray can no longer be read.
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs);
        this.divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        // Only 0 and 1 are accepted, matching the HORIZONTAL and VERTICAL values that
        // LinearLayoutManager uses.
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        else {
            this.orientation = orientation;
        }
    }

    @Override
    public void getItemOffsets(Rect rect, int itemPosition, RecyclerView parent) {
        if (this.orientation == 1) {
            rect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        }
        else {
            rect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        // Each divider spans the parent's width inside its left and right padding.
        if (this.orientation == 1) {
            int paddingLeft = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                new RecyclerView(parent.getContext());
                View childAt = parent.getChildAt(i);
                // The divider starts just below the child's bottom margin: a child ending at 200
                // with margin 8 gets a divider from 208 to 208 plus the intrinsic height.
                int top = ((RecyclerView.LayoutParams) childAt.getLayoutParams()).bottomMargin + childAt.getBottom();
                int intrinsicHeight = this.divider.getIntrinsicHeight() + top;
                this.divider.setBounds(paddingLeft, top, right, intrinsicHeight);
                this.divider.draw(canvas);
            }
            return;
        }
        // For orientation 0, each divider starts past the child's right margin and spans the
        // parent's height inside its top and bottom padding.
        int paddingTop = parent.getPaddingTop();
        int height = parent.getHeight() - parent.getPaddingBottom();
        for (int i2 = 0; i2 < parent.getChildCount(); i2++) {
            View childAt2 = parent.getChildAt(i2);
            int right2 = ((RecyclerView.LayoutParams) childAt2.getLayoutParams()).rightMargin + childAt2.getRight();
            int intrinsicHeight2 = this.divider.getIntrinsicHeight() + right2;
            this.divider.setBounds(right2, paddingTop, intrinsicHeight2, height);
            this.divider.draw(canvas);
        }
    }
}
