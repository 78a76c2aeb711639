/*
 * Receives music-track events, each carrying the track's info, plus integer position and progress
 * updates and the MediaPlayer when playback starts.
 */
package app.music;

import android.media.MediaPlayer;

import com.obsavel.videoeditor.gsonentity.MusicInfoBean;

public interface MusicCallback {
    void onMusicChanged(MusicInfoBean info);

    void onMusicRemoved(MusicInfoBean info);

    void onMusicAdded(MusicInfoBean info);

    void onPositionChanged(int position);
    void onProgressChanged2(int progress);

    void onMusicStarted(MediaPlayer player, MusicInfoBean info);
}
