/*
 * Forwards a click to the share result screen as the SMS share option.
 */
package app.material2;

import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ShareResultActivity;

/**
 * ShareSmsClickListener
 *
 * @function 通过短信分享时的触发事件
 */
public class ShareSmsClickListener implements View.OnClickListener {

    public final ShareResultAdapter host;

    public ShareSmsClickListener(ShareResultAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        ShareResultAdapter.ShareResultHost host1 = host.host;
        // With no host the click is ignored; otherwise the host is cast to ShareResultActivity, so
        // a host of another type throws ClassCastException.
        if (host1 == null) return;
        ((ShareResultActivity) host1).onShareOptionClicked(R.id.to_SMS);
    }
}
