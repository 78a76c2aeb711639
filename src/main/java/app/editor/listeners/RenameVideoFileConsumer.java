package app.editor.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.milelia.screenrecorder.capture.R;

import java.io.File;
import java.util.ArrayList;

import io.reactivex.functions.Consumer;
import media.MediaItem;

/**
 * The end of renaming one recording, on the main thread: given the new path, the list row takes
 * the new name and path and the media index hears of both files. A result that is no path means
 * nothing was renamed; Boolean.TRUE (the name is taken) is shown in a toast.
 */
public final class RenameVideoFileConsumer implements Consumer<Object> {

    private final RecordVideoListAdapter adapter;
    private final int position;
    private final String newName;
    private final Context context;
    private final File oldFile;

    public RenameVideoFileConsumer(RecordVideoListAdapter adapter, int position, String newName, Context context, File oldFile) {
        this.adapter = adapter;
        this.position = position;
        this.newName = newName;
        this.context = context;
        this.oldFile = oldFile;
    }

    @Override
    public void accept(Object result) {
        if (!(result instanceof String)) {
            if (Boolean.TRUE.equals(result)) {
                ToastHelper.showToast(context, R.string.rename_used_before);
            }
            return;
        }
        String newPath = (String) result;
        ArrayList<MediaItem> items = adapter.dataSet;
        if (items != null && position < items.size()) {
            MediaItem item = items.get(position);
            item.name = newName;
            item.path = newPath;
        }
        Intent oldScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        oldScan.setData(Uri.fromFile(oldFile));
        context.sendBroadcast(oldScan);
        Intent newScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        newScan.setData(Uri.fromFile(new File(newPath)));
        context.sendBroadcast(newScan);
        adapter.notifyDataSetChanged();
    }
}
