/*
 * Removes one downloaded music material when clicked, with the position fixed at construction.
 * First it sends PlayService a stop action for that material's music, so playback ends before the
 * file goes. A background thread then deletes the database row, drops the id from the state map
 * and task list, and posts an event. It also deletes the music file and removes its path from the
 * adapter's helper. The click thread meanwhile removes the list entry and refreshes the adapter,
 * without waiting for the background work.
 */
package app.material2;

import android.content.Intent;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.music.PlayService;

import app.data.MaterialDao;
import event.EventBus;

import java.io.File;

/**
 * Listener that stops playback of a music material and removes it from the database, storage and list.
 */
public class MusicRemoveListener implements View.OnClickListener {
    public final MusicSettingAdapter adapter;
    public final int position;

    public MusicRemoveListener(MusicSettingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The material is captured before the list entry is removed below, so the background
        // thread works on the clicked item.
        final Material material = adapter.getMaterial(position);
        final int id = material.getId();

        Intent intent = new Intent();
        intent.setClass(adapter.context, PlayService.class);
        intent.putExtra("musicInfoBean", new MusicInfoBean(id, false, material.getMusicPath(), 0, 0, 0));
        intent.setAction("com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_STOP");
        adapter.context.startService(intent);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).deleteSiteInfo(id);
                    // The maps are keyed by the id as a string, hence the "" + id conversion.
                    VideoEditorApplication.getInstance().getMaterialStateMap().remove("" + id);
                    VideoEditorApplication.getInstance().getTaskList().remove("" + id);

                    // Material type 3 posts event 7; every other type posts event 2, both with the
                    // list position.
                    if (material.getMaterial_type() == 3) {
                        EventBus.getInstance().post(7, position);
                    } else {
                        EventBus.getInstance().post(2, position);
                    }

                    // The file is deleted only if it exists. The helper path is removed in either
                    // case.
                    String musicPath = material.getMusicPath();
                    File file = new File(musicPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    adapter.helper.removeMusicPath(musicPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // Skips the removal when the position is outside the current list.
        if (position > -1 && position < adapter.materials.size()) {
            adapter.materials.remove(position);
        }

        adapter.notifyDataSetChanged();
    }
}
