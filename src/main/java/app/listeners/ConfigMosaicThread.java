/*
 * Thread body that points the mosaic activity's timeline at its current mosaic entity and then
 * shows the puzzle view with drawing switched on.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigMosaicActivity;

public class ConfigMosaicThread extends Thread {
    private final ConfigMosaicActivity activity;


    public ConfigMosaicThread(ConfigMosaicActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.timelineView.setCurFxU3DEntity(activity.mosaicEntity);
        /**
         * 显示编辑特效图
         */
        activity.puzzleView.setVisibility(View.VISIBLE);
        activity.puzzleView.setIsDrawShow(true);
    }
}
