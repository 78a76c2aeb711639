/*
 * Runnable that reads materials of type 1 from the download manager's material DAO and reports the
 * list to the callback; a null list is reported as onFailed("error"). The fragment argument is not
 * stored.
 */
package app.material;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;

import java.util.List;

import app.data.MaterialDao;
import app.material.update.ResultCallback;

/**
 * 素材加载任务
 */
public class MaterialLoadTask2 implements Runnable {
	public final ResultCallback callback;

	/**
	 * 构造方法
	 *
	 * @param fragment Fragment
	 * @param callback 加载结果回调
	 */
	public MaterialLoadTask2(MaterialStickerFragment2 fragment, ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		MaterialDao dao = (MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao;
		List<Material> materials = dao.getMaterialsByType(1);
		if (materials != null) {
			callback.onSuccess(materials);
		} else {
			callback.onFailed("error");
		}
	}
}
