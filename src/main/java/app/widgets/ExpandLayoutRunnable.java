/*
 * Applies an ExpandLayout's expanded state to its layoutView, giving it the full height when
 * expanded or 0 when collapsed, then requests a new layout.
 */
package app.widgets;

import android.view.View;

import com.obsavel.videoeditor.view.ExpandLayout;

public class ExpandLayoutRunnable implements Runnable {

    public final ExpandLayout layout;

    public ExpandLayoutRunnable(ExpandLayout expandLayout) {
        this.layout = expandLayout;
    }

    @Override
    public void run() {
        // The measured height is cached only while viewHeight is unset (0 or less), so a later
        // collapse does not replace the stored full height.
        if(this.layout.viewHeight <= 0) {
            ExpandLayout expandLayout = this.layout;
            expandLayout.viewHeight = expandLayout.layoutView.getMeasuredHeight();
        }

        ExpandLayout expandLayout = this.layout;
        View view = expandLayout.layoutView;
        int height = expandLayout.isExpand ? expandLayout.viewHeight : 0;
        view.getLayoutParams().height = height;
        view.requestLayout();
    }
}
