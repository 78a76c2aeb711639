/*
 * Validates and applies a new draft name from the rename dialog. An empty name shows a toast, a
 * name with special symbols shows another, and the unchanged name does nothing. Any other name is
 * looked up in the draft table and passed to DraftNameChecker. If the name is taken, a toast is
 * shown; otherwise the entity is renamed in memory, the fragment records the pending name and
 * position, and DraftFileDeleteTask is started on a new thread. The dialog is dismissed at the end
 * unless the draft is null.
 */
package app.material;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import app.editor.listeners.ToastHelper;
import app.premium.DraftNameChecker;
import app.util3.FileUtils;
import app.material.DraftBoxFragment.DraftAdapter;
import draft.DraftBoxEntity;
import draft.DraftBoxManager;

/**
 * 重命名确认按钮监听器
 */
public class RenameConfirmListener implements View.OnClickListener {

	public final DraftAdapter owner;
	public final EditText text;
	public final DraftBoxEntity draft;
	public final Dialog dialog;
	public final int position;

	/**
	 * 构造监听器
	 * @param owner    调用者
	 * @param text     输入框视图
	 * @param draft    草稿实体
	 * @param position 索引
	 * @param dialog   对话框
	 */
	public RenameConfirmListener(DraftAdapter owner, EditText text, DraftBoxEntity draft, int position, Dialog dialog) {
		this.owner = owner;
		this.text = text;
		this.draft = draft;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String Name = this.text.getText().toString();
		if (!TextUtils.isEmpty(Name)) {
			if (FileUtils.hasSpecialSymbols(Name)) {
				ToastHelper.showToast(owner.context,
						R.string.special_symbols_not_supported);
			} else if (Name.equals(this.draft.drafName)) {
			} else {
				DraftBoxEntity entity = null;
				DraftBoxManager manager = VideoEditorApplication.getInstance().getDraftBoxManager();
				DraftNameChecker checker = new DraftNameChecker(owner.context, 13);
				Cursor cursor = null;
				SQLiteDatabase db = manager.draftDao.helper.openDatabase();
				// Looks for the newest existing row with exactly this draf_name; any hit means the
				// name is in use.
				cursor = db.rawQuery(
						"select * from drafbox_prj where draf_name = ? order by ordinal desc limit 1",
						new String[] { Name });
				if (cursor.moveToFirst()) {
					entity = new DraftBoxEntity();
					entity.draftId = cursor.getInt(cursor
							.getColumnIndex("draf_id"));
					entity.filePath = cursor.getString(cursor
							.getColumnIndex("file_path"));
					entity.drafName = cursor.getString(cursor
							.getColumnIndex("draf_name"));
					// An empty stored name falls back to the file name without extension; a path
					// without a dot leaves it empty.
					if (TextUtils.isEmpty(entity.drafName)) {
						try {
							entity.drafName = entity.filePath
									.substring(
											entity.filePath.lastIndexOf("/") + 1,
											entity.filePath.lastIndexOf("."));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					entity.editorTime = cursor.getLong(cursor
							.getColumnIndex("editor_time"));
					entity.showPicPath = cursor.getString(cursor
							.getColumnIndex("show_pic_path"));
					entity.showTime = cursor.getLong(cursor
							.getColumnIndex("show_time"));
					entity.drafDuration = cursor.getInt(cursor
							.getColumnIndex("show_duration"));
					entity.isShowName = cursor.getInt(cursor
							.getColumnIndex("is_show_name"));
					entity.ordinal = cursor.getInt(cursor
							.getColumnIndex("ordinal"));
					entity.ordinalName = cursor.getString(cursor
							.getColumnIndex("ordinal_name"));
				} else {
					cursor.close();
					db.close();
				}
				// The name counts as used when either the table has a matching row or the checker
				// returns a non-null result.
				if (entity != null || checker.check(Name) != null) {
					ToastHelper.showToast(owner.context,
							R.string.rename_used_before);
				} else {

					if (draft == null) {
						// This early return skips the dismiss at the end, so the dialog stays
						// open.
						return;
					} else {
						draft.drafName = Name;
						draft.isShowName = 1;
						// The ordinal is reset to 0 and the base name is set to the new name, so a
						// later copy from the revert menu is numbered from it, e.g. "Trip" gives
						// "Trip(1)" when the newest matching row has ordinal 0.
						draft.ordinal = 0;
						draft.ordinalName = Name;
						DraftBoxFragment frg = owner.fragment;
						frg.pendingName = Name;
						frg.selectedPosition = position;
						// The fragment's pendingName and selectedPosition are set before the
						// refresh and before the background task starts.
						frg.adapter.notifyDataSetChanged();
						new Thread(new DraftFileDeleteTask(frg, draft)).start();
					}
				}
			}

		} else {
			ToastHelper
					.showToast(owner.context, R.string.rename_no_text);
		}
		dialog.dismiss();
	}
}
