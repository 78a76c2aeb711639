/*
 * Tests the post-recording screen by building RecordFinishActivity with a recording's extras and
 * tapping its buttons. recording writes a 2048-byte file under the app's rec folder and inserts a
 * MediaItem row with the same path, so delete, play and share act on real data. Results that
 * arrive later are awaited with waitFor, which polls a condition while idling the main looper.
 * started drains started activities until one of a wanted class turns up. started returns null
 * instead of failing when nothing matches, and the 4K test relies on that.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.windowmanager.VideoDetailsDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import media.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The screen shown after a recording: delete, play and share act on the recorded file. */
@RunWith(RobolectricTestRunner.class)
public class RecordFinishActivityTest {
    /**
     * Robolectric's application for the running test; every helper and test uses it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen with the extras StartRecorderService sends when a recording stops. */
    private RecordFinishActivity open(File video) {
        // The null is cast to Uri so the Parcelable overload of putExtra is chosen; a bare null
        // would not compile, because several overloads would match.
        Intent intent = new Intent(app, RecordFinishActivity.class)
                .putExtra("isGIF", false).putExtra("path", video.getPath()).putExtra("uri", (Uri) null);
        return Robolectric.buildActivity(RecordFinishActivity.class, intent).setup().get();
    }

    private File recording(String name) throws Exception {
        // getExternalFilesDir returns the app's rec folder and creates it if absent.
        File video = new File(app.getExternalFilesDir("rec"), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            // 2048 zero bytes; the share test later expects exactly this size through the
            // FileProvider.
            out.write(new byte[2048]);
        }
        MediaItem row = new MediaItem();
        row.name = name;
        row.path = video.getPath();
        // The row carries the file's path, which hasRow and the delete test match on.
        new VideoDetailsDao(app).insertRecord(row);
        return video;
    }

    /**
     * Scans every stored row and returns true when one has exactly the file's path.
     */
    private boolean hasRow(File video) {
        for (MediaItem row : new VideoDetailsDao(app).queryAll()) {
            if (video.getPath().equals(row.path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks done up to 100 times, sleeping 50 ms of real time and running main-looper tasks due
     * within 100 ms between checks. It never fails by itself: it returns once done is true or
     * after the last try, and callers assert afterwards.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void deleteConfirmedRemovesTheFileAndItsRow() throws Exception {
        File video = recording("rec_del.mp4");
        RecordFinishActivity screen = open(video);
        AppRunner.tap(screen.findViewById(R.id.ll_record_video_del));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the delete dialog; removal may finish later, so the file and row are awaited
        // before the asserts.
        AppRunner.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> !video.exists() && !hasRow(video));
        assertFalse(video.exists());
        assertFalse(hasRow(video));
    }

    @Test
    public void playOpensThePlayerOnTheRecording() throws Exception {
        File video = recording("rec_play.mp4");
        RecordFinishActivity screen = open(video);
        AppRunner.tap(screen.findViewById(R.id.iv_record_video_play));
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        // Passes over intents that have no component until an explicit screen is started.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        assertEquals(VideoPreviewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(video.getPath(), next[0].getStringExtra("path"));
        // Opening the player also finishes this screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareMoreSendsTheFileThroughTheFileProvider() throws Exception {
        File video = recording("rec_share.mp4");
        RecordFinishActivity screen = open(video);
        AppRunner.tap(screen.findViewById(R.id.ll_record_video_share_more));
        // Share more starts a chooser; the actual ACTION_SEND is nested in it under EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileprovider", stream.getAuthority());
        // Reading through the content resolver must reach the 2048 bytes that recording wrote.
        assertEquals(2048, app.getContentResolver().openInputStream(stream).available());
    }

    /** The next started screen of the given class, skipping others started meanwhile. */
    public static Intent started(Class<?> screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Takes started intents one at a time until one matches. Each intent that doesn't
            // match, or has no component, is removed from the queue, so later calls never see it.
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName()) ? next : null;
            }
            // If nothing matches within waitFor's tries, found[0] stays null and started returns
            // null.
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void editOpensTheEditorWithTheRecordingAsItsClip() throws Exception {
        File video = stubs.engine.TinyMp4.write(new File(app.getExternalFilesDir("rec"), "rec_edit.mp4"), 2000);
        AppRunner.tap(open(video).findViewById(R.id.ll_record_video_edit));
        Intent editor = started(EditorActivity.class);
        assertEquals("video", editor.getStringExtra("load_type"));
        org.dradelor.videoeditor.database.MediaDatabase project =
                (org.dradelor.videoeditor.database.MediaDatabase) editor.getSerializableExtra("serializableImgData");
        // The project travels as a serializable extra, and its first clip must carry the
        // recording's path.
        assertEquals(video.getPath(), project.getClipArray().get(0).path);
    }

    @Test
    public void editOfA4kRecordingByAnUnpaidUserOpensNoEditor() throws Exception {
        File video = new File(app.getExternalFilesDir("rec"), "rec_4k.mp4");
        // 3840 by 2160 is the 4K frame size the test name refers to; the path is also registered
        // with MediaFacts.
        EditorToolsTest.writeMp4(video, 3840, 2160, 2000, 50);
        stubs.engine.MediaFacts.register(video.getPath());
        AppRunner.tap(open(video).findViewById(R.id.ll_record_video_edit));
        // With no editor started, started uses all its tries, about 5 s, and then returns null.
        assertEquals(null, started(EditorActivity.class));
    }

    @Test
    public void thirdFinishOfTheDayOffersVipToAnUnpaidUser() throws Exception {
        File video = recording("rec_vip.mp4");
        // Builds and destroys the screen three times with the same file; the VIP offer must appear
        // only on the third pass.
        for (int i = 1; i <= 3; i++) {
            Robolectric.buildActivity(RecordFinishActivity.class, new Intent(app, RecordFinishActivity.class)
                    .putExtra("path", video.getPath())).setup().destroy();
            Intent vip = null;
            // Drains every started intent and keeps the last one aimed at GoogleVipBuyActivity, so
            // other screens in the queue don't hide it.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                vip = next.getComponent() != null && next.getComponent().getClassName().endsWith("GoogleVipBuyActivity") ? next : vip;
            }
            assertEquals(i == 3, vip != null);
            // i < 3 short-circuits, so vip is read only on the third pass, where it must carry
            // type_key record_finish.
            assertTrue(i < 3 || "record_finish".equals(vip.getStringExtra("type_key")));
        }
    }

    @Test
    public void playOfAGifOpensTheViewerOrSaysItIsGone() throws Exception {
        File gif = recording("rec_anim.gif");
        // The first pass plays an existing GIF; the second deletes it first.
        for (boolean gone : new boolean[] {false, true}) {
            // delete runs only on the gone pass, and it must succeed so the file is really
            // missing.
            assertTrue(!gone || gif.delete());
            Intent intent = new Intent(app, RecordFinishActivity.class).putExtra("isGIF", true).putExtra("path", gif.getPath());
            AppRunner.tap(Robolectric.buildActivity(RecordFinishActivity.class, intent).setup().get().findViewById(R.id.iv_record_video_play));
            Intent viewer = shadowOf(app).getNextStartedActivity();
            if (gone) {
                // A missing GIF starts nothing and shows the image-deleted toast.
                assertEquals(null, viewer);
                assertEquals(app.getString(R.string.string_the_image_deleted_text), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(ImageLookActivity.class.getName(), viewer.getComponent().getClassName());
                // The viewer receives a serialized ImageDetails list whose first entry points at
                // the GIF.
                assertEquals(gif.getPath(), ((java.util.List<com.obsavel.videoeditor.windowmanager.ImageDetails>)
                        viewer.getSerializableExtra("imageDetailsBeanList")).get(0).imagePath);
            }
        }
    }
}
