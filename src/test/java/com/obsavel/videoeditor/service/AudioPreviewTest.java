/*
 * Drives the editor's preview under Robolectric with real WAV files and checks that
 * AudioClipService, VoiceClipService and FxSoundService each end up playing the right file. tone
 * writes a 4 s sine WAV and registers its measured length with ShadowMediaPlayer, and sound wraps
 * a path in a SoundEntity running from 0 to 4000 ms. A MediaDatabase holding one generated MP4
 * clip and those sounds is then opened in EditorActivity through EditorToolsTest.startEditor. The
 * services come from bindable before the editor opens, and they are kept in fields so the tests
 * can read their players afterwards. assertPlays polls under each service's lock, because the
 * services move their players on their own timer thread.
 */
package com.obsavel.videoeditor.service;

import com.obsavel.videoeditor.AppRunner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obsavel.videoeditor.activity.EditorToolsTest.bindable;
import static com.obsavel.videoeditor.activity.EditorToolsTest.writeMp4;

import android.app.Service;
import android.media.MediaPlayer;

import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.EditorToolsTest;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;


/**
 * The editor's preview plays the project's music, voice-over and effect sound through the services it binds
 * (AudioClipService, VoiceClipService, FxSoundService).
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPreviewTest {
    /** A real 4 s WAV tone; the host's media player learns its true length from the file. */
    private static String tone(String name) throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // 8000 samples/s × 2 bytes × 4 s gives 64000 bytes of 16-bit mono PCM.
        byte[] pcm = new byte[8000 * 2 * 4];
        for (int i = 0; i < pcm.length / 2; i++) {
            // The tone is a 440 Hz sine at amplitude 8000, well inside the signed 16-bit range of
            // ±32767.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            // The low byte comes first, matching the little-endian (false big-endian) flag of the
            // format below.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        // The stream length is counted in frames, so pcm.length / 2 = 32000 frames of 2 bytes
        // each.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2), AudioFileFormat.Type.WAVE, wav);
        AudioInputStream read = AudioSystem.getAudioInputStream(wav);
        // The length is read back from the written file: 32000 frames × 1000 / 8000 Hz = 4000 ms.
        int ms = (int) (read.getFrameLength() * 1000 / read.getFormat().getFrameRate());
        read.close();
        // Registering this media info makes the shadow player report the measured 4000 ms for the
        // path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return wav.getPath();
    }

    private static SoundEntity sound(String path) {
        SoundEntity s = new SoundEntity();
        s.name = new File(path).getName();
        s.path = path;
        s.local_path = path;
        // end_time, duration and gVideoEndTime are 4000 ms, matching the 4 s tone and the 4 s
        // clip; callers change gVideoStartTime or gVideoEndTime to place a sound on part of the
        // timeline.
        s.end_time = 4000;
        s.duration = 4000;
        s.gVideoEndTime = 4000;
        return s;
    }

    private static void waitFor(Supplier<Boolean> playing) throws InterruptedException {
        // Each round sleeps 50 ms of real time and runs 50 ms of looper time, for up to 100 rounds
        // (about 5 s). It returns quietly on timeout, so the caller must assert afterwards.
        for (int i = 0; i < 100 && !playing.get(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }


    /**
     * The seek test sets only audio; voices and effects are filled by playProject.
     */
    private AudioClipService audio;
    private VoiceClipService voices;
    private FxSoundService effects;

    @Test
    public void thePreviewPlaysTheProjectsMusicVoiceAndEffectSound() throws Exception {
        playProject();
    }

    /** Leaving the editor pauses its preview: each sound stops and its timer no longer starts it again. */
    @Test
    public void leavingTheEditorSilencesItsSounds() throws Exception {
        // pause() takes the editor activity through onPause, which is the point where its preview
        // should stop.
        playProject().pause();
        // Both real time and looper time pass, so the services' timer thread and the main thread
        // each get the chance to stop their player.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Service[] services = {audio, voices, effects};
        MediaPlayer[] players = {audio.mediaPlayer, voices.mediaPlayer, effects.mediaPlayer};
        for (int i = 0; i < services.length; i++) {
            // The read holds the service's lock, as assertPlays does, so it sees the player the
            // timer thread last set.
            synchronized (services[i]) {
                // A service whose player is null counts as silent.
                assertFalse(services[i].getClass().getSimpleName(), players[i] != null && players[i].isPlaying());
            }
        }
    }

    /** The user pauses the full-screen preview, taps its seek bar on the second music and then on the first, and plays: the first music plays. */
    @Test
    public void playAfterTwoSeeksWhilePausedPlaysTheMusicUnderTheCursor() throws Exception {
        String first = tone("first.wav");
        String second = tone("second.wav");
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        writeMp4(video, 320, 240, 4000, 100);
        stubs.engine.MediaFacts.register(video.getPath());
        MediaDatabase db = new MediaDatabase(video.getParent(), com.obsavel.videoeditor.VideoEditorApplication.projectPath);
        assertEquals(0, db.addClip(video.getPath(), "image/video", true));
        SoundEntity one = sound(first);
        // The first music covers 0–2000 ms of the timeline and the second runs from 2000 ms on.
        // Seeking to 75% and then 25% of the 4 s clip lands at 3000 ms (second music) and then
        // 1000 ms (first music).
        one.gVideoEndTime = 2000;
        SoundEntity two = sound(second);
        two.gVideoStartTime = 2000;
        db.addSoundEntity(one);
        db.addSoundEntity(two);
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        audio = bindable(AudioClipService.class);
        // These two services are bound so the preview can reach them, but only the music service
        // is checked here.
        bindable(VoiceClipService.class);
        bindable(FxSoundService.class);
        ActivityController<EditorActivity> editor = openEditor(db, video);
        // The full-screen button starts EditorPreviewActivity. Its intent is read before the
        // editor is paused and stopped, as happens when the new activity covers it.
        AppRunner.tap(editor.get().findViewById(com.milelia.screenrecorder.capture.R.id.bt_video_fullscreen));
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(editor.get()).getNextStartedActivity();
        editor.pause().stop();
        com.obsavel.videoeditor.activity.EditorPreviewActivity preview = Robolectric.buildActivity(
                com.obsavel.videoeditor.activity.EditorPreviewActivity.class, intent).setup().windowFocusChanged(true).get();
        AppRunner.createSurfaces(preview);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        android.view.View play = preview.findViewById(com.milelia.screenrecorder.capture.R.id.bt_video_play);
        // The preview may already be playing on its own; tapping only when it is not avoids
        // pausing it by mistake.
        if (!preview.player.isPlaying()) {
            AppRunner.tap(play);
        }
        // Playback must pass a current time of 0.5 before the next tap pauses it, so the seeks
        // happen on a preview that has really played.
        waitFor(() -> preview.player.getCurrentTime() > 0.5f);
        AppRunner.tap(play);
        AppRunner.assertOnScreen(preview.seekBar);
        // Two taps, at 75% and then 25% of the bar's width, land first on the second music and
        // then on the first.
        for (float at : new float[] {0.75f, 0.25f}) {
            long t = android.os.SystemClock.uptimeMillis();
            float x = preview.seekBar.getWidth() * at;
            // Down and up share the down time t, so they form one gesture 50 ms long; y = 1 keeps
            // the touch inside the bar.
            preview.seekBar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 1, 0));
            preview.seekBar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, 1, 0));
            // Each seek gets 300 ms of looper time before the next one.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        AppRunner.tap(play);
        // Only the last seek should count: after play, the music service must be on first.wav, not
        // on second.wav from the earlier tap.
        assertPlays(audio, () -> audio.mediaPlayer, () -> audio.currentPath, first);
    }

    /** Opens a project of one clip with music, a voice-over and an effect sound, and waits until the preview plays all three. */
    private ActivityController<EditorActivity> playProject() throws Exception {
        String music = tone("music.wav");
        String voice = tone("voice.wav");
        String fxSound = tone("fx.wav");
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        writeMp4(video, 320, 240, 4000, 100);
        stubs.engine.MediaFacts.register(video.getPath());
        MediaDatabase db = new MediaDatabase(video.getParent(), com.obsavel.videoeditor.VideoEditorApplication.projectPath);
        assertEquals(0, db.addClip(video.getPath(), "image/video", true));
        db.addSoundEntity(sound(music));
        db.addVoiceEntity(sound(voice));
        app.timeline.entity.SoundEntity2 fx = new app.timeline.entity.SoundEntity2();
        fx.gVideoEndTime = 4000;
        fx.endTime = 4;
        // The effect tone is held in the u3dFxSoundArr of a SoundEntity2, whose gVideoEndTime
        // covers the 4 s clip.
        fx.u3dFxSoundArr.add(sound(fxSound));
        db.addFxU3DEntity(fx);

        // A call made in a state the player does not allow ends in its error state, as on a device.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        audio = bindable(AudioClipService.class);
        voices = bindable(VoiceClipService.class);
        effects = bindable(FxSoundService.class);
        ActivityController<EditorActivity> controller = openEditor(db, video);
        EditorActivity editor = controller.get();
        // The editor may autoplay; tapping only when it is not playing keeps the tap from pausing
        // it.
        if (!editor.videoPlayer.isPlaying()) {
            AppRunner.tap(editor.findViewById(com.milelia.screenrecorder.capture.R.id.bt_video_play));
        }
        assertPlays(audio, () -> audio.mediaPlayer, () -> audio.currentPath, music);
        // The voice and effect services expose their file through currentClip, which can be null
        // before anything starts; hence the null checks.
        assertPlays(voices, () -> voices.mediaPlayer, () -> voices.currentClip == null ? null : voices.currentClip.path, voice);
        assertPlays(effects, () -> effects.mediaPlayer, () -> effects.currentClip == null ? null : effects.currentClip.path, fxSound);
        return controller;
    }

    /**
     * Waits until the service's player plays the file (it follows the preview every 50 ms on its own
     * timer thread; the service's lock, which its player set-up holds, makes that thread's writes seen).
     */
    private static void assertPlays(Service service, Supplier<MediaPlayer> player, Supplier<String> opened, String path)
            throws InterruptedException {
        // Each check holds the service's monitor, so it never reads a player that the timer thread
        // is still setting up.
        Supplier<Boolean> playing = () -> {
            synchronized (service) {
                return player.get() != null && player.get().isPlaying() && path.equals(opened.get());
            }
        };
        waitFor(playing);
        // A final check after the wait turns a timeout into a failure, with the file name as the
        // message.
        assertTrue(new File(path).getName(), playing.get());
    }

    // --- the editor as its chooser opens it (as EditorToolsTest does) ---

    private static ActivityController<EditorActivity> openEditor(MediaDatabase db, File video) {
        // The editor is opened only after the Facebook SDK has an application id and its init
        // provider has run under the manifest's authority.
        com.facebook.FacebookSdk.setApplicationId("0");
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.milelia.screenrecorder.capture.FacebookInitProvider");
        return EditorToolsTest.startEditor(db, video);
    }
}
