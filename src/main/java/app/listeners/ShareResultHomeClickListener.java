/*
 * Handles the Home button on the share result screen. It sets the activity's isBound flag and
 * deletes the current draft from the application's draft box. It then starts MainActivity and,
 * through finishAffinity, closes this activity and the ones below it in the task that share its
 * affinity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.ShareResultActivity;

import draft.DraftBoxManager;

public class ShareResultHomeClickListener implements View.OnClickListener {

    public final ShareResultActivity activity;

    public ShareResultHomeClickListener(ShareResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.isBound = true;
        DraftBoxManager draftBoxManager = VideoEditorApplication.getInstance().getDraftBoxManager();
        // The draft is deleted before leaving, so going home discards it.
        draftBoxManager.deleteDraft(draftBoxManager.draft);
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finishAffinity();
    }
}
