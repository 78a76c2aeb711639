/*
 * Delivers the result of an album query to the chooser screen. On success it stores the list on
 * the fragment and copies it into one of MainActivity's static lists, chosen by the type string.
 * It then posts to the fragment's handler to refresh the adapter and hide the loading indicator.
 * On failure it only logs and hides the loading indicator, also through the handler.
 */
package app.material;

import android.view.View;

import com.obsavel.videoeditor.activity.MainActivity;

import app.capture.ui.Logger;
import app.material.update.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取素材文件列表回调
 */
public class ClipQueryCallback implements ResultCallback {
	public final String type;
	public final EditorChooseFragment fragment;

	/**
	 * 构造方法
	 * @param frag Fragment
	 * @param type 文件类型
	 */
	public ClipQueryCallback(EditorChooseFragment frag, String type) {
		this.fragment = frag;
		this.type = type;
	}

	@Override
	public void onFailed(String errMsg) {
		Logger.logWarn("EditorChooseFragment", " loadExtractClipDate 查询出错！");
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				fragment.activity.dismissLoading();
			}
		});
	}

	@Override
	public void onSuccess(Object obj) {
		// Unchecked cast: ClipQueryTask passes the sorted List of ImageAlbum it loaded.
		fragment.materials = (List<app.capture.ui.ImageAlbum>) obj;
		// "image" appends to recentList and keeps earlier entries, while "video" and "image/video"
		// replace their lists; any other type updates no static list.
		switch (this.type) {
			case "image":
				if (MainActivity.recentList == null) {
					MainActivity.recentList = new ArrayList<>();
				}
				MainActivity.recentList.addAll(fragment.materials);
				break;
			case "video":
				MainActivity.selectedList = new ArrayList<>();
				MainActivity.selectedList.addAll(fragment.materials);
				break;
			case "image/video":
				MainActivity.fileList = new ArrayList<>();
				MainActivity.fileList.addAll(fragment.materials);
				break;
		}
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				if (fragment.footerView != null) {
					fragment.footerView.setVisibility(View.VISIBLE);
				}
				fragment.adapter.items = fragment.materials;
				fragment.adapter.notifyDataSetChanged();
				fragment.activity.dismissLoading();
			}
		});
	}
}
