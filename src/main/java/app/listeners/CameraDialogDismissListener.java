/*
 * Click handler that closes the camera activity's toolbox popup by calling dismiss on it, using
 * the activity passed in at construction.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.CameraActivity;

public class CameraDialogDismissListener implements android.view.View.OnClickListener {
    public final CameraActivity activity;

    public CameraDialogDismissListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.toolboxPopup.dismiss();
    }
}
