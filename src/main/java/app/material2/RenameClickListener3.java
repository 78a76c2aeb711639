/*
 * Handles the confirm button of a rename dialog for an item in a MyStudioAdapter2 list. The typed
 * name is rejected with a toast when it is empty, contains special symbols, or is already known to
 * the owner's item listener; an unchanged name does nothing. Otherwise the file is renamed in its
 * own folder with its extension kept. The owner's VideoInfo is then updated and written through
 * the DAO, the given adapter's row is updated and refreshed, and MediaScanNotifier is given both
 * the old and the new file. The dialog is dismissed in every case.
 */
package app.material2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.capture.ui.ImageAlbum;
import app.data.ProjectStore;
import app.editor.listeners.ToastHelper;
import app.material.update.MediaScanNotifier;
import app.premium.PathBuilder;
import app.util3.FileUtils;
import app.video.VideoInfo;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.MainActivity;

import java.io.File;
import java.util.List;

public class RenameClickListener3 implements View.OnClickListener {

	public final String originalName;
	/**
	 * 原始的文件路径
	 */
	public final String originalPath;
	public final Context context;
	public final EditText nameInput;
	public final MyStudioAdapter2 adapter;
	public final Dialog dialog;
	public final int position;
	public final MyStudioAdapter2 owner;

	public RenameClickListener3(MyStudioAdapter2 onwer, EditText nameInput,
								String originalName, String originalPath, int position, MyStudioAdapter2 adapter,
								Context context, Dialog dialog) {
		super();
		this.owner =onwer;
		this.nameInput = nameInput;
		this.originalName = originalName;
		this.originalPath = originalPath;
		this.position = position;
		this.adapter = adapter;
		this.context = context;
		this.dialog = dialog;
	}


	@Override
	public void onClick(View view) {
		String name = nameInput.getText().toString();
		if(!TextUtils.isEmpty(name)) {
			if(FileUtils.hasSpecialSymbols(name)) {
				ToastHelper.showToast(this.owner.context, R.string.special_symbols_not_supported);
			}else {
				// An unchanged name closes the dialog without a toast.
				if(!(originalName.equals(name)) ){
					VideoInfo s;
					// A non-null result means the name was used before, which leads to the
					// rename_used_before toast.
					s = owner.itemListener.check(name);

					//如果名称没有见过,可以重命名
					if(s == null){
						String extendName = FileUtils.getExtension(originalPath);
						String originalFilePath = FileUtils.getParentPath(originalPath);
						//修改文件名
						String newPath = PathBuilder.build(new StringBuilder().append(originalFilePath), File.separator, name, ".",extendName);

						FileUtils.renameFile(originalPath,newPath);
						// The owner's record is changed in memory before the DAO update, so it
						// keeps the new name even if the update throws.
						VideoInfo info = owner.items.get(position);
						info.filePath = newPath;
						info.videoName =name;
						info.isShowName = 1;
						info.newName = name;
						owner.studioName = name;
						// A failed database update is only printed; the list refresh and media
						// scan still run.
						try {
							owner.itemListener.dao.update(info);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The adapter may be a different instance from owner, so its row is
						// updated separately, and only when the position is in range.
						if (position >= 0 && position < adapter.items.size()) {
							adapter.items.get(position).videoName = name;
							adapter.items.get(position).filePath = newPath;
							adapter.items.get(position).isShowName = 1;
							adapter.notifyDataSetChanged();
						}
						//更新媒体库
						new MediaScanNotifier(context, new File(originalPath));
						new MediaScanNotifier(context,new File(newPath));

						List<ImageAlbum> albums = MainActivity.fileList;
						MainActivity.dataCache = "";

					}else{
						ToastHelper.showToast(this.owner.context, R.string.rename_used_before);
					}
				}
			}
		}else {
			ToastHelper.showToast(this.owner.context, R.string.rename_no_text);

		}
		dialog.dismiss();
	}

}
