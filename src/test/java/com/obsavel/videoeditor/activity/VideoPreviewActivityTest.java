package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;

import com.obsavel.videoeditor.fragment.VideoPlayCompleteDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The player: a video opened from another app plays in the preview and its end is reported. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A minimal MP4 (ftyp, moov/trak with tkhd, mdhd, stsz): 320x240, durationMs, 25 fps. */
    private File mp4(String name, int durationMs) throws IOException {
        ByteBuffer tkhd = ByteBuffer.allocate(84).putInt(40, 0x10000).putInt(56, 0x10000).putInt(72, 0x40000000)
                .putInt(76, 320 << 16).putInt(80, 240 << 16);
        ByteBuffer mdhd = ByteBuffer.allocate(24).putInt(12, 1000).putInt(16, durationMs);
        ByteBuffer stsz = ByteBuffer.allocate(12).putInt(8, durationMs / 40);
        File f = new File(app.getExternalFilesDir("rec"), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(box("ftyp", "isom\0\0\0\0isom".getBytes("US-ASCII")));
            out.write(box("moov", box("trak", box("tkhd", tkhd.array()), box("mdia", box("mdhd", mdhd.array()),
                    box("minf", box("stbl", box("stsz", stsz.array())))))));
        }
        stubs.engine.MediaFacts.register(f.getPath());
        // The extractor sees the file's one picture track too.
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(f.getPath()),
                android.media.MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[16]);
        return f;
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

    /** The system creates the surface that the preview left visible. */
    private static void surfaceCreated(VideoPreviewActivity preview) {
        View shown = preview.defSurface.getVisibility() == View.VISIBLE ? preview.defSurface : preview.vlcSurface;
        SurfaceHolder holder = ((android.view.SurfaceView) shown).getHolder();
        for (SurfaceHolder.Callback c : shadowOf((android.view.SurfaceView) shown).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(holder);
        }
    }

    @Test
    public void openWithPlaysTheVideoAndReportsItsEnd() throws Exception {
        File video = mp4("clip.mp4", 2000);
        // A device always has an id; Robolectric's settings start without one.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5f1c2a9b7d3e4a60");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4");
        Activity entry = org.robolectric.Robolectric.buildActivity(VideoThirdViewActivity.class, view).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), next.getComponent().getClassName());
        VideoPreviewActivity preview = org.robolectric.Robolectric.buildActivity(VideoPreviewActivity.class, next).setup().get();
        assertEquals(video.getPath(), preview.currentUri);
        assertTrue(preview.thirdPart);
        surfaceCreated(preview);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(preview.playing);
        assertEquals(2000, preview.duration);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The end shows the play-complete dialog, or the VIP screen where the server's config asks for it.
        Intent vip = shadowOf(preview).peekNextStartedActivity();
        boolean vipScreen = vip != null && vip.getComponent() != null && vip.getComponent().getClassName().contains("Vip");
        assertTrue(vipScreen || preview.getSupportFragmentManager().findFragmentByTag("buyDlg") instanceof VideoPlayCompleteDialogFragment);
    }
}
