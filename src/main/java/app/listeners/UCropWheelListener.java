/*
 * Connects the crop screen's rotation wheel to the crop image view: scrolling cancels running
 * animations, rotates the image, and then refits it to the crop area.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.UCropActivity;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

public class UCropWheelListener implements HorizontalProgressWheelView.ScrollingListener {

    private final UCropActivity activity;

    public UCropWheelListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollEnd() {
        // Passing true animates the image back so it covers the crop bounds after rotating.
        activity.cropImageView.setImageToWrapCropBounds(true);
    }

    @Override
    public void onScroll(float v, float maxAngle) {
        // The scroll amount is divided by 42 to get degrees, so a v of 84 rotates by 2 degrees.
        activity.cropImageView.postRotate(v / 42);
    }

    @Override
    public void onScrollStart() {
        activity.cropImageView.cancelAllAnimations();
    }

}
