/*
 * Click listener that keeps nothing from the CameraActivity it is built with and takes no action
 * on click.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.CameraActivity;

public class CameraClickListener implements View.OnClickListener {
    public CameraClickListener(CameraActivity inst) {
    }

    @Override
    public void onClick(View v) {
    }
}
