/*
 * Starts music as soon as the activity's media player is prepared, and takes the track duration as
 * the end point if none is set.
 */
package app.listeners;

import android.media.MediaPlayer;

import app.capture.ui.Logger;
import com.obsavel.videoeditor.activity.MusicActivityNew;

/**
 * @Description: music准备好监听器
 */
public class MusicPreparedListener implements MediaPlayer.OnPreparedListener {

    public final MusicActivityNew activity;

    public MusicPreparedListener(MusicActivityNew musicActivity) {
        this.activity = musicActivity;
    }


    @Override
    public void onPrepared(MediaPlayer mp)
    {
        Logger.logDebug("MediaPlayer", "Music onPrepared()1");
        activity.mediaPlayer.start();
        // A musicEnd of 0 means no end was chosen, so the full duration becomes the end.
        if (activity.musicEnd == 0) {
            activity.musicEnd=activity.mediaPlayer.getDuration();
        }
    }
}
