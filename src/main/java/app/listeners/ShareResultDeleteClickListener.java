package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ShareResultActivity;

import draft.DraftBoxManager;

/**
 * "Delete" in the dialog shown after the video was hidden: the saved draft of the video is deleted
 * and every screen of the task closes.
 */
public class ShareResultDeleteClickListener implements View.OnClickListener {
    public final ShareResultActivity activity;

    public ShareResultDeleteClickListener(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DraftBoxManager draftBoxManager = VideoEditorApplication.getInstance().getDraftBoxManager();
        draftBoxManager.deleteDraft(draftBoxManager.draft);
        activity.finishAffinity();
    }
}
