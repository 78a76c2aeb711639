package com.dravelor.recorder.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;
import com.obsavel.videoeditor.windowmanager.VideoDetailsDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import media.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Home tab 0: the recorded videos from the video table, with their row actions. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoListFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher and opens the home it starts (short idles: the home animates every frame). */
    private Activity home() throws Exception {
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // granted at an earlier start
        // The download library's provider (from its own manifest) takes the context at start.
        org.robolectric.Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        org.robolectric.Robolectric.buildActivity(com.obsavel.videoeditor.activity.RecorderSplashActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            android.content.Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainPagerActivity.class.getName())) {
                return org.robolectric.Robolectric.buildActivity(MainPagerActivity.class, next).setup().get();
            }
        }
        throw new AssertionError("no home");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Stores a recording's row, opens the home from the launcher and returns the row shown for it. */
    private RecordVideoListFragment list;

    private View openRowOf(File video) throws Exception {
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        MediaItem row = new MediaItem();
        row.name = "rec_1";
        row.path = video.getPath();
        row.duration = "00:04";
        row.date = "2026-12-14";
        new VideoDetailsDao(app).insertRecord(row);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Activity home = home();
        list = (RecordVideoListFragment) ((FragmentActivity) home)
                .getSupportFragmentManager().findFragmentByTag("recordVideoListFragment");
        waitFor(() -> list.adapter.getCount() > 0);
        ListView listView = list.listView;
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 1920);
        View shown = listView.getChildAt(listView.getHeaderViewsCount());
        assertTrue(AppRunner.visibleTexts(shown).contains("rec_1"));
        return shown;
    }

    @Test
    public void renameThroughTheRowMenuRenamesFileAndRow() throws Exception {
        File video = new File(app.getExternalFilesDir("rec"), "rec_1.mp4");
        View shown = openRowOf(video);
        shown.findViewById(R.id.moreMenuLayout).performClick();
        // The user taps "rename" in the row's popup menu.
        list.adapter.popupHelper.getMenu().performIdentifierAction(2, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("holiday");
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
        File renamed = new File(video.getParentFile(), "holiday.mp4");
        // The file moves before the table row is updated, off the main thread: wait for the row too.
        waitFor(() -> renamed.exists() && new VideoDetailsDao(app).queryAll().stream().anyMatch(r -> renamed.getPath().equals(r.path)));
        assertTrue(renamed.exists());
        assertFalse(video.exists());
        MediaItem stored = null;
        for (MediaItem row : new VideoDetailsDao(app).queryAll()) {
            assertFalse(video.getPath().equals(row.path));
            stored = renamed.getPath().equals(row.path) ? row : stored;
        }
        assertEquals("holiday", stored.name);
    }

    @Test
    public void rowWhoseFileIsGoneIsDroppedFromListAndTable() throws Exception {
        MediaItem gone = new MediaItem();
        gone.name = "rec_gone";
        gone.path = new File(app.getExternalFilesDir("rec"), "rec_gone.mp4").getPath();
        new VideoDetailsDao(app).insertRecord(gone);
        openRowOf(new File(app.getExternalFilesDir("rec"), "rec_1.mp4"));
        for (MediaItem row : new VideoDetailsDao(app).queryAll()) {
            assertFalse(gone.path.equals(row.path));
        }
        for (MediaItem shown : list.adapter.dataSet) {
            assertFalse(gone.path.equals(shown.path));
        }
    }
}
