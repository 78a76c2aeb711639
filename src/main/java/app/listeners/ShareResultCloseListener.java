/*
 * Click handler on the share result screen that dismisses the activity's dialog and then starts
 * the SMS share.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ShareResultActivity;

public class ShareResultCloseListener implements View.OnClickListener {

    public final ShareResultActivity activity;

    public ShareResultCloseListener(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog must be non-null here; it is closed before the share flow starts.
        activity.dialog.dismiss();
        activity.shareToSms();
    }
}
