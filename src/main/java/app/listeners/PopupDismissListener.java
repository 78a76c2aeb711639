/*
 * When the GIF screen's popup closes, clears the activity's popup reference, shows the
 * precise-time tip and rebuilds the options menu. The reference is cleared first, so anything the
 * two following calls read already finds popupWindow null.
 */
package app.listeners;

import android.widget.PopupWindow;

import com.obsavel.videoeditor.activity.ConfigGifActivity;

public class PopupDismissListener implements PopupWindow.OnDismissListener {

    private final ConfigGifActivity activity;

    public PopupDismissListener(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.popupWindow = null;
        activity.showPreciseTimeTip();
        activity.invalidateOptionsMenu();
    }
}
