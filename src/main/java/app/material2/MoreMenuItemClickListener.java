/*
 * Handles the more-menu of a MyStudioAdapter row: item 1 asks to confirm a delete and item 2 opens
 * a rename dialog. Both read the file path and the list position from tags on the row view, under
 * the keys rl_more_menu and iv_share. They pass these, with the adapter and its context, to
 * DeleteClickListener or RenameClickListener2, which carry out the action.
 */
package app.material2;

import android.app.Dialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.milelia.screenrecorder.capture.R;

import analytics3.DebugLog;
import app.util3.DialogUtils;

public class MoreMenuItemClickListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    /**
     * Must be the RelativeLayout row that carries the path and position tags, or the casts below
     * throw.
     */
    public final View view;
    public final MyStudioAdapter adapter;

    public MoreMenuItemClickListener(MyStudioAdapter adapter, View view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId1 = item.getItemId();
        if (itemId1 == 1) {
            final Context context = adapter.context;
            DebugLog.log("CLICK_MYSTUDIO_PAGE_MORE_DELETE");
            final String path = (String) ((RelativeLayout) view).getTag(R.id.rl_more_menu);
            // The position tag is unboxed to int, so a missing tag throws.
            final int position = (int) (((RelativeLayout) view).getTag(R.id.iv_share));
            DialogUtils.createTipsDialogWithTitle(context, context.getString(R.string.sure_delete), context.getString(R.string.sure_delete_file), false, new DeleteClickListener(adapter, path, adapter, position, context));
        } else if (itemId1 == 2) {
            final Context context = adapter.context;
            DebugLog.log("CLICK_MYSTUDIO_PAGE_MORE_RENAME");
            final String path = (String) ((RelativeLayout) view).getTag(R.id.rl_more_menu);
            final int position = (int) (((RelativeLayout) view).getTag(R.id.iv_share));
            // The dialog is created without listeners, and its OK button is wired below so that
            // the listener gets the edit field and the dialog.
            Dialog dialog = DialogUtils.createInputDialogWithTitle(context, context.getString(R.string.rename_dialog_title), null, null, null);
            EditText editText = (EditText) dialog.findViewById(R.id.dialog_edit);
            Button button = (Button) dialog.findViewById(R.id.bt_dialog_ok);
            button.setOnClickListener(new RenameClickListener2(adapter, editText, path, adapter, position, context, dialog));
        }
        // Every item returns false, including the two handled ones.
        return false;
    }
}
