/*
 * Click handler on the share result screen that calls shareToFacebookApp on the activity.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ShareResultActivity;

public class ShareResultClickListener3 implements View.OnClickListener {
    public final ShareResultActivity activity;

    public ShareResultClickListener3(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareToFacebookApp();
    }
}
