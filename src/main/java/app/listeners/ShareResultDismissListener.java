/*
 * Dismisses the activity's dialog first and then calls its shareToLine, so the share starts with
 * the dialog already closed.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ShareResultActivity;

public class ShareResultDismissListener implements View.OnClickListener {
    public final ShareResultActivity activity;

    public ShareResultDismissListener(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.shareToLine();
    }
}
