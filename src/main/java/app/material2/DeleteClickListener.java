/*
 * Deletes the file at the stored path on click, removes the row at the stored position from the
 * adapter's list, asks for a media scan of the deleted path, and clears MainActivity.dataCache.
 */
package app.material2;

import android.content.Context;
import android.view.View;

import com.obsavel.videoeditor.activity.MainActivity;

import app.material.update.MediaScanNotifier;
import app.util3.FileUtils;

import java.io.File;

public class DeleteClickListener implements View.OnClickListener {


    public final MyStudioAdapter itemAdapter;
    public final int position;

    public final String filePath;
    public final Context context;

    public DeleteClickListener(MyStudioAdapter myStudioAdapter, String filePath, MyStudioAdapter myStudioAdapter1, int position, Context context) {


        this.filePath = filePath;
        this.itemAdapter = myStudioAdapter1;
        this.position = position;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        FileUtils.deleteFile(filePath);

        MyStudioAdapter adapter = this.itemAdapter;
        int index = this.position;
        // The position was fixed when the listener was created. The check skips removal once it is
        // out of range, for example position 4 when only 4 items remain.
        if (index >= 0 && index < adapter.dataList.size()) {
            adapter.dataList.remove(index);
            adapter.notifyDataSetChanged();
        }

        new MediaScanNotifier(context, new File(filePath));

        // Resets MainActivity.dataCache.
        MainActivity.dataCache = "";

    }


}
