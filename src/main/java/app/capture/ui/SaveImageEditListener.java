/*
 * Click handler that, while its capture popup shows, builds a new MediaDatabase holding the
 * popup's screenshot, logs an analytics event, dismisses the popup and opens EditorActivity. The
 * database travels as a Serializable extra under "serializableImgData", with load_type set to
 * "image" so the editor knows what it receives.
 */
package app.capture.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorActivity;

import org.dradelor.videoeditor.database.MediaDatabase;

import analytics2.AnalyticsTracker;
import app.audio.FileManager;
import app.util3.FileUtils;

public class SaveImageEditListener implements android.view.View.OnClickListener
{
    public SaveImageEditListener(CaptureTipsPopup captureTipsPopup)
    {
        dialog = captureTipsPopup;
    }

    public final CaptureTipsPopup dialog;

    @Override
    public void onClick(View view) {
        if(dialog.isShowing()) {
            // Both directories are created before the database is constructed with them as its
            // output and temp locations.
            String path = FileManager.getOutputVideoDir(3);
            FileUtils.makeDirs(path);
            String tempPath = FileManager.getTempDir();
            FileUtils.makeDirs(tempPath);
            MediaDatabase mediaDataBase = new MediaDatabase(path, tempPath);
            mediaDataBase.addClip(dialog.imagePath);
            AnalyticsTracker.getInstance(dialog.context).logEvent("CAMERA_SUC_EDIT", "截图编辑");
            dialog.dismiss();
            Intent ivideo = new Intent(dialog.context, EditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("load_type", "image");
            // The database must stay serializable for this extra to reach the editor.
            bundle.putSerializable("serializableImgData", mediaDataBase);
            ivideo.putExtras(bundle);
            dialog.context.startActivity(ivideo);
        }
    }
}
