/*
 * Runnable that resumes the music track of the music activity's player, if it has one, when run.
 */
package app.listeners;

import app.export.VideoRenderController;
import com.obsavel.videoeditor.activity.ConfigMusicActivity;

public class MusicPlaybackTask implements Runnable{
    public final ConfigMusicActivity activity;

    public MusicPlaybackTask(ConfigMusicActivity inst) {
        this.activity = inst;
    }
    @Override
    public void run() {
        // The player is read when the task runs, not when it is built, so it sees the latest
        // player.
        VideoRenderController player = activity.player;
        if (player!=null) {
            player.resumeMusic();
        }
    }
}
