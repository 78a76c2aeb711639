/*
 * Implements a seek-complete listener for the music play service.
 */
package app.music;

import android.media.MediaPlayer;

import com.obsavel.videoeditor.music.PlayService;

/**
 * Restarts the service's player once a seek completes.
 */
public class SeekCompleteHandler implements MediaPlayer.OnSeekCompleteListener {

    public final PlayService service;

    public SeekCompleteHandler(PlayService service) {
        this.service = service;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // The mp argument is ignored, so the service's mediaPlayer field is started whichever
        // player finished seeking.
        service.mediaPlayer.start();
    }

}
