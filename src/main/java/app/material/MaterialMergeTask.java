/*
 * Loads type-5 and type-14 materials from the download manager's DAO, merges them into one list
 * and reports that list to a ResultCallback on the calling thread.
 */
package app.material;

import app.data.MaterialDao;
import app.material.update.ResultCallback;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.List;

public class MaterialMergeTask implements Runnable {
    public final ResultCallback callback;

    public MaterialMergeTask(MaterialStickerFragment5 materialStickerFragmentNewTheme,
                      ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        List<Material> materials = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                .getMaterialsByType(5);
        List<Material> materialsNew = ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                .getMaterialsByType(14);
        // Type-14 entries are appended after the type-5 ones, in place in the first list. If the
        // type-14 query returns null, only the type-5 list is delivered.
        if (materials != null && materialsNew != null) {
            materials.addAll(materialsNew);
        }
        // Success depends only on the type-5 list: if it is null, onFailed("error") is called even
        // when type-14 materials exist.
        if (materials != null) {
            callback.onSuccess(materials);
        } else {
            callback.onFailed("error");
        }
    }
}
