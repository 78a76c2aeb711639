/*
 * Crop listener for ZoneCropActivity that keeps the activity in mActivity and declares no callback
 * methods of its own.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ZoneCropActivity;
import com.obsavel.videoeditor.view.zonecrop.cropwindow.CropImageView;

public class ZoneCropCallback implements CropImageView.CropListener {
    public final ZoneCropActivity mActivity;

    public ZoneCropCallback(ZoneCropActivity activity) {
        this.mActivity = activity;
    }
}
