/*
 * On any click, calls shareToInstagram on the share result screen.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ShareResultActivity;

public class ShareResultClickListener5 implements View.OnClickListener {
    public final ShareResultActivity activity;

    public ShareResultClickListener5(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ShareResultActivity resultActivity = this.activity;
        resultActivity.shareToInstagram();
    }
}
