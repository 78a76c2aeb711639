/*
 * Runnable that reads every material of type 8 from the download manager's material DAO on
 * whatever thread runs it. A non-null list, even an empty one, goes to onSuccess; null goes to
 * onFailed with "error". The callback runs on that same thread.
 */
package app.material;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.List;

import app.data.MaterialDao;
import app.material.update.ResultCallback;

public class MaterialListLoader implements Runnable {
    public final ResultCallback callback;

    public MaterialListLoader(MaterialStickerFragment3 fragment, ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public void run() {
        List<Material> list = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).getMaterialsByType(8);
        if (list != null) {
            callback.onSuccess(list);
        } else {
            callback.onFailed("error");
        }
    }
}
