/*
 * Renames an audio file from a dialog's text field, then updates the list and the media store.
 * Empty text, text with special symbols, or a name already used by an item in adapter.items shows
 * a toast instead of renaming. A duplicate name returns without dismissing the dialog, so the user
 * can edit it; every other path dismisses it.
 */
package app.material2;

import android.app.Dialog;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.milelia.screenrecorder.capture.R;

import java.io.File;

import app.util3.FileUtils;
import app.premium.PathBuilder;
import app.material.update.MediaScanNotifier;
import app.editor.listeners.ToastHelper;

/**
 * RenameClickListener
 *
 * Dialog 重命名按钮点击
 *
 * @function 重命名音频文件
 */
public class RenameClickListener implements View.OnClickListener {

    /**
     * Index of the renamed item in both adapters' item lists.
     */
    public final int position;
    public final Mp3ListAdapter adapter;
    public final Dialog dialog;
    public final Context context;
    public final String originalName;
    public final Mp3ListAdapter listAdapter;
    public final EditText nameEdit;
    public final String filePath;

    public RenameClickListener(Mp3ListAdapter adapter, EditText nameEdit,
                               String originalName, String filePath, int position, Mp3ListAdapter listAdapter,
                               Context context, Dialog dialog) {
        this.adapter = adapter;
        this.nameEdit = nameEdit;
        this.originalName = originalName;
        this.filePath = filePath;
        this.position = position;
        this.listAdapter = listAdapter;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String text = nameEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if (FileUtils.hasSpecialSymbols(text)) {
                ToastHelper.showToast(adapter.context,
                        R.string.special_symbols_not_supported);
            } else {
                // An unchanged name skips all work and only dismisses the dialog.
                if (!originalName.equals(text)) {// 名称和之前不同
                    boolean isInList = false;
                    // 文件名称不能重复
                    for (int i = 0; i < adapter.items.size(); i++) {
                        if (text.equals(adapter.items.get(i).name)) {
                            isInList = true;
                            break;
                        }
                    }
                    if (isInList) {
                        ToastHelper.showToast(adapter.context,
                                R.string.rename_used_before);
                        return;
                    }
                    // The new path keeps the old parent folder and extension. For example, parent
                    // "/music", extension "mp3" and text "b" give "/music/b.mp3".
                    String newStringBuilder =
                            PathBuilder.build(
                                    new StringBuilder().append(FileUtils.getParentPath(filePath)),
                                    File.separator,
                                    text,
                                    ".",
                                    FileUtils.getExtension(filePath)
                            );
                    FileUtils.renameFile(filePath, newStringBuilder);

                    adapter.items.get(position).path = newStringBuilder;
                    adapter.items.get(position).name = text;
                    // The index is checked against listAdapter's size before that list is updated
                    // and redrawn.
                    if (position >= 0 && position < listAdapter.items.size()) {
                        listAdapter.items.get(position).name = text;
                        listAdapter.items.get(position).path = newStringBuilder;
                        listAdapter.notifyDataSetChanged();
                    }
                    // The new file is handed to the media scanner, and the MediaStore audio row
                    // whose _data equals the old path is deleted.
                    new MediaScanNotifier(context, new File(newStringBuilder));
                    adapter.context.getContentResolver().delete(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            "_data= ?", new String[]{filePath});
                }
            }
        } else {
            ToastHelper.showToast(adapter.context, R.string.rename_no_text);
        }
        dialog.dismiss();
    }


}
