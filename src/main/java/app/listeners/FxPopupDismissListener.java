/*
 * Restores the effect screen once its popup closes. It drops the popup reference, shows the
 * preview, length and seek-time views again, clears busy and reschedules the time tip. It also
 * sets the Next menu item visible and rebuilds the options menu.
 */
package app.listeners;

import android.view.View;
import android.widget.PopupWindow;

import com.obsavel.videoeditor.activity.ConfigFxActivity;

public class FxPopupDismissListener implements PopupWindow.OnDismissListener {

  public final ConfigFxActivity activity;

  public FxPopupDismissListener(ConfigFxActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDismiss() {
    // The reference is cleared so later code treats the popup as closed.
    activity.popupWindow = null;
    activity.previewButton.setVisibility(View.VISIBLE);
    activity.lengthText.setVisibility(View.VISIBLE);
    activity.seekTimeText.setVisibility(View.VISIBLE);
    activity.busy = false;
    activity.scheduleTimeTip();
    activity.menuNextVisible = true;
    activity.invalidateOptionsMenu();
    // The volume controls return only while an effect is selected.
    if (activity.curFx != null) {
      activity.volumeLayout.setVisibility(View.VISIBLE);
    }
  }
}
