/*
 * Runnable that reads the materials of type 7 from the download manager's material DAO and reports
 * them on the thread running run(). A non-null list, even an empty one, goes to onSuccess, and
 * null goes to onFailed("error"). The fragment argument is not kept.
 */
package app.material;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.List;

import app.data.MaterialDao;
import app.material.update.ResultCallback;

public class MaterialLoadTask implements Runnable {
    public final ResultCallback callback;

    public MaterialLoadTask(MaterialMusicSettingFragment fragment,ResultCallback cb) {
        callback = cb;
    }

    @Override
    public void run() {
        MaterialDao materialDao = (MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao;
        List<Material> soundList = materialDao.getMaterialsByType(7);
        if (soundList != null) {
            callback.onSuccess(soundList);
        } else {
            callback.onFailed("error");
        }
    }
}
