/*
 * Deletes one downloaded material from a font list on click. If the stored position is in range,
 * it drops that list entry, clears the material id from the app task list and state map, and posts
 * event code 2 with the position. It then deletes the stored site record and refreshes the
 * adapter.
 */
package app.material2;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;

import app.data.MaterialDao;
import event.EventBus;

public class DeleteClickListener3 implements View.OnClickListener {
    public final FontSettingAdapter adapter;
    public final Material material;
    public final int position;

    public DeleteClickListener3(FontSettingAdapter adapter, int position, Material material) {
        this.adapter = adapter;
        this.position = position;
        this.material = material;
    }

    @Override
    public void onClick(View view) {
        if (position > -1 && position < adapter.materials.size()) {
            adapter.materials.remove(position);
            if (VideoEditorApplication.getInstance().taskList != null) {
                VideoEditorApplication.getInstance().taskList.remove("" + material.getId());
            }
            VideoEditorApplication.getInstance().getMaterialStateMap().remove("" + material.getId());
            EventBus.getInstance().post(2, position);
        }
        // This runs even when the position check fails, so the database record for this material
        // id is always deleted.
        MaterialDao materialDao = (MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao;
        materialDao.deleteSiteInfo(material.getId());
        adapter.notifyDataSetChanged();
    }
}
