/*
 * Click handler that rotates the crop screen's image back to no rotation and then refits it to the
 * crop bounds.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;

public class RotateClickListener implements View.OnClickListener {
    public final UCropActivity activity;

    public RotateClickListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GestureCropImageView imageView = activity.cropImageView;
        float c = imageView.getCurrentAngle();

        // Rotating by the negated angle cancels it, so an angle of 37.5 gets a turn of -37.5 and
        // ends at 0.
        c = -c;

        imageView.postRotate(c);
        // After the turn, the image may no longer cover the crop frame, so it is moved and scaled
        // back to fill it, with animation.
        activity.cropImageView.setImageToWrapCropBounds(true);
    }
}
