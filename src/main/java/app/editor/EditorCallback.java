package app.editor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obsavel.videoeditor.tool.ImageDetailInfo;

/**
 * What the media chooser's file grid reports to its host: a tap or a long press on a file.
 */
public interface EditorCallback {
    void onItemClick(RecyclerView recyclerView, View view, int position, ImageDetailInfo info);

    void onItemLongClick(RecyclerView recyclerView, View view, int position, ImageDetailInfo info);
}
