/*
 * Presenter for ImageWatermarkView views that can enable touch and receive MotionEvents.
 */
package app.editor.contract;

import android.view.MotionEvent;

public interface WatermarkTouchView extends BasePresenter<ImageWatermarkView> {
    void setTouchEnabled(boolean enabled);
    void handleTouch(MotionEvent event);
}
