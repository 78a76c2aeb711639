/*
 * Passes a click on to the share-result host as the to_whatApp option. The host is read from the
 * adapter at click time, nothing happens when it is null, and it must be a ShareResultActivity for
 * the cast.
 */
package app.material2;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ShareResultActivity;

public class ShareWhatsAppClickListener implements View.OnClickListener {

    public final ShareResultAdapter adapter;

    public ShareWhatsAppClickListener(ShareResultAdapter shareResultAdapter) {
        this.adapter = shareResultAdapter;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ShareResultAdapter.ShareResultHost shareResultHost = this.adapter.host;
        if (shareResultHost != null) {
            ((ShareResultActivity) shareResultHost)
                    .onShareOptionClicked(R.id.to_whatApp);
        }
    }
}
