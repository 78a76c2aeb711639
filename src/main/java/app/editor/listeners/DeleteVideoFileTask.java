package app.editor.listeners;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.obsavel.videoeditor.windowmanager.VideoDetailsDao;

import java.io.File;
import java.util.ArrayList;

import app.util3.FileUtils;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import media.MediaItem;

/**
 * Deleting one recording from the list: off the main thread its row and file go (Function, built
 * with a Context), then on the main thread the row leaves the list (Consumer, built with the list
 * owner).
 */
public final class DeleteVideoFileTask implements Function<Object, Object>, Consumer<Object> {

    private final RecordVideoListAdapter adapter;
    private final int position;
    private final Context context;
    private final RecordVideoListAdapter owner;

    public DeleteVideoFileTask(RecordVideoListAdapter adapter, int position, Context context) {
        this.adapter = adapter;
        this.position = position;
        this.context = context;
        this.owner = null;
    }

    public DeleteVideoFileTask(RecordVideoListAdapter adapter, int position, RecordVideoListAdapter owner) {
        this.adapter = adapter;
        this.position = position;
        this.context = null;
        this.owner = owner;
    }

    /** Deletes the recording's database row and file and lets the media index drop it. */
    @Override
    public Object apply(Object value) {
        ArrayList<MediaItem> items = adapter.dataSet;
        if (items != null && position < items.size()) {
            String path = items.get(position).path;
            if (!TextUtils.isEmpty(path)) {
                new VideoDetailsDao(context).deleteByVideoPath(path);
                FileUtils.deleteFile(path);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path)));
                context.sendBroadcast(intent);
            }
        }
        return value;
    }

    /** Takes the deleted recording out of the list. */
    @Override
    public void accept(Object value) {
        ArrayList<MediaItem> items = owner.dataSet;
        if (items != null && position < items.size()) {
            items.remove(position);
        }
        adapter.notifyDataSetChanged();
    }
}
