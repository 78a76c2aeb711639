/*
 * Carries out the confirmed removal of one material shown by MaterialSettingAdapter. On click it
 * reads the material's id and type, then a background thread deletes it through the material DAO,
 * drops its entry from the application's state map, and posts an EventBus event. Meanwhile the UI
 * thread removes the row from the adapter's list and refreshes it.
 */
package app.material2;

import android.view.View;

import app.data.MaterialDao;
import event.EventBus;

import com.obsavel.videoeditor.VideoEditorApplication;

public class MaterialRemoveListener implements View.OnClickListener {

    public final MaterialSettingAdapter owner;
    public final int position;

    public MaterialRemoveListener(MaterialSettingAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Id and type are read before the row is removed below, because the background thread runs
        // later and would otherwise read a shifted list.
        final int id = owner.materials.get(
                position
        ).getId();
        final int materialType = owner.materials.get(position).getMaterial_type();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).deleteSiteInfo(id);
                    VideoEditorApplication.getInstance()
                            .getMaterialStateMap()
                            .remove("" + id);
                    VideoEditorApplication.getInstance()
                            .getMaterialStateMap()
                            .remove("" + id);

                    // Types 5 and 14 post event 7 and every other type posts event 2, both
                    // carrying the removed position.
                    if (materialType == 5 || materialType == 14) {
                        EventBus.getInstance().post(7, position);
                    } else {
                        EventBus.getInstance().post(2, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // The bounds check keeps an out-of-range position from throwing on the UI thread.
        if (position > -1 && position < owner.materials.size()) {
            owner.materials.remove(position);
        }
        owner.notifyDataSetChanged();
    }
}
