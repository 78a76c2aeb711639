package app.export;

import com.obsavel.videoeditor.entity.MediaDatabase2;

import app.fx.SceneManager;

/**
 * Loads every effect of the fx track on its own thread, except the one being edited, which the
 * caller has loaded already (loadFx with id 0).
 */
public class SubtitleFxTask implements Runnable {
    public final VideoRenderController controller;
    public final SceneManager track;
    public final MediaDatabase2 database;
    public final int effectType;

    public SubtitleFxTask(VideoRenderController controller, SceneManager track, MediaDatabase2 database, int effectType) {
        this.controller = controller;
        this.track = track;
        this.database = database;
        this.effectType = effectType;
    }

    @Override
    public void run() {
        controller.loadFx(track, database, effectType, 0);
    }
}
