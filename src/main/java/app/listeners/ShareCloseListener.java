/*
 * Close-button handler for the share screen: it deletes the draft box manager's current draft and
 * then finishes the activity, so closing discards that draft.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ShareActivity;

import draft.DraftBoxManager;

public class ShareCloseListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareCloseListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DraftBoxManager draftBoxManager = VideoEditorApplication.getInstance().getDraftBoxManager();
        draftBoxManager.deleteDraft(draftBoxManager.draft);
        activity.finish();
    }
}
