/*
 * Click listener that closes the given GuidePopup only if it is still showing; GuidePopup attaches
 * it to its whole content view.
 */
package app.capture.ui;

import android.view.View;

public class PopupDismissListener implements View.OnClickListener {
    public final GuidePopup popup;

    public PopupDismissListener(GuidePopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
