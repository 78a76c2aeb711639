/*
 * Tells the hosting ShareResultActivity that the "more" share option was chosen, passing
 * R.id.to_more. It does nothing while owner.host is null.
 */
package app.material2;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ShareResultActivity;

public class ShareMoreClickListener implements View.OnClickListener {

    public final ShareResultAdapter owner;
    public ShareMoreClickListener(final ShareResultAdapter adapter) {
        owner = adapter;
    }

    @Override
    public void onClick(View v) {
        if (owner.host == null) {
            return;
        }
        ((ShareResultActivity) owner.host).onShareOptionClicked(R.id.to_more);
    }
}
