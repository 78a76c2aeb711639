package app.listeners;

import com.obsavel.videoeditor.activity.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView;

public class CropRotateListener implements HorizontalProgressWheelView.a_2 {
    public final UCropActivity activity;

    public CropRotateListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.cropImageView.setImageToWrapCropBounds(true);
    }

    @Override
    public void b(float delta, float totalRotation) {
        if (delta > 0) {
            // Each unit of delta changes the scale by (max - min) / 15000. For example, with
            // scales 1 and 4, a delta of 100 adds 0.02.
            activity.cropImageView.n(
                    activity.cropImageView.getCurrentScale()
                    + delta * ((activity.cropImageView.getMaxScale() - activity.cropImageView.getMinScale()) / 15000),
                    activity.cropImageView.w.centerX(),
                    activity.cropImageView.w.centerY()
            );
        } else {
            GestureCropImageView gcv = activity.cropImageView;
            // A negative delta is applied only if the result stays at or above the minimum scale.
            // It is passed to h as a ratio of the current scale, around the centre of w.
            float minscale = gcv.getCurrentScale()
                                     + delta * ((activity.cropImageView.getMaxScale() - activity.cropImageView.getMinScale()) / 15000);
            float x = gcv.w.centerX();
            float y = gcv.w.centerY();
            if (minscale >= gcv.getMinScale()) {
                gcv.h(minscale / gcv.getCurrentScale(), x, y);
            }
        }
    }

    @Override
    public void c() {
        activity.cropImageView.k();
    }
}
