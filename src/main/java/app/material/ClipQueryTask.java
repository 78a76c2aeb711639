/*
 * Runnable that loads media albums for the given mode through MediaLoader, sorts them by image
 * count and hands the list to the callback. A null list makes Collections.sort throw, and that is
 * reported through the catch as onFailed("ERROR"), as is any other exception.
 */
package app.material;

import java.util.Collections;
import java.util.List;

import app.capture.ui.Logger;
import app.material.update.MediaLoader;
import app.material.update.ResultCallback;
import com.obsavel.videoeditor.tool.AppPrefs;

/**
 * 素材文件查询任务
 */
public class ClipQueryTask implements Runnable {

	public final int mode;
	public final ResultCallback callback;
	public final EditorChooseFragment fragment;

	/**
	 * 构造方法
	 * @param fragment Fragment
	 * @param mode 查询模式
	 * @param callback 回调
	 */
	public ClipQueryTask(EditorChooseFragment fragment, int mode, ResultCallback callback) {
		this.fragment = fragment;
		this.mode = mode;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			long loadTime = System.currentTimeMillis();
			List<app.capture.ui.ImageAlbum> albums = MediaLoader.loadAlbums(fragment.activity, mode);
			// Logs the milliseconds spent in loadAlbums; loadTime is then reset so the next log
			// times only the sort.
			Logger.logInfo("EditorChooseFragment", "query start time==" + (System.currentTimeMillis() - loadTime));
			loadTime = System.currentTimeMillis();
			AppPrefs.getSortType(fragment.activity);
			Collections.sort(albums, new ImageListSizeComparator(fragment));
			Logger.logInfo("EditorChooseFragment", "sort first ==" + (System.currentTimeMillis() - loadTime));
			if (albums != null) {
				callback.onSuccess(albums);
			} else {
				callback.onFailed("ERROR");
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailed("ERROR");
		}
	}
}
