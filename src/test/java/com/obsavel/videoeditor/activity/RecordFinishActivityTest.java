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
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the screen with the extras StartRecorderService sends when a recording stops. */
    private RecordFinishActivity open(File video) {
        Intent intent = new Intent(app, RecordFinishActivity.class)
                .putExtra("isGIF", false).putExtra("path", video.getPath()).putExtra("uri", (Uri) null);
        return Robolectric.buildActivity(RecordFinishActivity.class, intent).setup().get();
    }

    private File recording(String name) throws Exception {
        File video = new File(app.getExternalFilesDir("rec"), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        MediaItem row = new MediaItem();
        row.name = name;
        row.path = video.getPath();
        new VideoDetailsDao(app).insertRecord(row);
        return video;
    }

    private boolean hasRow(File video) {
        for (MediaItem row : new VideoDetailsDao(app).queryAll()) {
            if (video.getPath().equals(row.path)) {
                return true;
            }
        }
        return false;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void deleteConfirmedRemovesTheFileAndItsRow() throws Exception {
        File video = recording("rec_del.mp4");
        RecordFinishActivity screen = open(video);
        screen.findViewById(R.id.ll_record_video_del).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !video.exists() && !hasRow(video));
        assertFalse(video.exists());
        assertFalse(hasRow(video));
    }

    @Test
    public void playOpensThePlayerOnTheRecording() throws Exception {
        File video = recording("rec_play.mp4");
        RecordFinishActivity screen = open(video);
        screen.findViewById(R.id.iv_record_video_play).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent() != null);
        assertEquals(VideoPreviewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(video.getPath(), next[0].getStringExtra("path"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareMoreSendsTheFileThroughTheFileProvider() throws Exception {
        File video = recording("rec_share.mp4");
        RecordFinishActivity screen = open(video);
        screen.findViewById(R.id.ll_record_video_share_more).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".fileprovider", stream.getAuthority());
        assertEquals(2048, app.getContentResolver().openInputStream(stream).available());
    }
}
