/*
 * Handles the popup menu of a draft row. Item 1 makes a numbered copy of the draft, item 2 asks
 * for confirmation before deleting, and item 3 opens a rename dialog. Every path reads the row
 * index from the anchor view's tag and ignores indexes beyond the adapter's count. onMenuItemClick
 * always returns false.
 */
package app.material;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import org.json.JSONObject;

import app.material.DraftBoxFragment.DraftAdapter;
import app.util3.DialogUtils;
import draft.DraftBoxEntity;
import draft.DraftBoxManager;

/**
 * 操作菜单点击监听器
 */
public class DraftMenuClickListener implements
		androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
	public final DraftAdapter owner;
	public final View anchorView;

	/**
	 * 构造方法
	 *
	 * @param owner      适配器
	 * @param anchorView 所属Item
	 */
	public DraftMenuClickListener(DraftAdapter owner, View anchorView) {
		this.owner = owner;
		this.anchorView = anchorView;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			revertFile();
			break;
		case 2:
			deleteFile();
			break;

		case 3:
			rename();
			break;
		}
		return false;
	}

	/**
	 * 重命名逻辑
	 *
	 */
	private void rename() {
		Context activity = owner.context;
		// The anchor must be a RelativeLayout whose tag is the Integer row position; any other tag
		// type throws here.
		int currentIndex = (int) ((RelativeLayout) anchorView).getTag();
		final Context currentActivity = activity;
		// An out-of-range index opens no dialog.
		if (currentIndex < owner.fragment.adapter.getCount()) {
			Object object = owner.fragment.adapter.drafts
					.get(currentIndex);
			if (object != null) {
				final DraftBoxEntity entity = (DraftBoxEntity) object;
				String drafName = entity.drafName;
				// A name starting with "AutoDraft" is passed to the dialog as an empty string.
				if (drafName != null && drafName.startsWith("AutoDraft")) {
					drafName = "";
				}

				final Dialog dialog = DialogUtils
						.createInputDialogWithTitle(currentActivity,
								currentActivity
										.getString(R.string.rename_dialog_title),
								drafName, null, null);
				final EditText editText = (EditText) dialog
						.findViewById(R.id.dialog_edit);
				editText.setText(entity.drafName);
				editText.selectAll();
				editText.requestFocus();
				editText.setFocusable(true);
				// The keyboard is toggled 200 ms later on this thread's looper by
				// ShowKeyboardTask.
				new Handler().postDelayed(new ShowKeyboardTask(owner), 200);
				Button okButton = (Button) dialog
						.findViewById(R.id.bt_dialog_ok);
				// RenameConfirmListener does the validation and saving, and it dismisses this
				// dialog.
				okButton.setOnClickListener(new RenameConfirmListener(owner,
						editText, entity, currentIndex, dialog));
			}
		}
	}

	/**
	 * 删除文件逻辑
	 *
	 */
	private void deleteFile() {
		Context activity = owner.context;
		final int currentIndex = (int) ((RelativeLayout) anchorView).getTag();
		// Any index past the last item returns, so a stale tag cannot reach getItem.
		if (currentIndex > owner.fragment.adapter.getCount() - 1) {
			return;
		}
		Object object = owner.fragment.adapter.getItem(currentIndex);
		if (object == null) {
			return;
		}
		final DraftBoxEntity ad = (DraftBoxEntity) object;
		// Nothing is deleted here; DraftDeleteClickListener receives the index and entity and acts
		// once the user confirms.
		DialogUtils.createTipsDialogWithTitle(owner.fragment.activity,
				this.owner.fragment.activity
						.getString(R.string.sure_delete),
				this.owner.fragment.activity.getString(R.string.sure_delete_file),
				false, new DraftDeleteClickListener(owner.fragment, currentIndex, ad));
	}

	/**
	 * 还原文件逻辑
	 *
	 */
	private void revertFile() {
		JSONObject reportData = new JSONObject();
		Context activity = owner.context;
		final int currentIndex = (int) ((RelativeLayout) anchorView).getTag();
		if (currentIndex > owner.fragment.adapter.getCount() - 1) {
			return;
		}
		Object object = owner.fragment.adapter.getItem(currentIndex);
		if (object == null) {
			return;
		}
		DraftBoxManager manager = VideoEditorApplication.getInstance().getDraftBoxManager();
		final DraftBoxEntity ad = (DraftBoxEntity) object;
		// The draft is reloaded from its file and sanitized; a null result or a missing project
		// database shows the tip dialog in the else branch.
		DraftBoxEntity datjsonObject = manager.loadDraft(ad.filePath);
		DraftBoxEntity draft = manager.sanitizeDraft(datjsonObject);
		if (draft != null && draft.previewProjectDatabase != null) {

			// manager.draft is cleared so that updateDraft fills a fresh entity, which is read
			// back on the next lines and becomes the copy.
			manager.draft = null;
			manager.updateDraft(draft.previewProjectDatabase);
			DraftBoxEntity entity = manager.draft;
			String drafName = ad.drafName;
			// A non-empty ordinalName is used as the base name, so copies of copies are numbered
			// from the same base.
			if (ad.ordinalName != null
					&& !TextUtils.isEmpty(ad.ordinalName)) {
				drafName = ad.ordinalName;
			}
			Cursor cursor = null;
			DraftBoxEntity draftBoxEntity = null;
			SQLiteDatabase db = manager.draftDao.helper.openDatabase();
			// Finds the newest row, highest ordinal, whose draf_name or ordinal_name equals the
			// base name.
			cursor = db.rawQuery(
					"select * from drafbox_prj where draf_name = ? or ordinal_name=? order by ordinal desc limit 1",
					new String[] { drafName, drafName });
			if (cursor.moveToFirst()) {
				draftBoxEntity = new DraftBoxEntity();
				draftBoxEntity.draftId = cursor.getInt(cursor
						.getColumnIndex("draf_id"));
				draftBoxEntity.filePath = cursor.getString(cursor
						.getColumnIndex("file_path"));
				draftBoxEntity.drafName = cursor.getString(cursor
						.getColumnIndex("draf_name"));
				// An empty stored name falls back to the file name without extension, e.g.
				// "/d/abc.prj" gives "abc"; a path without a dot makes substring throw, and the
				// name stays empty.
				if (TextUtils.isEmpty(draftBoxEntity.drafName)) {
					try {
						draftBoxEntity.drafName = draftBoxEntity.filePath
								.substring(
										draftBoxEntity.filePath
												.lastIndexOf("/") + 1,
										draftBoxEntity.filePath
												.lastIndexOf("."));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				draftBoxEntity.editorTime = cursor.getLong(cursor
						.getColumnIndex("editor_time"));
				draftBoxEntity.showPicPath = cursor.getString(cursor
						.getColumnIndex("show_pic_path"));
				draftBoxEntity.showTime = cursor.getLong(cursor
						.getColumnIndex("show_time"));
				draftBoxEntity.drafDuration = cursor.getInt(cursor
						.getColumnIndex("show_duration"));
				draftBoxEntity.isShowName = cursor.getInt(cursor
						.getColumnIndex("is_show_name"));
				draftBoxEntity.ordinal = cursor.getInt(cursor
						.getColumnIndex("ordinal"));
				draftBoxEntity.ordinalName = cursor.getString(cursor
						.getColumnIndex("ordinal_name"));
			} else {
				cursor.close();
				db.close();
			}
			// Example: the newest match has ordinal 2 and ordinalName "Clip", so the copy gets
			// ordinal 3 and the name "Clip(3)".
			if (draftBoxEntity != null) {
				entity.ordinal = draftBoxEntity.ordinal + 1;
				if (TextUtils.isEmpty(draftBoxEntity.ordinalName)) {
					entity.ordinalName = draftBoxEntity.drafName;
				} else {
					entity.ordinalName = draftBoxEntity.ordinalName;
				}

				entity.drafName = entity.ordinalName + "("
						+ entity.ordinal + ")";
			} else {
				// With no matching row, an ad with ordinal 0 and name "Clip" gives ordinal 1, name
				// "Clip(1)" and ordinalName "Clip".
				entity.ordinal = ad.ordinal + 1;
				entity.drafName = ad.drafName + "("
						+ entity.ordinal + ")";
				entity.ordinalName = ad.drafName;
			}
			entity.isShowName = ad.isShowName;
			// The project database reference is cleared before the entity is inserted as a new
			// row.
			entity.previewProjectDatabase = null;
			try {
				// A failed insert is only printed; the copy is still added to the list below.
				manager.draftDao.insertDraft(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			manager.draft = null;

			// The copy goes to the top of the list, and the adapter is refreshed.
			owner.drafts.add(0, entity);
			owner.fragment.adapter.notifyDataSetChanged();
		} else {
			// The tip dialog closes on any key press.
			DialogUtils.createTipsDialog(owner.context,
					owner.fragment.getString(R.string.draftbox_is_null_tip_revert),
					new DialogInterface.OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							dialog.dismiss();
							return false;
						}
					});
		}

	}
}
