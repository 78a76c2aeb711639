/*
 * Forwards a tap to the hosting ShareResultActivity as the to_facebook_messenger option. It does
 * nothing when the adapter has no host, and throws if the host is another type.
 */
package app.material2;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ShareResultActivity;

public class ShareMessengerListener implements View.OnClickListener {

    public final ShareResultAdapter shareResult;

    public ShareMessengerListener(ShareResultAdapter adapter) {
        this.shareResult = adapter;
    }

    @Override
    public void onClick(View view) {
        if (shareResult.host == null) {
            return;
        }
        ((ShareResultActivity) shareResult.host).onShareOptionClicked(R.id.to_facebook_messenger);
    }
}
