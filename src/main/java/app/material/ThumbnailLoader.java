/*
 * Loads a thumbnail for one gallery item from the shared media store. If the item has no media id,
 * it first looks one up by display name and writes it into the item, so later runs skip the query.
 * With an id, it builds the item's content URI, asks ContentResolver.loadThumbnail for a 512 x 348
 * bitmap, and posts an ActionRunnable to the thumbnail view to show it. Items still without an id
 * go to EditorChooseFragment2.loadThumbnail instead.
 */
package app.material;

import app.actions.ActionRunnable;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.MediaStore;
import android.util.Size;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.tool.ImageDetailInfo;

import java.io.IOException;

import analytics3.DebugLog;

public final class ThumbnailLoader implements Runnable {
    public final EditorChooseFragment2.DetailViewHolder holder;
    public final ImageDetailInfo item;
    public final boolean isVideo;
    public final RecyclerView.ViewHolder viewHolder;

    @Override
    public final void run() {
        try {
            Context context = holder.itemView.getContext();
            // Without a media id, look it up in the media store by display name
            if (item.id <= 0) {
                try {
                    // Queries the video or image collection by exact display name. Only the first
                    // matching row is read, so items that share a name all take that row's id.
                    Cursor cursor = context.getContentResolver()
                            .query(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{"_id", "_data", "_display_name"}, "_display_name=?",
                                    new String[]{item.name}, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String dataPath = cursor.getString(1);
                        String displayName = cursor.getString(2);
                        DebugLog.log(dataPath + "===" + item.path);
                        DebugLog.log(displayName + "===" + item.name);
                        // Writing the id into the shared item means that, once found, this lookup
                        // is not repeated for the same item object.
                        item.id = cursor.getInt(0);
                        DebugLog.log("query:" + item.id);
                        cursor.close();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    DebugLog.log(e);
                }
            }
            if (item.id > 0) {
                Uri uri;
                if (isVideo) {
                    // For example, a video with id 42 becomes the video collection URI with "/42"
                    // appended as its last path segment.
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(item.id))
                            .build();
                } else {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(item.id))
                            .build();
                }
                try {
                    Bitmap bitmap = context.getContentResolver()
                            .loadThumbnail(uri, new Size(512, 348), new CancellationSignal());
                    holder.thumbnail.post(new ActionRunnable(holder, bitmap));
                    DebugLog.log("build\uff1a" + uri.toString());
                } catch (IOException e) {
                    DebugLog.log(e);
                }
            } else {
                // Reached when neither the item nor the query supplied an id.
                EditorChooseFragment2.loadThumbnail(viewHolder, holder, item, isVideo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ThumbnailLoader(EditorChooseFragment2.DetailViewHolder holder, ImageDetailInfo item, boolean isVideo, RecyclerView.ViewHolder viewHolder) {
        this.holder = holder;
        this.item = item;
        this.isVideo = isVideo;
        this.viewHolder = viewHolder;
    }
}
