package com.obsavel.videoeditor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.obsavel.videoeditor.activity.EditorActivity;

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
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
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
        byte[] pcm = new byte[8000 * 2 * 4];
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2), AudioFileFormat.Type.WAVE, wav);
        AudioInputStream read = AudioSystem.getAudioInputStream(wav);
        int ms = (int) (read.getFrameLength() * 1000 / read.getFormat().getFrameRate());
        read.close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return wav.getPath();
    }

    private static SoundEntity sound(String path) {
        SoundEntity s = new SoundEntity();
        s.name = new File(path).getName();
        s.path = path;
        s.local_path = path;
        s.end_time = 4000;
        s.duration = 4000;
        s.gVideoEndTime = 4000;
        return s;
    }

    private static void waitFor(Supplier<Boolean> playing) throws InterruptedException {
        for (int i = 0; i < 100 && !playing.get(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }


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
        playProject().pause();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Service[] services = {audio, voices, effects};
        MediaPlayer[] players = {audio.mediaPlayer, voices.mediaPlayer, effects.mediaPlayer};
        for (int i = 0; i < services.length; i++) {
            synchronized (services[i]) {
                assertFalse(services[i].getClass().getSimpleName(), players[i] != null && players[i].isPlaying());
            }
        }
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
        fx.u3dFxSoundArr.add(sound(fxSound));
        db.addFxU3DEntity(fx);

        // A call made in a state the player does not allow ends in its error state, as on a device.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        audio = bindable(AudioClipService.class);
        voices = bindable(VoiceClipService.class);
        effects = bindable(FxSoundService.class);
        ActivityController<EditorActivity> controller = openEditor(db, video);
        EditorActivity editor = controller.get();
        if (!editor.videoPlayer.isPlaying()) {
            editor.findViewById(com.milelia.screenrecorder.capture.R.id.bt_video_play).performClick();
        }
        assertPlays(audio, () -> audio.mediaPlayer, () -> audio.currentPath, music);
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
        Supplier<Boolean> playing = () -> {
            synchronized (service) {
                return player.get() != null && player.get().isPlaying() && path.equals(opened.get());
            }
        };
        waitFor(playing);
        assertTrue(new File(path).getName(), playing.get());
    }

    // --- the editor as its chooser opens it (as EditorToolsTest does) ---

    private static ActivityController<EditorActivity> openEditor(MediaDatabase db, File video) {
        com.facebook.FacebookSdk.setApplicationId("0");
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.milelia.screenrecorder.capture.FacebookInitProvider");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("load_type", "image/video");
        bundle.putString("editor_type", "editor_video");
        bundle.putString("editor_mode", "");
        bundle.putSerializable("serializableImgData", db);
        intent.putExtras(bundle);
        ArrayList<String> playlist = new ArrayList<>();
        playlist.add(video.getPath());
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", playlist);
        intent.putExtra("is_from_editor_choose", true);
        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().windowFocusChanged(true);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return editor;
    }

    /** The system creates each bound service and hands its own binder to the screen. */
    private static <T extends Service> T bindable(Class<T> cls) {
        T service = Robolectric.buildService(cls).create().get();
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), cls);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(name), name, service.onBind(new Intent()));
        return service;
    }

    /** A minimal MP4 (moov/trak/tkhd, mdhd, stsz) with the given picture size, duration and frames. */
    private static void writeMp4(File f, int w, int h, int durationMs, int frames) throws IOException {
        ByteBuffer tkhd = ByteBuffer.allocate(84).putInt(40, 0x10000).putInt(56, 0x10000).putInt(72, 0x40000000)
                .putInt(76, w << 16).putInt(80, h << 16);
        ByteBuffer mdhd = ByteBuffer.allocate(24).putInt(12, 1000).putInt(16, durationMs);
        ByteBuffer stsz = ByteBuffer.allocate(12).putInt(8, frames);
        byte[] trak = box("trak", box("tkhd", tkhd.array()), box("mdia", box("mdhd", mdhd.array()),
                box("minf", box("stbl", box("stsz", stsz.array())))));
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(box("ftyp", "isom\0\0\0\0isom".getBytes("US-ASCII")));
            out.write(box("moov", trak));
        }
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(all);
        int size = 8;
        for (byte[] p : parts) {
            size += p.length;
        }
        d.writeInt(size);
        d.writeBytes(type);
        for (byte[] p : parts) {
            d.write(p);
        }
        return all.toByteArray();
    }
}
