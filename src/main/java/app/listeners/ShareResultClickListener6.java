/*
 * Forwards every click on its view to ShareResultActivity.shareToYoutube and leaves all the share
 * logic to the activity.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ShareResultActivity;

public class ShareResultClickListener6 implements View.OnClickListener {
    public final ShareResultActivity activity;

    public ShareResultClickListener6(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.shareToYoutube();
    }
}
