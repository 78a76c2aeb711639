/*
 * Runnable that reads type-4 materials from the download manager's material DAO and passes the
 * result to the callback.
 */
package app.listeners;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.AudioPickerActivity;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.List;

import app.data.MaterialDao;
import app.material.update.ResultCallback;

public class MaterialLoadTask implements Runnable {
  public final ResultCallback callback;

  public MaterialLoadTask(AudioPickerActivity activity, ResultCallback callback) {
    this.callback = callback;
  }

  @Override public void run() {
    List<Material> list = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getMaterialsByType(4);

    // A null list is reported as the failure "error". An empty, non-null list still counts as
    // success.
    if (list != null) {
      callback.onSuccess(list);
    } else {
      callback.onFailed("error");
    }
  }
}
