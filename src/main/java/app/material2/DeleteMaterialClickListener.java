/*
 * Deletes one installed material from a row of an EmojiSettingAdapter when that row is clicked.
 * The click reads the material's id and type on the UI thread. A worker thread then deletes the
 * stored record, drops the id from the app's state map and task list, and posts an event that
 * carries the position. At the same time the UI thread removes the row and refreshes the list, and
 * nothing orders these two paths against each other.
 */
package app.material2;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.data.MaterialDao;
import event.EventBus;

/**
 * 删除素材监听器
 * 详情:删除素材
 */

public class DeleteMaterialClickListener implements View.OnClickListener {
    /**
     * This index is fixed when the listener is built. If rows shift before the click, it refers to
     * whatever row now sits at that index.
     */
    public final int position;
    public final EmojiSettingAdapter adapter;

    public DeleteMaterialClickListener(EmojiSettingAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {
        // 删除数据库的安装信息和列表单元
        if (position<0||position>=adapter.materials.size()) {
            return;
        }
        // Id and type are read here, before the row is removed below, because the worker thread
        // runs after that removal may already have happened.
        int id=adapter.materials.get(position).getId();
        int materialType=adapter.materials.get(position).getMaterial_type();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((MaterialDao) VideoEditorApplication.getInstance().getDownloadManager().materialDao).deleteSiteInfo(id);
                    // Both maps are keyed by the id as a decimal string, so id 12 removes the key
                    // "12".
                    VideoEditorApplication.getInstance().getMaterialStateMap().remove(id + "");
                    VideoEditorApplication.getInstance().getTaskList().remove(id + "");
                    // Material types 5 and 14 post event 7, and all other types post event 2. Both
                    // events carry the list position, not the material id.
                    if (materialType == 5||materialType == 14) {
                        EventBus.getInstance().post(7, position);
                    }else {
                        EventBus.getInstance().post(2, position);
                    }

                } catch (Exception e) {
                    // A failure is only printed, and the row is still removed from the list below.
                    e.printStackTrace();
                }
            }
        }).start();

        if (position>-1&&position<adapter.materials.size()) {
            adapter.materials.remove(position);
        }

        adapter.notifyDataSetChanged();
    }
}
