/*
 * Robolectric tests drive the home screen's list of recordings as a user would, then check the
 * files on disk, the video table, the list's adapter and the intents that were started. `home()`
 * runs the launcher until it starts the home and then skips the guide. `openRowOf` writes a small
 * MP4, stores its row through `VideoDetailsDao`, opens the home and waits for the list to fill. It
 * then returns the row view, so it must run before anything that reads the `list` field. The tests
 * then tap the row, its popup menu (`tapPopupItem`) and its dialogs, waiting for work that runs
 * off the main thread with `waitFor` or sleeps.
 */
package com.dravelor.recorder.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.EditText;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.RecordFinishActivityTest;
import com.obsavel.videoeditor.activity.GoogleVipBuyActivity;
import com.obsavel.videoeditor.activity.TrimActivity;
import com.obsavel.videoeditor.activity.VideoPreviewActivity;
import org.dradelor.videoeditor.database.MediaDatabase;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;
import com.obsavel.videoeditor.windowmanager.VideoDetailsDao;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import media.MediaItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Home tab 0: the recorded videos from the video table, with their row actions. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoListFragmentTest {
    /**
     * The application object shared by every helper and test, used for files, the table and the
     * shadow of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // One test pauses the Choreographer through a static switch, so it is turned back on here;
        // otherwise frames would not run in the next test.
        ShadowChoreographer.setPaused(false);
    }

    /** Starts the launcher, opens the home it starts and skips the first start's guide (short idles before: the guide animates every frame). */
    public static Activity home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true); // granted at an earlier start
        // The download library's provider (from its own manifest) takes the context at start.
        org.robolectric.Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class);
        // The launcher starts the home through an intent rather than directly, so the loop polls
        // started intents. It idles 100 ms of looper time per round for up to 100 rounds, dropping
        // any intent that is not for the home.
        org.robolectric.Robolectric.buildActivity(com.obsavel.videoeditor.activity.RecorderSplashActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            android.content.Intent next = shadowOf(app).getNextStartedActivity();
            // Intents without a component are skipped, and any other screen's intent is consumed
            // and lost.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainPagerActivity.class.getName())) {
                // The home is built from the launcher's own intent, so it sees whatever extras the
                // launcher put on it.
                MainPagerActivity home = org.robolectric.Robolectric.buildActivity(MainPagerActivity.class, next).setup().get();
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                // The first start's guide covers the home: the user skips it.
                if (home.guidePopup != null && home.guidePopup.isShowing()) {
                    AppRunner.tap(home.guidePopup.getContentView().findViewById(R.id.tv_guide_skip));
                }
                return home;
            }
        }
        // Reached after 100 rounds, about 10 s of looper time, without a home intent.
        throw new AssertionError("no home");
    }

    /**
     * Polls a condition for up to 40 rounds of 50 ms real sleep plus 100 ms of looper time, so
     * both background threads and posted main-thread work get to run. It returns quietly on
     * timeout, so callers assert afterwards.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before each round, so a condition that is already true costs no
        // sleep.
        for (int i = 0; i < 40 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Stores a recording's row, opens the home from the launcher and returns the row shown for it. */
    private RecordVideoListFragment list;

    private View openRowOf(File video) throws Exception {
        // A real file is written because a row whose file is missing is dropped from the list and
        // the table, as the gone-file test shows.
        stubs.engine.TinyMp4.write(video, 4000);
        MediaItem row = new MediaItem();
        row.name = "rec_1";
        row.path = video.getPath();
        row.duration = "00:04";
        row.date = "2026-12-14";
        // The row is stored before the home opens, so the list's first load already includes it.
        new VideoDetailsDao(app).insertRecord(row);
        // The media read permissions are granted up front, so the home starts with them already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Activity home = home();
        // Kept in a field because `rowShowing` and the tests read the fragment's list view and
        // adapter.
        list = (RecordVideoListFragment) ((FragmentActivity) home)
                .getSupportFragmentManager().findFragmentByTag("recordVideoListFragment");
        // The adapter fills asynchronously; polling its count waits for the load instead of
        // assuming a fixed delay.
        waitFor(() -> list.adapter.getCount() > 0);
        // A full idle lets the list view lay out child views for the new rows before `rowShowing`
        // scans them.
        ShadowLooper.idleMainLooper();
        return rowShowing("rec_1");
    }

    @Test
    public void renameThroughTheRowMenuRenamesFileAndRow() throws Exception {
        File video = new File(app.getExternalFilesDir("rec"), "rec_1.mp4");
        View shown = openRowOf(video);
        // The row's "more" button opens the popup menu that `tapPopupItem` searches.
        AppRunner.tap(shown.findViewById(R.id.moreMenuLayout));
        // The user taps "rename" in the row's popup menu.
        tapPopupItem(R.string.rename);
        // The rename dialog is the newest one shown, so the latest dialog is read back instead of
        // looking it up in the fragment.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("holiday");
        AppRunner.tap(dialog.findViewById(R.id.bt_dialog_ok));
        // The expected name is the typed text plus the original ".mp4" extension, in the same
        // folder: "holiday" becomes holiday.mp4.
        File renamed = new File(video.getParentFile(), "holiday.mp4");
        // The file moves before the table row is updated, off the main thread: wait for the row too.
        waitFor(() -> renamed.exists() && new VideoDetailsDao(app).queryAll().stream().anyMatch(r -> renamed.getPath().equals(r.path)));
        assertTrue(renamed.exists());
        assertFalse(video.exists());
        MediaItem stored = null;
        // No row may keep the old path, and the row holding the new path is kept for the name
        // check.
        for (MediaItem row : new VideoDetailsDao(app).queryAll()) {
            assertFalse(video.getPath().equals(row.path));
            stored = renamed.getPath().equals(row.path) ? row : stored;
        }
        assertEquals("holiday", stored.name);
    }

    @Test
    public void renameToANameWithTheVideosExtensionKeepsOneExtension() throws Exception {
        File video = new File(app.getExternalFilesDir("rec"), "rec_1.mp4");
        AppRunner.tap(openRowOf(video).findViewById(R.id.moreMenuLayout));
        tapPopupItem(R.string.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText("holiday.mp4");
        AppRunner.tap(dialog.findViewById(R.id.bt_dialog_ok));
        // Waiting for the old file to vanish shows the move ran. The check then proves the typed
        // "holiday.mp4" gave holiday.mp4 and not holiday.mp4.mp4.
        waitFor(() -> !video.exists());
        assertTrue(new File(video.getParentFile(), "holiday.mp4").exists());
    }

    @Test
    public void rowWhoseFileIsGoneIsDroppedFromListAndTable() throws Exception {
        // This row is stored with no file written for it, so its path points at nothing on disk.
        MediaItem gone = new MediaItem();
        gone.name = "rec_gone";
        gone.path = new File(app.getExternalFilesDir("rec"), "rec_gone.mp4").getPath();
        new VideoDetailsDao(app).insertRecord(gone);
        // `openRowOf` waits until the list has loaded, and by then the load has met the missing
        // file.
        openRowOf(new File(app.getExternalFilesDir("rec"), "rec_1.mp4"));
        for (MediaItem row : new VideoDetailsDao(app).queryAll()) {
            assertFalse(gone.path.equals(row.path));
        }
        // The adapter's data set is checked as well as the table, so the row must be gone from
        // both the screen data and storage.
        for (MediaItem shown : list.adapter.dataSet) {
            assertFalse(gone.path.equals(shown.path));
        }
    }

    /** Stores a second recording with its real file (the list shows the newest rows first or last). */
    private File second(String name) throws Exception {
        // The file is written before the row is stored, so this row is not dropped as gone.
        File video = stubs.engine.TinyMp4.write(new File(app.getExternalFilesDir("rec"), name + ".mp4"), 2000);
        MediaItem row = new MediaItem();
        row.name = name;
        row.path = video.getPath();
        row.duration = "00:02";
        new VideoDetailsDao(app).insertRecord(row);
        return video;
    }

    /**
     * Only the list view's attached children are scanned, so the row must be laid out on screen.
     * Rows are matched by their visible text, not by position, because the order is not fixed.
     */
    private View rowShowing(String name) {
        for (int i = 0; i < list.listView.getChildCount(); i++) {
            if (AppRunner.visibleTexts(list.listView.getChildAt(i)).contains(name)) {
                return list.listView.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the row with the given word in the row's shown popup menu. */
    private void tapPopupItem(int word) {
        // 25 frames of 16 ms give the popup about 400 ms of looper time to finish opening.
        for (int frame = 0; frame < 25; frame++) { // the popup opens with a short animation, frame by frame
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        // The popup's content is a `ListView`. Each item is compared through `String.valueOf` with
        // the resource string, so the match follows the shown word and not its position.
        ListView shown = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < shown.getAdapter().getCount(); i++) {
            if (app.getString(word).equals(String.valueOf(shown.getAdapter().getItem(i)))) {
                AppRunner.tapItem(shown, i);
                return;
            }
        }
        throw new AssertionError("no popup item " + app.getString(word));
    }

    /**
     * Queries the table anew on each call, so it sees rows changed by background work since the
     * last check.
     */
    private boolean hasRow(File video) {
        return new VideoDetailsDao(app).queryAll().stream().anyMatch(r -> video.getPath().equals(r.path));
    }

    @Test
    public void tapOnTheRowPlaysItInThePlayer() throws Exception {
        File video = new File(app.getExternalFilesDir("rec"), "rec_1.mp4");
        View shown = openRowOf(video);
        // The tap goes through the list's item click at the row's position, the same path a finger
        // tap on the row takes.
        AppRunner.tapItem(list.listView, list.listView.getPositionForView(shown));
        // The preview screen receives the recording's path under the "path" extra.
        assertEquals(video.getPath(), RecordFinishActivityTest.started(VideoPreviewActivity.class).getStringExtra("path"));
    }

    @Test
    public void shareFromTheRowMenuSendsTheFileThroughTheFileProvider() throws Exception {
        AppRunner.tap(openRowOf(new File(app.getExternalFilesDir("rec"), "rec_1.mp4")).findViewById(R.id.moreMenuLayout));
        tapPopupItem(R.string.string_video_item_share_text);
        // Sharing starts a chooser, and the `ACTION_SEND` intent travels inside it as
        // `EXTRA_INTENT`.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream URI's authority must be the package name plus ".fileprovider", so the file is
        // sent as a content URI rather than a raw path.
        assertEquals(app.getPackageName() + ".fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void mp3OpensTrimAndCompressAsksAnUnpaidUserForVip() throws Exception {
        File video = new File(app.getExternalFilesDir("rec"), "rec_1.mp4");
        View more = openRowOf(video).findViewById(R.id.moreMenuLayout);
        AppRunner.tap(more);
        // The MP3 entry opens the trim screen with "mp3" as `editor_type` and the recording's
        // path.
        tapPopupItem(R.string.main_mp3);
        Intent trim = RecordFinishActivityTest.started(TrimActivity.class);
        assertEquals("mp3", trim.getStringExtra("editor_type"));
        assertEquals(video.getPath(), trim.getStringExtra("path"));
        // By now the ball has collapsed to the small ball, whose 150 ms refresh keeps an unbounded idle running
        // while each frame moves the clock: frames now run only as the clock moves (see ZoneCropActivityTest).
        ShadowChoreographer.setPaused(true);
        // The same menu button view is reused, since the row stays on screen after returning from
        // the trim intent.
        AppRunner.tap(more);
        tapPopupItem(R.string.home_compress);
        // For an unpaid user, compress leads to the VIP screen with "compress_list" as its
        // `type_key` instead of a compress screen.
        assertEquals("compress_list", RecordFinishActivityTest.started(GoogleVipBuyActivity.class).getStringExtra("type_key"));
    }

    @Test
    public void editButtonOpensTheEditorWithTheRecording() throws Exception {
        File video = new File(app.getExternalFilesDir("rec"), "rec_1.mp4");
        AppRunner.tap(openRowOf(video).findViewById(R.id.iv_video_editor));
        Intent editor = RecordFinishActivityTest.started(EditorActivity.class);
        // The editor gets the recording as a serialized `MediaDatabase` whose first clip carries
        // the file path.
        assertEquals(video.getPath(), ((MediaDatabase) editor.getSerializableExtra("serializableImgData")).getClipArray().get(0).path);
    }

    @Test
    public void selectedRowsAreDeletedTogether() throws Exception {
        // The second recording is stored before `openRowOf` opens the home, so both rows are
        // listed from the first load.
        File other = second("rec_2");
        File video = new File(app.getExternalFilesDir("rec"), "rec_1.mp4");
        openRowOf(video);
        View first = rowShowing("rec_1");
        AppRunner.assertOnScreen(first);
        // The user holds a finger on the row's thumbnail (its size line is a button of its own) until the long press
        // is taken, then lifts it.
        android.graphics.Rect thumb = new android.graphics.Rect();
        // The thumbnail's drawing rect is mapped into the list view's coordinates, so the touch
        // sent to the list lands on the thumbnail.
        first.findViewById(R.id.rl_video_frame).getDrawingRect(thumb);
        list.listView.offsetDescendantRectToMyCoords(first.findViewById(R.id.rl_video_frame), thumb);
        float x = thumb.exactCenterX();
        float y = thumb.exactCenterY();
        long t = SystemClock.uptimeMillis();
        list.listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling 200 ms past the long-press timeout lets the long press fire before the finger
        // lifts, which switches the list into selection.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        // The up event keeps the down time `t`, so the list reads it as the end of the same
        // gesture.
        list.listView.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View next = rowShowing("rec_2");
        // In selection mode a plain tap on the second row adds it to the selection instead of
        // playing it.
        AppRunner.tapItem(list.listView, list.listView.getPositionForView(next));
        AppRunner.tap(list.getView().findViewById(R.id.ll_del_select));
        // The delete asks for confirmation, and its OK button is in the newest dialog.
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok));
        // Both files and both table rows must disappear before the asserts, because the deletion
        // finishes off the main thread.
        waitFor(() -> !video.exists() && !other.exists() && !hasRow(video) && !hasRow(other));
        assertFalse(video.exists() || other.exists() || hasRow(video) || hasRow(other));
        // An extra idle lets the adapter's refresh reach its data set before it is checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(list.adapter.dataSet.stream().noneMatch(r -> video.getPath().equals(r.path) || other.getPath().equals(r.path)));
    }

    @Test
    public void renameToAnEmptyOrTakenNameChangesNothingAndSaysWhy() throws Exception {
        // A file named "taken" already exists, so renaming to that name collides.
        File taken = second("taken");
        File video = new File(app.getExternalFilesDir("rec"), "rec_1.mp4");
        View more = openRowOf(video).findViewById(R.id.moreMenuLayout);
        // Both bad names go through the same dialog path in turn: empty first, then the taken
        // name.
        for (String name : new String[] {"", "taken"}) {
            AppRunner.tap(more);
            tapPopupItem(R.string.rename);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(name);
            AppRunner.tap(dialog.findViewById(R.id.bt_dialog_ok));
            for (int i = 0; i < 10; i++) { // the rename (when it runs) moves the file off the main thread
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            }
            // After either attempt, both files and both rows are unchanged.
            assertTrue(video.exists() && taken.exists() && hasRow(video) && hasRow(taken));
            // An empty name gives the "no text" toast; a taken name gives the "used before" toast.
            assertEquals(app.getString(name.isEmpty() ? R.string.rename_no_text : R.string.rename_used_before),
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }
}
