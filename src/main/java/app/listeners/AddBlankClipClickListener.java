/*
 * Closes the add-clip dialog, removes one clip from the editor's clip database and opens
 * PaintNewClipActivity to make a new clip. The intent carries the editor's GL width and height,
 * the current clip count and the whole clip database. The result comes back to the editor under
 * request code 1.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import analytics3.DebugLog;

import com.obsavel.videoeditor.activity.EditorClipActivity;
import com.obsavel.videoeditor.activity.PaintNewClipActivity;

public class AddBlankClipClickListener implements View.OnClickListener {

    private final EditorClipActivity activity;
    private final Dialog dialog;

    public AddBlankClipClickListener(EditorClipActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        // Removes the entry at index getClipsSize("image/video") - 1, so with 4 such clips the
        // entry at index 3 goes. This runs before clips_number is read below, so that extra counts
        // the shortened list.
        activity.clipDatabase.deleteClip(activity.clipDatabase.getClipsSize("image/video") - 1);
        DebugLog.log("EDITOR_CLIP_CLICK_ADD_NEW_BLANK_CLIPS");

        Intent localIntent = new Intent();
        localIntent.setClass(activity.activityContext, PaintNewClipActivity.class);
        localIntent.putExtra("type", "isFromEditorActivity");
        localIntent.putExtra("isAddClip", true);
        localIntent.putExtra("glWidthEditor", activity.glWidth);
        localIntent.putExtra("glHeightEditor", activity.glHeight);
        localIntent.putExtra("clips_number", activity.clipDatabase.getClipArray().size());

        Bundle localBundle = new Bundle();
        localBundle.putSerializable("serializableImgData", activity.clipDatabase);
        localIntent.putExtras(localBundle);
        activity.startActivityForResult(localIntent, 1);
    }
}
