/*
 * Handles confirmation of a rename dialog for a video in the studio list. A non-empty typed name
 * renames the file in place, keeping its folder and extension. It then updates that row's "name"
 * and "path" in the adapter, creates media scan notifiers for both the old and new paths, and
 * clears MainActivity.dataCache. An empty name shows a toast instead, and the dialog is dismissed
 * in both cases.
 */
package app.material2;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.MainActivity;

import java.io.File;
import java.util.List;

import app.editor.listeners.ToastHelper;
import app.material.update.MediaScanNotifier;
import app.util3.FileUtils;

public class RenameClickListener2 implements View.OnClickListener {


    public final EditText et_video_name;
    public final String filePath;
    public final MyStudioAdapter adapter;
    public final int position;
    public final Context context;
    public final Dialog dialog;
    /**
     * host only supplies the context for the empty-name toast, while adapter owns the rows that
     * are updated.
     */
    public final MyStudioAdapter host;

    public RenameClickListener2(MyStudioAdapter host, EditText et_video_name, String filePath, MyStudioAdapter adapter, int position, Context context, Dialog dialog) {
        this.host = host;
        this.et_video_name = et_video_name;
        this.filePath = filePath;
        this.adapter = adapter;
        this.position = position;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String videoName = et_video_name.getText().toString();
        if (!TextUtils.isEmpty(videoName)) {
            //修改视频仓库的视频名称
            String extension = FileUtils.getExtension(filePath);
            String parentPath = FileUtils.getParentPath(filePath);
            // The new path joins the old parent folder, a separator, the typed name, a dot and the
            // old extension.
            String modifyPath = parentPath + File.separator + videoName + "." + extension;
            FileUtils.renameFile(filePath, modifyPath);

            // The row is updated only while position is still inside dataList. Otherwise the file
            // is renamed but the list is left as it is.
            if (position >= 0 && position < adapter.dataList.size()) {
                adapter.dataList.get(position).put("name", videoName);
                adapter.dataList.get(position).put("path", modifyPath);
                adapter.notifyDataSetChanged();
            }

            new MediaScanNotifier(context, new File(filePath));
            new MediaScanNotifier(context, new File(modifyPath));
            List<?> files = MainActivity.fileList;
            MainActivity.dataCache = "";

        } else {
            ToastHelper.showToast(host.context, R.string.rename_no_text);
        }
        // Dismissal runs after either branch, so an empty name also closes the dialog once the
        // toast is shown.
        dialog.dismiss();
    }
}
