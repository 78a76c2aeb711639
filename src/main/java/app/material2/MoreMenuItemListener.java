/*
 * Handles the popup menu opened from an Mp3ListAdapter row. The row's file path, position and
 * title come from tags that getView stored on the anchor view. Item 1 shows a delete confirmation
 * whose accept button runs DeleteMp3ClickListener. Item 2 opens a rename dialog filled with the
 * current title, requests the soft keyboard 200 ms later, and wires OK to RenameClickListener.
 */
package app.material2;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;

import com.milelia.screenrecorder.capture.R;

import analytics3.DebugLog;
import app.util3.DialogUtils;

public class MoreMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final View anchorView;
    public final Mp3ListAdapter adapter;

    public MoreMenuItemListener(final Mp3ListAdapter adapter,
                                final View anchorView) {
        super();
        this.adapter = adapter;
        this.anchorView = anchorView;
    }

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				// Ids 1 and 2 match those passed to menu.add in
				// Mp3ListAdapter.MoreMenuClickListener.
				switch (item.getItemId()) {
				case 1:// delete
                    DebugLog.log("CLICK_MP3_LITE_DELETE");
					// View ids are reused as tag keys and must match the setTag calls in getView.
					// The cast requires the anchor to be a RelativeLayout.
					String filePath = (String) ((RelativeLayout) anchorView).getTag(R.id.rl_more_menu);
					final int position = (Integer) ((RelativeLayout) anchorView).getTag(R.id.iv_share);
                    DialogUtils.createTipsDialogWithTitle(
                            adapter.context,
                            adapter.context.getString(R.string.sure_delete),
                            adapter.context.getString(R.string.sure_delete_file),
                            false,
                            new DeleteMp3ClickListener(adapter, filePath, adapter, position));
					break;
				case 2:// rename
                    DebugLog.log("CLICK_MP3_LITE_RENAME");

					String filePath2 = (String) ((RelativeLayout) anchorView).getTag(R.id.rl_more_menu);
					int position2 = (Integer) ((RelativeLayout) anchorView).getTag(R.id.iv_share);
					final String title = (String) ((RelativeLayout) anchorView).getTag(R.id.tv_title);
					final Context context = adapter.context;
                    final Dialog dialog = DialogUtils.createInputDialogWithTitle(
                            context,
                            context.getString(R.string.rename_dialog_title),
                            null, null, null);
					final EditText et = dialog.findViewById(R.id.dialog_edit);
					// Selecting the whole title means the first keystroke replaces the old name.
					et.setText(title);
					et.selectAll();
					et.requestFocus();
					et.setFocusable(true);
					Handler handler = new Handler();
				    // A Handler built with no arguments runs ShowSoftInputRunnable on the current
				    // thread's looper, 200 ms after this call.
				    handler.postDelayed(new ShowSoftInputRunnable(adapter), 200);

					Button dialogOKButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
					dialogOKButton.setOnClickListener(new RenameClickListener(
                            adapter,
                            et, title, filePath2, position2, adapter, context, dialog));

					break;
				default:
					break;
				}
				// Returns false for every item, including delete and rename.
				return false;
			}
}
