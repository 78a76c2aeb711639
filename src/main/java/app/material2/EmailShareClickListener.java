/*
 * Relays a tap to the share adapter's host, cast to ShareResultActivity, as the email option's
 * view id. It does nothing while the adapter has no host.
 */
package app.material2;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ShareResultActivity;

public class EmailShareClickListener implements View.OnClickListener {

    public final ShareResultAdapter adapter;

    public EmailShareClickListener(ShareResultAdapter shareAdapter) {
        adapter = shareAdapter;
    }

    @Override
    public void onClick(View v) {
        if(adapter.host == null) return;
        ((ShareResultActivity) adapter.host).onShareOptionClicked(R.id.to_email);
    }
}
