/*
 * Click listener that forwards each click to ShareActivity's static shareToFacebook, passing the
 * activity it was built with.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ShareActivity;

public class ShareClickListener2 implements View.OnClickListener {
    public final ShareActivity mShareActivity;

    public ShareClickListener2(ShareActivity shareActivity) {
        this.mShareActivity = shareActivity;
    }

    @Override
    public void onClick(View view) {
        ShareActivity.shareToFacebook(mShareActivity);
    }
}
