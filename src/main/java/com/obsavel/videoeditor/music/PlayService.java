/*
 * Plays at most one music track at a time for callers that send start intents. It tracks idle,
 * prepared, playing and paused in its own state field beside a single MediaPlayer and reports
 * changes through the static musicListener. A play request goes through prepareMusic, and
 * preparedListener calls startPlayback once the player is ready; startPlayback requests audio
 * focus and starts progressRunnable polling on the handler. stopMusic, onCompletion and focus loss
 * each return to idle by stopping the player, removing the runnable and abandoning focus. The
 * stop-service action releases the player for good.
 */
package com.obsavel.videoeditor.music;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.receiver.NoisyAudioStreamReceiver;

import app.music.MusicCallback;
import app.music.SeekCompleteHandler;

import java.io.IOException;

public class PlayService extends Service implements MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener {

    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Static, so a single listener is shared by all instances. Every callback below checks it for
     * null before use.
     */
    public static MusicCallback musicListener;
    public AudioManager audioManager;
    public IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    public NoisyAudioStreamReceiver noisyReceiver = new NoisyAudioStreamReceiver();
    /**
     * Records whether noisyReceiver is currently registered, so register and unregister calls stay
     * paired and are never repeated.
     */
    private boolean noisyRegistered;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARED = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    public Handler handler = new Handler();

    /**
     * Holds one of the STATE_ constants. The player's own state is never queried, so every path
     * that starts, pauses or stops the player must update this field for the isX checks to stay
     * accurate.
     */
    public int state = 0;

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPrepared() {
        return state == STATE_PREPARED;
    }

    public MusicInfoBean currentMusic;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new PlayBinder, which exposes no methods, so callers can only drive
        // the service through start intents.
        return new PlayBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setLooping(false);
        // Registered here and on resume, and unregistered on pause and on the stop-service action.
        registerReceiver(noisyReceiver, noisyFilter);
        noisyRegistered = true;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only a track that was playing is torn down. The listener gets onPositionChanged rather
        // than the onProgressChanged2 that stopMusic sends, and the remaining steps mirror
        // stopMusic.
        if (state == STATE_PLAYING) {
            if (musicListener != null && currentMusic != null) {
                int materialID = currentMusic.getMaterialID();
                musicListener.onPositionChanged(materialID);
            }
            currentMusic = null;
            mediaPlayer.stop();
            state = STATE_IDLE;
            handler.removeCallbacks(progressRunnable);
            audioManager.abandonAudioFocus(PlayService.this);
        }

    }


    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {

            // Playback starts only if a track is still current and state is still prepared. So a
            // stop that cleared currentMusic or reset state while an asynchronous prepare was
            // pending prevents a late start. The reported duration is stored on the bean first.
            if (currentMusic != null && isPrepared()) {

                currentMusic.setMusic_duration(mp.getDuration());
                startPlayback();

            }
        }

    };
    public MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

            // Each buffering update stores the percent on the current bean and calls
            // onMusicStarted, so that callback fires repeatedly while streaming, not once.
            if (musicListener != null) {
                if (currentMusic != null) {
                    currentMusic.setMusic_buffering_progress(percent);
                    musicListener.onMusicStarted(mp, currentMusic);
                }
            }
        }

    };

    /**
     * currentMusic is replaced before anything can fail. On a null path or an IOException the new
     * bean stays current while state keeps its old value. reset() also drops whatever track was
     * loaded before.
     */
    public void prepareMusic(MusicInfoBean bean) {
        this.currentMusic = bean;

        try {
            mediaPlayer.reset();
            if (bean.getMusic_path() == null) {
                return;
            }
            mediaPlayer.setDataSource(bean.getMusic_path());
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

            // Online tracks prepare asynchronously and state becomes prepared at once, before
            // preparedListener runs. Local files block here until prepared.
            if (bean.isOnline) {
                mediaPlayer.prepareAsync();
            } else {
                mediaPlayer.prepare();
            }

            state = STATE_PREPARED;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * State, the progress loop and audio focus change only if the player reports it is playing
     * after start(). The return value lets callers skip follow-up work when playback did not
     * begin.
     */
    public final boolean startPlayback() {

        mediaPlayer.start();
        if (mediaPlayer.isPlaying()) {
            state = STATE_PLAYING;
            handler.post(progressRunnable);
            audioManager.requestAudioFocus(PlayService.this, android.media.AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        return mediaPlayer.isPlaying();
    }

    public void stopMusic(MusicInfoBean bean) {

        // Stopping while idle does nothing, including no listener call. Otherwise the listener
        // hears onProgressChanged2 with the ID of the bean passed in.
        if (state == STATE_IDLE) {
            return;
        }
        if (musicListener != null && bean != null) {
            musicListener.onProgressChanged2(bean.getMaterialID());
        }
        currentMusic = null;
        mediaPlayer.stop();
        state = STATE_IDLE;
        handler.removeCallbacks(progressRunnable);
        audioManager.abandonAudioFocus(PlayService.this);
    }

    public class PlayBinder extends Binder {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case "com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_PLAY":
                    MusicInfoBean bean = (MusicInfoBean) intent.getSerializableExtra("musicInfoBean");
                    boolean isItemClick = intent.getBooleanExtra("isItemClick", false);
                    // For the same track, an item click leaves playback untouched and any other
                    // play request toggles it off. For a different track, the listener is told
                    // about the old one, and prepareMusic then resets the player, which ends the
                    // old track.
                    if (currentMusic != null && currentMusic.getMaterialID() == bean.getMaterialID() && isItemClick) {
                    } else if (currentMusic != null && currentMusic.getMaterialID() == bean.getMaterialID()) {
                        stopMusic(currentMusic);

                    } else {
                        if (musicListener != null && currentMusic != null) {
                            musicListener.onProgressChanged2(currentMusic.getMaterialID());
                        }

                        currentMusic = bean;
                        prepareMusic(bean);
                    }

                    break;
                case "com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_SEEK":
                    // The intent's bean replaces currentMusic before the state check. Its
                    // music_progress is a percentage of duration, so 25 on a 200000 ms track seeks
                    // to 200000 * 25 / 100 = 50000 ms. Nothing moves unless the player is playing
                    // or paused.
                    currentMusic = (MusicInfoBean) intent.getSerializableExtra("musicInfoBean");

                    int progress = currentMusic.getMusic_progress();

                    synchronized (this) {
                        if (mediaPlayer == null) {
                            break;
                        }
                        if (isPlaying() || isPaused()) {


                            int duration = mediaPlayer.getDuration();
                            mediaPlayer.seekTo(duration * progress / 100);
                            mediaPlayer.setOnSeekCompleteListener(new SeekCompleteHandler(this));


                            if (musicListener != null) {
                                currentMusic.setMusic_progress(progress);
                                musicListener.onMusicAdded(currentMusic);


                            }
                        }
                    }

                    break;
                case "com.obsavel.videoeditor.ACTION_MEDIA_MUSIC_STOP":
                    MusicInfoBean musicInfoBean = null;
                    // With no bean in the intent, the current track is stopped unconditionally.
                    // With one, the track is stopped only if its material ID matches the current
                    // track.
                    if ((musicInfoBean = (MusicInfoBean) intent.getSerializableExtra("musicInfoBean")) == null) {

                        if (currentMusic != null) {

                            stopMusic(currentMusic);

                        }
                    } else {
                        musicInfoBean = (MusicInfoBean) intent.getSerializableExtra("musicInfoBean");
                        if (currentMusic != null && currentMusic.getMaterialID() == musicInfoBean.getMaterialID()) {

                            stopMusic(currentMusic);

                        }
                    }

                    break;

                case "com.xvideos.music.ACTION_MEDIA_PLAY_PAUSE":
                    MusicInfoBean music = (MusicInfoBean) intent.getSerializableExtra("musicInfoBean");

                    // For the current track, playing pauses it, releases focus and unregisters the
                    // noisy receiver. Paused resumes it and re-registers the receiver only if
                    // playback actually starts. Idle reloads it through prepareMusic, while
                    // prepared does nothing. Any other track is loaded fresh.
                    if (currentMusic != null && currentMusic.getMaterialID() == music.getMaterialID()) {
                        if (isPlaying()) {
                            if (isPlaying() || isPrepared()) {
                                mediaPlayer.pause();

                                state = STATE_PAUSED;
                                handler.removeCallbacks(progressRunnable);
                                audioManager.abandonAudioFocus(PlayService.this);
                                if (noisyRegistered) {
                                    unregisterReceiver(noisyReceiver);
                                    noisyRegistered = false;
                                }
                                if (musicListener != null) {
                                    musicListener.onMusicRemoved(currentMusic);
                                }
                            }
                        } else if (isPaused()) {

                            if (isPrepared()) {

                            } else if (isPaused()) {

                                if (startPlayback()) {
                                    if (!noisyRegistered) {
                                        registerReceiver(noisyReceiver, noisyFilter);
                                        noisyRegistered = true;
                                    }
                                    if (musicListener != null) {
                                        musicListener.onMusicChanged(currentMusic);
                                    }

                                }

                            }

                        } else /* stopped */ {

                            if (isPrepared()) {
                            } else {
                                prepareMusic(music);

                            }
                        }

                    } else {
                        currentMusic = music;
                        prepareMusic(music);
                    }

                    break;
                case "com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE":

                    // stopMusic runs first while the player still exists. Afterwards the player is
                    // released and set to null, and stopSelf ends the service. The null check
                    // skips cleanup if this action arrives again.
                    stopMusic(currentMusic);
                    if (mediaPlayer == null) {
                        break;
                    }
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;


                    if (noisyRegistered) {
                        unregisterReceiver(noisyReceiver);
                        noisyRegistered = false;
                    }

                    stopSelf();

                    break;

                default:
                    break;
            }
        }

        // Not sticky: if the process is killed, the system does not recreate the service until
        // another intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i("Service", "onDestroy: " + getClass().getSimpleName());
    }

    public Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            // The loop re-posts itself every 100 ms only while playing with a listener, a player,
            // a current bean and a positive duration. Failing any check ends it until
            // startPlayback posts it again. Progress is a whole percentage, so 30000 ms of 120000
            // ms gives 25.
            if(!isPlaying())
                return;
            if (musicListener != null) {
                if (mediaPlayer != null) {
                    if (currentMusic == null) {
                        return;
                    }
                    int duration = mediaPlayer.getDuration();
                    if (duration > 0) {
                        int progress = mediaPlayer.getCurrentPosition() * 100 / duration;
                        currentMusic.setMusic_progress(progress);
                        currentMusic.setMusic_duration(duration);
                        musicListener.onMusicAdded(currentMusic);
                        handler.postDelayed(this, 100);
                    }
                }
            }
        }

    };

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Both permanent and transient focus loss stop the track instead of pausing it, so it must
        // be prepared again to resume. Regaining focus does nothing, and other changes are
        // ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:

                break;
            case AudioManager.AUDIOFOCUS_LOSS:

                if (currentMusic != null)
                    stopMusic(currentMusic);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (currentMusic != null)
                    stopMusic(currentMusic);
                break;
        }

    }


}
