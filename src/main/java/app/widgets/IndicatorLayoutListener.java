/*
 * After layout, records a CustomIndicatorHome's first child's left edge and the gap between its
 * first two children. It then unregisters itself so this runs only once.
 */
package app.widgets;

import android.annotation.TargetApi;
import android.view.ViewTreeObserver;

import com.obsavel.videoeditor.view.CustomIndicatorHome;

public class IndicatorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final CustomIndicatorHome indicator;

    public IndicatorLayoutListener(CustomIndicatorHome custom_indicator_home) {
        this.indicator = custom_indicator_home;
    }

    @TargetApi(16)
    @Override
    public void onGlobalLayout() {
        CustomIndicatorHome indicator = this.indicator;
        indicator.firstChildLeft = indicator.getChildAt(0).getLeft();
        CustomIndicatorHome indicator1 = this.indicator;
        // Needs at least two children; left edges at 10 and 60 give a spacing of 50.
        indicator1.childSpacing = indicator1.getChildAt(1).getLeft() - this.indicator.getChildAt(0).getLeft();
        this.indicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
