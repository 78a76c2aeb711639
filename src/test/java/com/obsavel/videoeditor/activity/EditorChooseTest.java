/*
 * Tests the path from the app's home screens through the video chooser to a tool. deviceVideo
 * writes a real MP4, registers it with the media shadows, and publishes it through DeviceMedia, a
 * ContentProvider installed under the media authority, so the chooser's media queries list exactly
 * that file. Each test launches a splash, follows it to home, taps an entry and builds the chooser
 * from the intent home started. chooseFirstFile then opens the first folder and taps the first
 * file cell, and waitForStart polls for the activity the chooser starts.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.obsavel.videoeditor.activity.EditorToolsTest.writeMp4;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.engine.ShadowMainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The editor home opens the chooser; the device's videos show and a choice reaches the editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class EditorChooseTest {
    /** The device's media store: the files the test put on the device. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * The list is static so the provider instance Robolectric creates and the test share it.
         * deviceVideo clears it on every call, so only the latest video is listed.
         */
        static final List<File> videos = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection, arguments and sort order are ignored, and every query gets the
         * same eleven columns.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "bucket_display_name", "_display_name",
                    "date_added", "date_modified", "duration", "width", "height", "_size", "orientation"});
            // Only URIs whose path contains "video" get rows. Any other query gets an empty cursor
            // that still has the columns, so no images are listed.
            if (uri.getPath().contains("video")) {
                for (File f : videos) {
                    // _id is the file's 1-based position in the list. Both dates are lastModified
                    // converted from milliseconds to seconds. Duration 4000, 320x240 and
                    // orientation 0 match what deviceVideo writes.
                    c.addRow(new Object[]{videos.indexOf(f) + 1, f.getPath(), f.getParentFile().getName(), f.getName(),
                            f.lastModified() / 1000, f.lastModified() / 1000, 4000, 320, 240, f.length(), 0});
                }
            }
            return c;
        }
        /**
         * The type is unknown and every write is a no-op, since the chooser only queries.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void editorHomeMakeVideoOpensChooserAndChosenVideoReachesEditor() throws Exception {
        // The video is created before launch, so the provider is installed by the time the home
        // screen loads.
        File video = deviceVideo("Camera", "walk.mp4");
        // The launcher follows at most 4 activity starts from the editor splash to its home.
        Activity home = AppRunner.launchAndFollow(SplashActivity.class, null, 4);
        assertEquals(MainActivity.class, home.getClass());
        AppRunner.tap(home.findViewById(R.id.fl_home_video_edit));
        Intent toChooser = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorChooseActivityTab.class.getName(), toChooser.getComponent().getClassName());
        // Building the chooser from the intent home started keeps that intent's extras, such as
        // the editor type.
        EditorChooseActivityTab chooser = Robolectric.buildActivity(EditorChooseActivityTab.class, toChooser).setup().get();
        chooseFirstFile(chooser);
        // In this mode a file tap only adds a clip to the chooser's project; the next button moves
        // on.
        assertEquals(1, chooser.mediaDatabase.getClipArray().size());
        AppRunner.tap(chooser.nextButton);
        Intent toEditor = waitForStart(chooser);
        assertEquals(EditorActivity.class.getName(), toEditor.getComponent().getClassName());
        assertEquals("editor_video", toEditor.getStringExtra("editor_type"));
        MediaDatabase project = (MediaDatabase) toEditor.getSerializableExtra("serializableImgData");
        assertEquals(video.getPath(), project.getClipArray().get(0).path);
    }

    @Test
    public void recorderToolsTabTrimOpensChooserAndChosenVideoReachesTrim() throws Exception {
        File video = deviceVideo("Movies", "talk.mp4");
        // The recorder splash needs up to 6 starts to reach its pager home.
        Activity home = AppRunner.launchAndFollow(RecorderSplashActivity.class, null, 6);
        assertEquals(com.obsavel.videoeditor.windowmanager.MainPagerActivity.class, home.getClass());
        // The tools tab is opened first, so the cut tool's view is on screen to tap.
        AppRunner.tap(home.findViewById(R.id.ll_activity_home_navigation_tools));
        AppRunner.tap(home.findViewById(R.id.rl_tool_cut));
        Intent toChooser = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorChooseActivityTab.class.getName(), toChooser.getComponent().getClassName());
        // With the trim type, the file tap itself starts the tool, so there is no next-button tap
        // here.
        assertEquals("trim", toChooser.getStringExtra("editortype"));
        EditorChooseActivityTab chooser = Robolectric.buildActivity(EditorChooseActivityTab.class, toChooser).setup().get();
        chooseFirstFile(chooser);
        Intent toTool = waitForStart(chooser);
        assertEquals(TrimQuickActivity.class.getName(), toTool.getComponent().getClassName());
        assertEquals("trim", toTool.getStringExtra("editor_type"));
        assertEquals(video.getPath(), toTool.getStringExtra("path"));
    }

    @Test
    public void fileGoneBeforeTheTapOpensNoToolAndSaysSo() throws Exception {
        File video = deviceVideo("Camera", "gone.mp4");
        Activity home = AppRunner.launchAndFollow(SplashActivity.class, null, 4);
        // The fast-trim entry is reached through the home fragment held in main_layout.
        AppRunner.tap(((app.material.HomeFragment) ((MainActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_layout))
                .fastTrimLayout);
        EditorChooseActivityTab chooser = Robolectric.buildActivity(EditorChooseActivityTab.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The file is deleted (by another app) while the chooser still lists it.
        assertTrue(video.delete());
        chooseFirstFile(chooser);
        // A deleted file starts nothing and shows the unrecognized-format toast instead.
        assertEquals(null, shadowOf(chooser).getNextStartedActivity());
        assertEquals(chooser.getString(R.string.unregnizeformat), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    // --- helpers ---

    /** Opens the first folder of the chooser's tab and taps its first file. */
    static void chooseFirstFile(EditorChooseActivityTab chooser) throws InterruptedException {
        ListView folders = chooser.findViewById(R.id.editor_list);
        // The loop polls up to 100 times. Each round sleeps 50 ms of real time, so work posted
        // from other threads can reach the main looper, then runs 100 ms of looper time. The loop
        // stops once the folder adapter has rows.
        for (int i = 0; i < 100 && (folders.getAdapter() == null || folders.getAdapter().isEmpty()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        // If the list is still empty after about five seconds, the test fails with a readable
        // message.
        assertTrue("no folder listed", folders.getAdapter() != null && !folders.getAdapter().isEmpty());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the list lays out its rows
        AppRunner.tapItem(folders, 0);
        // Small steps: a screen left open behind the chooser may run endless animations.
        for (int step = 0; step < 40; step++) {
            // Each step runs 50 ms of looper time, so 40 steps give the file grid two looper
            // seconds to appear.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // The grid is looked up again on every step, because it may only exist after the
            // folder tap takes effect.
            RecyclerView grid = chooser.findViewById(R.id.recycler_view);
            for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
                View cell = grid.getChildAt(i);
                // Only DetailViewHolder cells are files; the grid's other holder types are
                // skipped.
                if (grid.getChildViewHolder(cell) instanceof app.material.EditorChooseFragment2.DetailViewHolder) {
                    AppRunner.tap(cell);
                    return;
                }
            }
        }
        throw new AssertionError("no file shown");
    }

    /**
     * The main looper is idled before each check, so start calls posted to it run. Up to 100
     * checks, 50 ms apart, are made before failing. The intent returned is taken off the
     * started-activity queue.
     */
    static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started");
    }

    /** A video file in the device's DCIM folder, listed by the media store, with media permissions granted. */
    static File deviceVideo(String folder, String name) throws IOException {
        // The secure settings get a fixed ANDROID_ID, so code that reads it gets a value.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f2d9c0a7e41b3c8");
        // Both the per-media read permissions and the older storage ones are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The folder name becomes the provider row's bucket_display_name, which is how the chooser
        // groups files into folders.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + folder);
        dir.mkdirs();
        File video = new File(dir, name);
        // 320x240 and 4000 ms match the size and duration columns the provider reports.
        writeMp4(video, 320, 240, 4000, 100);
        stubs.engine.MediaFacts.register(video.getPath());
        // The extractor shadow gets one video/avc track of the same size with empty sample data.
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(video.getPath()),
                android.media.MediaFormat.createVideoFormat("video/avc", 320, 240), new byte[0]);
        DeviceMedia.videos.clear();
        DeviceMedia.videos.add(video);
        // "media" is MediaStore's authority, so MediaStore content URIs resolve to DeviceMedia.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        return video;
    }
}
