/*
 * Sends every touch on the view to the activity's gesture detector and returns false, so the
 * touched view does not consume the event.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.activity.CameraActivity;

public class CameraTouchListener implements View.OnTouchListener {
    public final CameraActivity activity;

    public CameraTouchListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View field, MotionEvent scale) {
        this.activity.gestureDetector.onTouchEvent(scale);
        return false;
    }
}
