/*
 * Turns scrolling of the horizontal wheel into zoom on the crop image, centred on the crop
 * rectangle. Scroll start cancels running animations, each scroll step changes the scale, and
 * scroll end fits the image back to the crop bounds.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

public class CropRotateListener implements HorizontalProgressWheelView.ScrollingListener {
    public final UCropActivity activity;

    public CropRotateListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollEnd() {
        activity.cropImageView.setImageToWrapCropBounds(true);
    }

    @Override
    public void onScroll(float delta, float totalRotation) {
        if (delta > 0) {
            // Each unit of delta changes the scale by one 15000th of the scale range; with min 1
            // and max 16, a delta of 100 adds 0.1.
            activity.cropImageView.zoomInImage(
                    activity.cropImageView.getCurrentScale()
                    + delta * ((activity.cropImageView.getMaxScale() - activity.cropImageView.getMinScale()) / 15000),
                    activity.overlayView.getCropViewRect().centerX(),
                    activity.overlayView.getCropViewRect().centerY()
            );
        } else {
            GestureCropImageView gcv = activity.cropImageView;
            // A negative delta is applied only if the result stays at or above the minimum scale.
            // It is passed to postScale as a ratio of the current scale, around the crop centre.
            float minscale = gcv.getCurrentScale()
                                     + delta * ((activity.cropImageView.getMaxScale() - activity.cropImageView.getMinScale()) / 15000);
            float x = activity.overlayView.getCropViewRect().centerX();
            float y = activity.overlayView.getCropViewRect().centerY();
            // A step that would fall below the minimum is dropped entirely rather than clamped.
            if (minscale >= gcv.getMinScale()) {
                gcv.postScale(minscale / gcv.getCurrentScale(), x, y);
            }
        }
    }

    @Override
    public void onScrollStart() {
        activity.cropImageView.cancelAllAnimations();
    }
}
