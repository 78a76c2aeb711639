/*
 * Deletes one audio file once its delete confirmation is accepted. The file is removed from disk
 * first, then its row from the adapter's list, then its entry from the MediaStore audio table.
 */
package app.material2;

import android.content.Context;
import android.provider.MediaStore;
import android.view.View;

import com.obsavel.videoeditor.activity.MyNewMp3Activity;

import app.util3.FileUtils;

public class DeleteMp3ClickListener implements View.OnClickListener{

    /**
     * Supplies only the Context whose content resolver does the MediaStore delete. The menu code
     * passes the same adapter here and as adapter.
     */
    public final Mp3ListAdapter owner;
    public final String filePath;
    public final Mp3ListAdapter adapter;
    /**
     * Index into adapter.items, captured when the menu was opened. The row is removed by this
     * index, not by matching the path.
     */
    public final int position;
    public DeleteMp3ClickListener(final Mp3ListAdapter adapter,
                                  final String filePath,
                                  final Mp3ListAdapter adapter2,
                                  final int position) {
        super();
        this.owner = adapter;
        this.filePath = filePath;
        this.adapter = adapter2;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final Context context = owner.context;
        FileUtils.quietDelete(filePath);

        final Mp3ListAdapter listAdapter = adapter;
        final int index = position;
        // An out-of-range index, such as 3 when only 2 items remain, skips the list update. The
        // file and its media entry are still deleted.
        if (index >= 0 && index < listAdapter.items.size()) {
            listAdapter.items.remove(index);
            listAdapter.notifyDataSetChanged();
            // Removing the last row shows the empty view and hides the list. actionListener must
            // be a MyNewMp3Activity, or the cast throws.
            if (listAdapter.items.size() == 0) {
                ((MyNewMp3Activity) listAdapter.actionListener).emptyView.setVisibility(View.VISIBLE);
                ((MyNewMp3Activity) listAdapter.actionListener).listView.setVisibility(View.GONE);
            }
        }

        // The path is bound as an argument so quotes in file names cannot break the query
        final String where = MediaStore.Audio.Media.DATA + "= ?";

        owner.context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where,
                new String[]{String.valueOf(filePath)});
    }
}
