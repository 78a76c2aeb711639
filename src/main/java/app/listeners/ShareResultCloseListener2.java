/*
 * Click listener that first dismisses the share-result activity's dialog and then calls its
 * shareToMessenger, in that order.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ShareResultActivity;

public class ShareResultCloseListener2 implements View.OnClickListener {
    private final ShareResultActivity activity;


    /**
     * 分享的结果 确定后
     */


    public ShareResultCloseListener2(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.shareToMessenger();
    }
}
