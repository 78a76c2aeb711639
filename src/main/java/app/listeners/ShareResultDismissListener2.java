/*
 * When the result dialog's button is tapped, closes the dialog and then starts the activity's
 * share action.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ShareResultActivity;

public class ShareResultDismissListener2 implements View.OnClickListener {

    private final ShareResultActivity activity;

    public ShareResultDismissListener2(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before sharing begins.
        activity.dialog.dismiss();
        activity.shareToWhatsApp();
    }

}
