/*
 * MediaPlayer error listener for the music screen that only logs a fixed line; returning false
 * marks the error as unhandled, so MediaPlayer then calls its completion listener.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.obsavel.videoeditor.activity.MusicActivityNew;

import app.capture.ui.Logger;

public class MusicPlayerErrorListener implements MediaPlayer.OnErrorListener {
    public MusicPlayerErrorListener(MusicActivityNew activity) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.logError("MediaPlayer", "Music onError()1");
        return false;
    }
}
