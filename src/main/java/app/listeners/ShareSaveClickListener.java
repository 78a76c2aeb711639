/*
 * Save button handler on the share screen: it ignores rapid repeat clicks, logs the save event,
 * then calls exportAndShare with 1 and null.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ShareActivity;

import analytics3.DebugLog;

public class ShareSaveClickListener implements View.OnClickListener {

    public final ShareActivity activity;

    public ShareSaveClickListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The returned instance is not used, because isFastClick is called statically.
        VideoEditorApplication.getInstance();
        if (VideoEditorApplication.isFastClick()) {
            return;
        }

        DebugLog.log("CLICK_SHARE_PAGE_SAVE_TO_MYSTUDIO");
        activity.exportAndShare(1, null);
    }
}
