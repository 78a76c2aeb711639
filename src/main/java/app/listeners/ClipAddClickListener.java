/*
 * Closes a dialog and sends the clip editor to the media picker so the user can add clips. It
 * first drops the last clip from the shared database. It then serializes that database into an
 * intent, together with flags that mark a request to add clips from the editor, and waits for a
 * result under request code 1.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.EditorClipActivity;
import com.obsavel.videoeditor.activity.MainActivity;

import java.util.List;

import analytics3.DebugLog;
import app.capture.ui.ImageAlbum;

import org.dradelor.videoeditor.database.MediaDatabase;

public class ClipAddClickListener implements View.OnClickListener {
    public final EditorClipActivity activity;
    public final Dialog dialog;

    public ClipAddClickListener(EditorClipActivity a, Dialog d) {
        this.activity = a;
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first, before the database or the intent is touched.
        dialog.dismiss();
        if (MainActivity.dataCache != null && !MainActivity.dataCache.equals("image/video")) {
            List<ImageAlbum> fileList = MainActivity.fileList;
        }
        Context context = activity.activityContext;
        DebugLog.log("EDITOR_CLIP_CLICK_ADD_EDITOR_CHOOSE");
        MediaDatabase clipDatabase = activity.clipDatabase;
        // Removes the clip at index count minus one, where the count is for "image/video"; for
        // example, a count of 5 removes index 4. The database is serialized only after this
        // removal.
        clipDatabase.deleteClip(clipDatabase.getClipsSize("image/video") - 1);
        Intent intent = new Intent();
        intent.setClass(activity.activityContext, EditorChooseActivityTab.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializableImgData", activity.clipDatabase);
        intent.putExtra("type", "editorClip");
        intent.putExtra("load_type", "image/video");
        intent.putExtra("bottom_show", "true");
        intent.putExtra("isAddClip", true);
        intent.putExtra("isEditorAddClip", true);
        // True when square mode is on or videoMode equals 1.
        intent.putExtra("momentType", activity.clipDatabase.squareModeEnabled || activity.clipDatabase.videoMode == 1);
        intent.putExtra("editortype", "editor_video");
        intent.putExtras(bundle);
        // The result comes back to the clip activity's onActivityResult with request code 1.
        activity.startActivityForResult(intent, 1);
    }
}
