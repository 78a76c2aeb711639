/*
 * Deletes a saved video when its delete control is clicked. It tells the owner's item listener
 * which item is going, deletes the file, drops the row from the adapter, asks the owner's host to
 * load more, sends a media-scan notice for the path and resets MainActivity.dataCache. The
 * position and path are fixed when the listener is built.
 */
package app.material2;

import android.content.Context;
import android.view.View;

import com.obsavel.videoeditor.activity.MainActivity;

import java.io.File;

import app.material.update.MediaScanNotifier;
import app.util3.FileUtils;

public class DeleteClickListener2 implements View.OnClickListener {
    public final int position;
    public final String filePath;
    public final MyStudioAdapter2 adapter;
    public final MyStudioAdapter2 owner;
    public final Context context;

    public DeleteClickListener2(MyStudioAdapter2 owner, int position, String filePath, MyStudioAdapter2 adapter, Context context) {
        this.owner = owner;
        this.position = position;
        this.filePath = filePath;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Both lists are bounds-checked, because an earlier delete may have shrunk them since this
        // listener captured its position.
        if (position >= 0 && position < owner.items.size()) {
            owner.itemListener.removeVideo(owner.items.get(position));
        }
        FileUtils.deleteFile(filePath);
        MyStudioAdapter2 adapter = this.adapter;
        if (position >= 0 && position < adapter.items.size()) {
            adapter.items.remove(position);
            adapter.notifyDataSetChanged();
        }
        owner.host.loadMore();
        new MediaScanNotifier(context, new File(filePath));
        MainActivity.dataCache = "";
    }
}
