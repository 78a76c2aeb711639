/*
 * On a click, closes the dialog and opens EditorChooseActivityTab for a result under request code
 * 4, passing the editor's MediaDatabase as a serializable extra along with string and boolean
 * flags for adding image or video clips. The activity's result handler must match code 4 to see
 * what comes back.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MainActivity;

import java.util.List;

import org.dradelor.videoeditor.database.MediaDatabase;

import app.capture.ui.ImageAlbum;

public class EditorChooseClickListener implements View.OnClickListener {
    public final EditorActivity activity;
    public final Dialog dialog;

    public EditorChooseClickListener(EditorActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the launch, so it is not left over the activity when the
        // new screen returns.
        dialog.dismiss();
        String dataCache = MainActivity.dataCache;
        if (dataCache != null) {
            if (!dataCache.equals("image/video")) {
                List<ImageAlbum> fileList = MainActivity.fileList;
            }
        }

        Intent intent = new Intent();
        intent.setClass(activity, EditorChooseActivityTab.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializableImgData", activity.mediaDatabase);
        intent.putExtra("type", "output");
        intent.putExtra("load_type", "image/video");
        intent.putExtra("bottom_show", "true");
        intent.putExtra("isEditorAddClip", true);
        MediaDatabase mediaDatabase = activity.mediaDatabase;
        // True when square mode is on or videoMode is 1; for example squareModeEnabled false with
        // videoMode 1 gives true, and with videoMode 0 gives false.
        boolean momentType = mediaDatabase.squareModeEnabled || mediaDatabase.videoMode == 1;
        intent.putExtra("momentType", momentType);
        intent.putExtra("editortype", "editor_video");
        // The bundle's extras are merged in last, adding the media database to the extras already
        // put on the intent.
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 4);
    }
}
