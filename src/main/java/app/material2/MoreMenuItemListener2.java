/*
 * Handles the two entries of a studio item's more menu: id 1 asks the user to confirm a delete,
 * and id 2 opens a rename dialog. Both read the file path and list position from tags on the
 * clicked RelativeLayout, keyed by rl_more_menu and iv_share, and rename also reads the current
 * title under tv_title. The delete and rename work itself goes to DeleteClickListener2 and
 * RenameClickListener3, which are built with the adapter and its context.
 */
package app.material2;

import android.app.Dialog;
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

public class MoreMenuItemListener2 implements PopupMenu.OnMenuItemClickListener {
    public final MyStudioAdapter2 myStudioAdapter;
    /**
     * Must be the RelativeLayout that carries the path, position and title tags, or the casts
     * below throw.
     */
    public final View view;
    public MoreMenuItemListener2(MyStudioAdapter2 myStudioAdapter2, View paramView) {
        myStudioAdapter = myStudioAdapter2;
        view = paramView;
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item) {
    	switch (item.getItemId()) {
		case 1:
			DebugLog.log("CLICK_MYSTUDIO_PAGE_MORE_DELETE");
			RelativeLayout rl = (RelativeLayout) view;
			String path = (String) rl.getTag(R.id.rl_more_menu);
			// Unboxes an Integer tag, so a missing tag makes this line throw.
			int position_delete = (int) rl.getTag(R.id.iv_share);
			DialogUtils.createTipsDialogWithTitle(
					myStudioAdapter.context,
					myStudioAdapter.context.getString(R.string.sure_delete),
					myStudioAdapter.context.getString(R.string.sure_delete_file), false,
					new DeleteClickListener2(myStudioAdapter,position_delete,path,myStudioAdapter,myStudioAdapter.context));
			break;
		case 2:
			DebugLog.log("CLICK_MYSTUDIO_PAGE_MORE_RENAME");
			RelativeLayout rename_rl = (RelativeLayout) view;
			String rename_path = (String) rename_rl.getTag(R.id.rl_more_menu);
			int rename_position = (int) rename_rl.getTag(R.id.iv_share);
			String rename_title = (String) rename_rl.getTag(R.id.tv_title);
			
			Dialog renameDialog = DialogUtils.createInputDialogWithTitle(
					myStudioAdapter.context,
					myStudioAdapter.context.getString(R.string.rename_dialog_title),
					null, null, null);
			final EditText editText = (EditText) renameDialog.findViewById(R.id.dialog_edit);
			editText.setText(rename_title);
			// Selecting the whole old title lets the first keystroke replace it.
			editText.selectAll();
			editText.requestFocus();
	        editText.setFocusable(true);
	        
			// Runs KeyboardShowTask 200 ms later on the current thread's looper, after the dialog
			// has been created and focused.
			new Handler().postDelayed(new KeyboardShowTask(myStudioAdapter), 200);
			Button btnDialogOk = (Button) renameDialog.findViewById(R.id.bt_dialog_ok);
			btnDialogOk.setOnClickListener( new RenameClickListener3(myStudioAdapter,editText,rename_title,rename_path,rename_position,myStudioAdapter,myStudioAdapter.context,renameDialog));
			break;

		default:
			break;
		}
		// Returns false for every item, so the click is reported as not consumed.
		return false;
    }
}
