/*
 * Handles the add-clip choice from a dialog in GifTrimActivity. It closes the dialog and removes
 * the last "image/video" clip from the activity's mediaDatabase. It then opens
 * EditorChooseActivityTab for a result, passing that database and extras that mark the launch as
 * an editor add-clip request.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.GifTrimActivity;
import com.obsavel.videoeditor.activity.MainActivity;

import java.util.List;

import analytics3.DebugLog;
import app.capture.ui.ImageAlbum;

public class GifTrimAddClipListener implements View.OnClickListener {
    public final Dialog dialog;
    public final GifTrimActivity activity;

    public GifTrimAddClipListener(GifTrimActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
        String dataCache = MainActivity.dataCache;
        if (dataCache != null && !dataCache.equals("image/video")) {
            List<ImageAlbum> albums = MainActivity.fileList;
        }
        DebugLog.log("EDITOR_CLIP_CLICK_ADD_EDITOR_CHOOSE");
        // Deletes at index count minus one, the last clip counted for "image/video"; with 5 clips,
        // index 4 is removed.
        this.activity.mediaDatabase.deleteClip(this.activity.mediaDatabase.getClipsSize("image/video") - 1);
        Intent intent = new Intent();
        intent.setClass(this.activity.context, EditorChooseActivityTab.class);
        Bundle bundle = new Bundle();
        // Added after the deletion above, so the bundle carries the database without that last
        // clip.
        bundle.putSerializable("serializableImgData", this.activity.mediaDatabase);
        intent.putExtra("type", "editorClip");
        intent.putExtra("load_type", "image/video");
        intent.putExtra("bottom_show", "true");
        intent.putExtra("isAddClip", true);
        intent.putExtra("isEditorAddClip", true);
        // true when square mode is on or videoMode equals 1; false only when both fail.
        intent.putExtra("momentType", this.activity.mediaDatabase.squareModeEnabled || this.activity.mediaDatabase.videoMode == 1);
        intent.putExtra("editortype", "editor_video");
        intent.putExtras(bundle);
        // The result comes back to the activity under request code 1.
        this.activity.startActivityForResult(intent, 1);
    }
}
