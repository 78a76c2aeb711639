/*
 * When a popup window closes, tells the camera activity to animate its bottom bar by calling
 * animateBottomBar with true, then false.
 */
package app.listeners;

import android.widget.PopupWindow;

import com.obsavel.videoeditor.activity.CameraActivity;

public class CameraDismissListener implements PopupWindow.OnDismissListener {

    public final CameraActivity activity;

    public CameraDismissListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.animateBottomBar(true, false);
    }
}
