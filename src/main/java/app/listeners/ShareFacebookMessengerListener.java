/*
 * Click listener for sharing via Messenger. It logs the event and, for export types 1 and 4, marks
 * the click and shares directly. Any other type goes through exportAndShare with code 14.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ShareActivity;

import org.json.JSONException;
import org.json.JSONObject;

import analytics3.DebugLog;

public class ShareFacebookMessengerListener implements View.OnClickListener {
    private final ShareActivity activity;

    /**
     * 通过 Facebook Messenger 分享视频
     */

    public ShareFacebookMessengerListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 通过 Facebook Messenger 分享视频
        JSONObject shareVia = new JSONObject();
        try {
            shareVia.put("分享平台", "facebook_messenger");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.log("SHARE_VIA_FB_MESSENGER");

        // Only types 1 and 4 skip exporting; type 2, for example, calls exportAndShare with 14 and
        // a null second argument.
        if (1 == activity.exportType || 4 == activity.exportType) {
            activity.clickedToShare = true;
            ShareActivity.shareToMessenger(activity);
        } else {
            activity.exportAndShare(14, null);
        }
    }
}
