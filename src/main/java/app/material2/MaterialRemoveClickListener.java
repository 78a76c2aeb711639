/*
 * Carries out the confirmed removal of one material from a SoundSettingAdapter. A background
 * thread deletes the material's record through the download manager's MaterialDao, drops its id
 * from the state map and the task list, and posts an event. Meanwhile the UI thread removes the
 * row and refreshes the list at once. The id and type are read before the thread starts because
 * the list entry is removed right afterwards.
 */
package app.material2;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.data.MaterialDao;
import event.EventBus;

public class MaterialRemoveClickListener implements View.OnClickListener {

    public final SoundSettingAdapter adapter;

    public final int position;

    public MaterialRemoveClickListener(SoundSettingAdapter soundAdapter, int itemPosition) {
        adapter = soundAdapter;
        position = itemPosition;
    }

    @Override
    public void onClick(View v) {
        final int materialId;
        // A position outside the current list ends the click with nothing deleted.
        if (position < 0 || position >= adapter.materials.size()) {
            return;
        }
        materialId = adapter.materials.get(position).getId();
        final int materialType = adapter.materials.get(position).getMaterial_type();
        Thread deleteTh = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao)
                            .deleteSiteInfo(materialId);
                    // Both collections are keyed by the id as a string.
                    VideoEditorApplication.getInstance()
                            .getMaterialStateMap().remove(materialId + "");
                    VideoEditorApplication.getInstance()
                            .getTaskList()
                            .remove(materialId + "");
                    // Types 5 and 14 of the removed material send 7 with the position, all others
                    // send 2.
                    if (materialType == 5
                            || materialType == 14) {
                        // The event carries the old position, which may already be gone from the
                        // adapter list by the time it is posted.
                        EventBus.getInstance().post(
                                7, position);
                    } else {
                        EventBus.getInstance().post(
                                2, position);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The row disappears without waiting for the deletion. If the deletion fails, the
        // exception is only printed and the row stays removed.
        deleteTh.start();
        if (position > -1 && position < adapter.materials.size()) {
            adapter.materials.remove(position);
        }
        adapter.notifyDataSetChanged();
    }
}
