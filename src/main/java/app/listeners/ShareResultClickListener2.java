/*
 * On click, hands the share-result activity, a fixed package id and a referral tag to
 * VideoCodecHelper.openAppOrStore.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ShareResultActivity;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

public class ShareResultClickListener2 implements View.OnClickListener {
    public final ShareResultActivity activity;

    public ShareResultClickListener2(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The static instance is read into a local, but the call below uses the listener's own
        // activity.
        ShareResultActivity instance = ShareResultActivity.instance;
        VideoCodecHelper.openAppOrStore(activity, "com.obsavel.videoeditor", "VRecorder_share_result");
    }

}
