/*
 * Deletes one saved Giphy GIF when the confirmation dialog is accepted. The position is fixed when
 * the listener is built. The GIF id is read first, on the click thread, because the list entry at
 * that position is removed right after. A background thread deletes the database row and the entry
 * in the material state map, then posts event 2 with the position. Meanwhile the click thread
 * removes the list entry and tells the adapter to refresh.
 */
package app.material2;

import android.content.Context;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.data.MaterialDao;
import analytics3.DebugLog;
import event.EventBus;

/**
 * Listener that removes a Giphy from the database and list.
 */
public class GiphyDeleteListener implements View.OnClickListener {
    public final GiphyAdapter adapter;
    public final int position;

    public GiphyDeleteListener(GiphyAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Captured before the removal below, so the thread deletes the right id even though the
        // list shifts.
        final String giphyId = adapter.sites.get(position).materialGiphyId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any failure in the database step is only printed, and the list entry is still
                // removed below.
                try {
                    // Delete data from database
                    ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).deleteSiteInfo(giphyId);
                    if (VideoEditorApplication.getInstance().getMaterialStateMap().get(""+giphyId)!=null) {
                        VideoEditorApplication.getInstance().getMaterialStateMap().remove(giphyId);
                    }
                    EventBus.getInstance().post(2,position);
                    Context context = adapter.context;
                    DebugLog.log("MATERIAL_GIPHY_SETTING_DELECT_SUCCESS");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Remove the specified element from the list
        if (position > -1 && position < adapter.sites.size()) {
            adapter.sites.remove(position);
        }

        // Notify the interface to refresh
        adapter.notifyDataSetChanged();
    }


}
