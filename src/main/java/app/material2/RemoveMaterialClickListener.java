/*
 * Removes a downloaded material once removal is confirmed. On a background thread it deletes the
 * site info through the DAO, drops the id from the state map and task list, and posts an EventBus
 * event with the position: 7 for types 5 and 14, 2 for other types. The row leaves the adapter's
 * list at once, without waiting for the thread.
 */
package app.material2;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.data.MaterialDao;
import event.EventBus;

public class RemoveMaterialClickListener implements View.OnClickListener {
    public final MaterialAdapter adapter;
    public final int position;

    public RemoveMaterialClickListener(MaterialAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Id and type are read before the row is removed below, because the removal shifts the
        // list.
        final int id = adapter.materials.get(position).getId();
        final int materialType = adapter.materials.get(position).getMaterial_type();
        new Thread() {
            @Override
            public void run() {
                try {
                    ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).deleteSiteInfo(id);
                    VideoEditorApplication.getInstance().getMaterialStateMap().remove(
                            "" + id);
                    VideoEditorApplication.getInstance().getTaskList().remove(
                            "" + id);
                    if (materialType == 5
                            || materialType == 14) {
                        EventBus.getInstance().post(
                                7, position);
                    } else {
                        EventBus.getInstance().post(
                                2, position);
                    }
                } catch (Exception e) {
                    // Failures are printed and swallowed; the row has already left the list either
                    // way.
                    e.printStackTrace();
                }
            }
        }.start();
        if (position > -1 && position < adapter.materials.size()) {
            adapter.materials.remove(position);
        }
        adapter.notifyDataSetChanged();
    }
}
