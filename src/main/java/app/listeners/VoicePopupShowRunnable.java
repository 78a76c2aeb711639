/*
 * When run, shows the voice screen's tip popup anchored to the window's decor view with gravity 80
 * and no offset. It does so only when the activity is not finishing, the decor view has a window
 * token and a popup exists.
 */
package app.listeners;

import android.widget.PopupWindow;

import com.obsavel.videoeditor.activity.ConfigVoiceActivity;

public class VoicePopupShowRunnable implements Runnable {
    public final ConfigVoiceActivity activity;

    public VoicePopupShowRunnable(ConfigVoiceActivity configVoiceActivity) {
        this.activity = configVoiceActivity;
    }

    @Override
    public void run() {
        if (this.activity.isFinishing()) {
            return;
        }
        // Without a window token, showing a popup throws BadTokenException, so the popup appears
        // only once the decor view is attached.
        if (this.activity.getWindow() != null
                && this.activity.getWindow().getDecorView() != null
                && this.activity.getWindow().getDecorView().getWindowToken() != null) {
            PopupWindow popupWindow = this.activity.tipPopup;
            if (popupWindow != null) {
                popupWindow.showAtLocation(
                        this.activity.getWindow().getDecorView(), 80, 0,
                        0);
            }
        }
    }
}
