/*
 * Click handler that turns the crop image by 90 degrees and then refits it to the crop bounds.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.UCropActivity;

public class CropRotateClickListener implements View.OnClickListener {
    public final UCropActivity activity;

    public CropRotateClickListener(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cropImageView.postRotate(90);
        // Without this refit, the rotated image could leave part of the crop area uncovered until
        // the next adjustment.
        activity.cropImageView.setImageToWrapCropBounds(true);
    }

}
