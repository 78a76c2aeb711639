/*
 * Follows a video opened from another app through VideoThirdViewActivity into
 * VideoPreviewActivity, then lets the main looper run until the clip has ended. It also checks
 * that unusable intents close the entry screen without starting the player. mp4 writes a clip of a
 * chosen length into the app's files. surfaceCreated stands in for the system by firing the
 * visible surface's callbacks, which Robolectric's surface views never do on their own.
 */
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

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The player: a video opened from another app plays in the preview and its end is reported. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {
    /**
     * The Robolectric application of the running test, used for file paths and for the settings
     * resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private File mp4(String name, int durationMs) throws IOException {
        return stubs.engine.TinyMp4.write(new File(app.getExternalFilesDir("rec"), name), durationMs);
    }

    /** The system creates the surface that the preview left visible. */
    private static void surfaceCreated(VideoPreviewActivity preview) {
        // Only defSurface is checked; when it is not VISIBLE, vlcSurface is used whatever its own
        // visibility.
        View shown = preview.defSurface.getVisibility() == View.VISIBLE ? preview.defSurface : preview.vlcSurface;
        SurfaceHolder holder = ((android.view.SurfaceView) shown).getHolder();
        // Calls every callback registered on the shadow's fake holder, passing the real holder the
        // callbacks would get from the system.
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
        // The entry screen hands the video on by starting VideoPreviewActivity, and that very
        // intent is then used to build the player.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), next.getComponent().getClassName());
        VideoPreviewActivity preview = org.robolectric.Robolectric.buildActivity(VideoPreviewActivity.class, next).setup().get();
        assertEquals(video.getPath(), preview.currentUri);
        assertTrue(preview.thirdPart);
        surfaceCreated(preview);
        // 100 ms of looper time lets the work the surface set off run before playing is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(preview.playing);
        assertEquals(2000, preview.duration);
        // Three seconds is past the clip's 2000 ms, so the end has been reached.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The end shows the play-complete dialog, or the VIP screen where the server's config asks for it.
        Intent vip = shadowOf(preview).peekNextStartedActivity();
        // peekNextStartedActivity leaves the intent queued; the component checks cover a start
        // made without a class.
        boolean vipScreen = vip != null && vip.getComponent() != null && vip.getComponent().getClassName().contains("Vip");
        assertTrue(vipScreen || preview.getSupportFragmentManager().findFragmentByTag("buyDlg") instanceof VideoPlayCompleteDialogFragment);
    }

    @Test
    public void openWithWithoutAUsableVideoClosesWithoutThePlayer() {
        Intent[] unusable = {
                new Intent(Intent.ACTION_SEND).setType("video/mp4"), // no stream
                new Intent(Intent.ACTION_VIEW).setData(Uri.fromFile(new File(app.getExternalFilesDir("rec"), "notes.txt"))),
                new Intent(Intent.ACTION_VIEW), // no data
                new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, new java.util.ArrayList<Uri>()),
        };
        // Each intent gets its own entry screen; an empty ACTION_SEND_MULTIPLE list must count as
        // no video, just as a missing stream does.
        for (Intent intent : unusable) {
            Activity entry = org.robolectric.Robolectric.buildActivity(VideoThirdViewActivity.class, intent).setup().get();
            // It closes, to the editor home at most, and never opens the player.
            Intent next = shadowOf(entry).getNextStartedActivity();
            // A start to some other screen is allowed; only the player is ruled out.
            assertTrue(next == null || !next.getComponent().getClassName().equals(VideoPreviewActivity.class.getName()));
            assertTrue(entry.isFinishing());
        }
    }
}
