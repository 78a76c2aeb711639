/*
 * Loads all type-10 materials from the download manager's DAO and hands them to a ResultCallback;
 * it is meant to run on a worker thread.
 */
package app.material;

import app.data.MaterialDao;
import app.material.update.ResultCallback;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.List;

public class MaterialLoadTask3 implements Runnable {
  public final ResultCallback callback;

  public MaterialLoadTask3(MaterialStickerFragment6 materialStickerFragmentNew,
                    ResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    List<Material> materials = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
        .getMaterialsByType(10);
    // Only a null list from the DAO becomes a failure with the message "error"; an empty list
    // still goes to onSuccess. The callback is called on whatever thread runs this task.
    if (materials != null) {
      callback.onSuccess(materials);
    } else {
      callback.onFailed("error");
    }
  }
}
