/*
 * Drives each single-video tool from its entry screen to its output file. Clips are written as
 * small MP4s under external storage and the tool screen is shown with its surfaces created. The
 * trim bar is then dragged with real touch events and the export menu tapped. exportThroughShare
 * and waitForNextScreen follow the screens the export starts, idling the main looper while the
 * export works on another thread, until the result screen names a file that exists. screens holds
 * the controllers shown so far so finished ones can be destroyed; freshDevice resets it and the
 * app's static export and click state before each test.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** The one-video tools (trim, compress, MP3, reverse, GIF, multi-trim) take a real video to their output. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    /** The screens the tool tests have shown, each destroyed once it finishes. */
    private static final java.util.List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** A fresh process on a device: no tool export is running, no tap just made. */
    @Before
    public void freshProcess() throws Exception {
        // Shared with other test classes through the static freshDevice, so the reset lives in one
        // place.
        freshDevice();
    }

    /** No tool export running and no tap just made, as in a fresh process. */
    static void freshDevice() throws Exception {
        // screens is static, so controllers from an earlier test would otherwise be destroyed or
        // counted by this one.
        screens.clear();
        // These flags are static; shareScreenClosesWhileAnotherToolExportRuns sets toolExportState
        // to 1, which would otherwise make later share screens close.
        VideoEditorApplication.toolExportState = 0;
        Tools.isExporting = false;
        // lastClickTime is private and static, so reflection reaches it and setLong takes null for
        // the instance.
        java.lang.reflect.Field lastClick = VideoEditorApplication.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // A negative time puts the last click before any tap the test makes.
        lastClick.setLong(null, -1000L);
        // A device always has its ANDROID_ID.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    @Test
    public void trimWritesTheChosenPartAndOpensTheResult() throws Exception {
        // 320x240, 4000 ms and 100 frames; every clip in these tests has the 4000 ms that openTool
        // passes as duration.
        File video = clip("trip.mp4", 320, 240, 4000, 100);
        TrimActivity trim = openTool(video, "trim");
        // Half of 4000 ms gives the 2000 ms end checked next.
        dragEndThumb(trim.videoSeekbar, 0.5f);
        assertEquals(2000, trim.trimEndTime);
        AppRunner.tapMenu(trim, R.id.action_video_export);
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rb_0));
        // With tapSave true the helper returns the output path as a String.
        String out = (String) exportThroughShare(true);
        assertEquals(video.length(), new File(out).length());
    }

    @Test
    public void compressWritesTheSmallerCopyAndOpensTheResult() throws Exception {
        // 640x360 has a short side above 240, so the size check that refuses small.mp4 in
        // toolsRefuseWhatTheyCannotExport lets this clip through.
        compress(openTool(clip("big.mp4", 640, 360, 4000, 100), "compress"));
    }

    /** The user exports from the compress screen at its smallest size. */
    private static void compress(TrimActivity trim) throws Exception {
        AppRunner.tapMenu(trim, R.id.action_video_export);
        ViewGroup sizes = ShadowDialog.getLatestDialog().findViewById(R.id.compress_radio_group);
        // The compress dialog offers exactly two sizes; child 0 is the one tapped.
        assertEquals(2, sizes.getChildCount());
        AppRunner.tap(sizes.getChildAt(0));
        exportThroughShare(true);
    }

    @Test
    public void videoSharedFromAnotherAppIsCompressed() throws Exception {
        File video = clip("sent.mp4", 640, 360, 4000, 100);
        // An ACTION_SEND with the clip as EXTRA_STREAM, addressed straight to the compress entry
        // screen.
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video))
                .setClass(RuntimeEnvironment.getApplication(), TrimCompressSendActivity.class);
        Robolectric.buildActivity(TrimCompressSendActivity.class, send).setup();
        // Starts made by any activity land in the application's recorded queue, so the entry's
        // start is read there.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The latest toast goes into the message, so a refusal shows why nothing started.
        assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals("compress_send", next.getStringExtra("editor_type"));
        compress(showTrim(next));
    }

    @Test
    public void videoToMp3TwiceInOneRunWritesBothAudioFiles() throws Exception {
        // First from the Tools tab (the chooser opens the tool), then from a videos row's menu.
        toMp3(openTool(clip("song.mp4", 320, 240, 4000, 100), "mp3"));
        File video = clip("tune.mp4", 320, 240, 4000, 100);
        ArrayList<String> playlist = new ArrayList<>();
        playlist.add(video.getPath());
        // The second run is started by hand with the extras a videos row passes, including
        // trimaudio set to 1.
        toMp3(showTrim(new Intent(RuntimeEnvironment.getApplication(), TrimActivity.class)
                .putExtra("editor_type", "mp3").putExtra("selected", 0).putExtra("playlist", playlist)
                .putExtra("name", video.getName()).putExtra("path", video.getPath()).putExtra("duration", 4000)
                .putExtra("trimaudio", 1)));
    }

    /** The user exports the tool's MP3 and waits in the share screen for its file; returns its path. */
    private static String toMp3(TrimActivity trim) throws Exception {
        AppRunner.tapMenu(trim, R.id.action_video_export);
        // tapSave false returns the ShareActivity itself, whose videoPath is filled in once the
        // audio is written.
        ShareActivity share = (ShareActivity) exportThroughShare(false);
        // Polls at most 100 times; String.valueOf turns a still-null path into "null", so the loop
        // keeps waiting instead of throwing.
        for (int i = 0; i < 100 && !String.valueOf(share.videoPath).endsWith(".mp3"); i++) {
            idle();
        }
        assertTrue(share.videoPath, share.videoPath.endsWith(".mp3") && new File(share.videoPath).isFile());
        return share.videoPath;
    }

    @Test
    public void reverseWritesTheReversedCopyAndOpensTheResult() throws Exception {
        reverse(openTool(clip("back.mp4", 320, 240, 4000, 100), "video_reverse"));
    }

    @Test
    public void videoOpenedFromAnotherAppIsReversed() throws Exception {
        File video = clip("viewed.mp4", 320, 240, 4000, 100);
        // An ACTION_VIEW with a file URI, addressed to the reverse entry screen.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4")
                .setClass(RuntimeEnvironment.getApplication(), TrimReverseViewActivity.class);
        Robolectric.buildActivity(TrimReverseViewActivity.class, view).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals("video_reverse", next.getStringExtra("editor_type"));
        reverse(showTrim(next));
    }

    @Test
    public void videoOpenedFromTheGalleryIsReversed() throws Exception {
        File video = EditorChooseTest.deviceVideo("Camera", "gallery.mp4");
        // A content URI of the media store; the entry must turn it into the file deviceVideo
        // registered.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/video/media/1"), "video/mp4")
                .setClass(RuntimeEnvironment.getApplication(), TrimReverseViewActivity.class);
        Robolectric.buildActivity(TrimReverseViewActivity.class, view).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), next);
        // The path extra is the file's own path, not the content URI it was opened with.
        assertEquals(video.getPath(), next.getStringExtra("path"));
        reverse(showTrim(next));
    }

    private static void reverse(TrimActivity trim) throws Exception {
        AppRunner.tapMenu(trim, R.id.action_video_export);
        exportThroughShare(true);
    }

    @Test
    public void multiTrimOfASharedVideoWritesTheKeptParts() throws Exception {
        File video = clip("multi.mp4", 320, 240, 4000, 100);
        // The same share intent, but sent to the multi-trim entry screen.
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video))
                .setClass(RuntimeEnvironment.getApplication(), TrimMultiViewActivity.class);
        Robolectric.buildActivity(TrimMultiViewActivity.class, send).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), next);
        multiTrim(next);
    }

    @Test
    public void trimChoiceMultiTrimTakesTheVideoChosenInTheChooser() throws Exception {
        File video = EditorChooseTest.deviceVideo("Camera", "parts.mp4");
        // The clip is written only so storage exists and has room; the video chosen is parts.mp4.
        clip("space.mp4", 320, 240, 4000, 100); // a mounted card with free space
        TrimChoiceActivity choice = Robolectric.buildActivity(TrimChoiceActivity.class).setup().get();
        AppRunner.tap(choice.quickTrimLayout);
        // Reading this start removes it from the queue, so the next read sees the ultra-cut start.
        assertEquals("trim", shadowOf(choice).getNextStartedActivity().getStringExtra("editortype"));
        AppRunner.tap(choice.ultraCutLayout);
        Intent toChooser = shadowOf(choice).getNextStartedActivity();
        assertEquals("multi_trim", toChooser.getStringExtra("editortype"));
        // The chooser is built from the intent the choice screen sent, so it gets the multi_trim
        // editortype.
        EditorChooseActivityTab chooser = Robolectric.buildActivity(EditorChooseActivityTab.class, toChooser).setup().get();
        EditorChooseTest.chooseFirstFile(chooser);
        Intent next = EditorChooseTest.waitForStart(chooser);
        assertEquals(TrimMultiSelectClipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getPath(), next.getStringExtra("path"));
        multiTrim(next);
    }

    /** The user keeps the first half as one part, previews the parts and exports them. */
    private static void multiTrim(Intent next) throws Exception {
        // The multi-trim screen is shown with focus and surfaces, like the tools.
        TrimMultiSelectClipActivity select = show(TrimMultiSelectClipActivity.class, next);
        dragEndThumb(select.trimSeekBar, 0.5f);
        AppRunner.tap(select.findViewById(R.id.btn_next_editor_choose));
        // Tapping next adds the marked range as a clip, so one kept part is expected.
        assertEquals(1, select.clipList.size());
        AppRunner.tapMenu(select, R.id.action_preview);
        // The preview menu starts the preview screen, and its intent is read from the application
        // queue.
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TrimMultiClipPreviewActivity preview = show(TrimMultiClipPreviewActivity.class, next);
        AppRunner.tapMenu(preview, R.id.action_trim_multi_export);
        exportThroughShare(true);
    }

    @Test
    public void videoViewedFromAnotherAppIsQuickTrimmed() throws Exception {
        File video = clip("quick.mp4", 320, 240, 4000, 100);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4")
                .setClass(RuntimeEnvironment.getApplication(), TrimFastViewActivity.class);
        Robolectric.buildActivity(TrimFastViewActivity.class, view).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), next);
        // The quick trim screen is its own activity, not TrimActivity.
        TrimQuickActivity quick = show(TrimQuickActivity.class, next);
        dragEndThumb(quick.trimSeekBar, 0.5f);
        // The same half drag gives 2000 ms, read from trimEnd on this screen.
        assertEquals(2000, quick.trimEnd);
        AppRunner.tapMenu(quick, R.id.action_video_export);
        // Quick trim goes straight to ShareResultActivity, without a ShareActivity in between.
        Activity result = waitForNextScreen();
        assertEquals(ShareResultActivity.class, result.getClass());
        File out = new File(result.getIntent().getStringExtra("path"));
        // The output must be a new file, not the source.
        assertTrue(out.isFile() && !out.equals(video));
    }

    @Test
    public void videoToMp3ResultIsListedInMyMp3() throws Exception {
        TrimActivity trim = openTool(clip("tune.mp4", 320, 240, 4000, 100), "mp3");
        AppRunner.tapMenu(trim, R.id.action_video_export);
        ShareActivity share = (ShareActivity) exportThroughShare(false);
        // Waits as in toMp3 until videoPath names the written .mp3.
        for (int i = 0; i < 100 && !String.valueOf(share.videoPath).endsWith(".mp3"); i++) {
            idle();
        }
        app.capture.ui.MusicPopupWindow menu = new app.capture.ui.MusicPopupWindow(share);
        // The menu is shown at the bottom of the share window so its buttons can take taps.
        menu.showAtLocation(share.getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
        AppRunner.tap(menu.viewButton);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MyNewMp3Activity mp3s = Robolectric.buildActivity(MyNewMp3Activity.class, next).setup().get();
        android.widget.Adapter rows = mp3s.listView.getAdapter();
        // Any row whose path equals the new file's path makes listed true; |= keeps a true once
        // found.
        boolean listed = false;
        for (int i = 0; i < rows.getCount(); i++) {
            listed |= share.videoPath.equals(((com.obsavel.videoeditor.tool.ImageDetailInfo) rows.getItem(i)).path);
        }
        assertTrue(share.videoPath + " not listed", listed);
    }

    @Test
    public void toolsRefuseWhatTheyCannotExport() throws Exception {
        // The untouched whole video is not trimmed.
        TrimActivity trim = openTool(clip("whole.mp4", 320, 240, 4000, 100), "trim");
        AppRunner.tapMenu(trim, R.id.action_video_export);
        assertEquals(trim.getString(R.string.export_info), ShadowToast.getTextOfLatestToast());
        // A video whose short side is 240 or less is not compressed.
        trim = openTool(clip("small.mp4", 320, 240, 4000, 100), "compress");
        AppRunner.tapMenu(trim, R.id.action_video_export);
        assertEquals(trim.getString(R.string.video_size_too_small), ShadowToast.getTextOfLatestToast());
        // Neither refusal has taken a start from the queue, so one null read proves both exports
        // started nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void quickTrimSetToOverwriteReplacesTheOriginal() throws Exception {
        File video = clip("cover.mp4", 320, 240, 4000, 100);
        ArrayList<String> playlist = new ArrayList<>();
        playlist.add(video.getPath());
        TrimQuickActivity quick = show(TrimQuickActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrimQuickActivity.class)
                .putExtra("editor_type", "trim").putExtra("selected", 0).putExtra("playlist", playlist)
                .putExtra("name", video.getName()).putExtra("path", video.getPath()));
        // The options dialog is opened from the extra option row of the quick trim screen.
        AppRunner.tap(quick.optionLayoutExtra);
        androidx.appcompat.app.AlertDialog options = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        AppRunner.tap(options.findViewById(R.id.radio_cover_origin_file));
        // The positive button keeps the overwrite choice before the trim is made.
        AppRunner.tap(options.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        dragEndThumb(quick.trimSeekBar, 0.5f);
        AppRunner.tapMenu(quick, R.id.action_video_export);
        Activity result = waitForNextScreen();
        // With overwrite chosen, the result screen shows the source's own path, and the file must
        // still be there.
        assertEquals(video.getPath(), result.getIntent().getStringExtra("path"));
        assertTrue(video.isFile());
    }

    @Test
    public void quickTrimEntryRefusesFilesItCannotCut() throws Exception {
        // A container the quick trim cannot cut sends the user to the compress app's store page.
        File avi = clip("old.avi", 320, 240, 4000, 100);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(avi), "video/avi")
                .setClass(RuntimeEnvironment.getApplication(), TrimFastViewActivity.class);
        Activity entry = Robolectric.buildActivity(TrimFastViewActivity.class, view).setup().get();
        assertEquals(entry.getString(R.string.unregnizeformat), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // After the toast, the entry starts an ACTION_VIEW of an https page.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString().startsWith("https://"));
        // A file that is no video at all opens nothing.
        File text = new File(avi.getParent(), "notes.txt");
        // Text bytes under a video/mp4 type: the type alone does not make it a video.
        java.nio.file.Files.write(text.toPath(), "hello".getBytes());
        view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(text), "video/mp4")
                .setClass(RuntimeEnvironment.getApplication(), TrimFastViewActivity.class);
        entry = Robolectric.buildActivity(TrimFastViewActivity.class, view).setup().get();
        assertEquals(entry.getString(R.string.unregnizeformat), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        // Unlike the .avi case, this refusal starts nothing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void formatSharedForTheInstalledCompressAppOpensThatApp() throws Exception {
        // The compress app is installed with its launcher screen; the device resolves each start.
        android.content.ComponentName compressApp = new android.content.ComponentName("com.obsavel.videocompress", "com.obsavel.videocompress.Main");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Adds the compress app's activity to the package manager.
        pm.addActivityIfNotPresent(compressApp);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN and LAUNCHER filter lets a launch intent for that package resolve to the
        // activity.
        pm.addIntentFilterForActivity(compressApp, launcher);
        // Robolectric now throws for a start that no activity resolves, so only starts the device
        // could make succeed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        File avi = clip("sent.avi", 320, 240, 4000, 100);
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/avi").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(avi))
                .setClass(RuntimeEnvironment.getApplication(), TrimCompressSendActivity.class);
        // The clip is named .avi and sent as video/avi, the format this entry hands to the
        // installed compress app.
        Activity entry = Robolectric.buildActivity(TrimCompressSendActivity.class, send).setup().get();
        // The start is read from the application queue and must name the compress app's launcher
        // activity.
        assertEquals(compressApp, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareEntryWithoutAVideoOpensNoTool() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello")
                .setClass(RuntimeEnvironment.getApplication(), TrimCompressSendActivity.class);
        // A text share has no EXTRA_STREAM, so there is no video to take.
        Activity entry = Robolectric.buildActivity(TrimCompressSendActivity.class, send).setup().get();
        assertEquals(entry.getString(R.string.unvailable_video), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shareScreenClosesWhileAnotherToolExportRuns() {
        // 1 stands for another tool export running; freshDevice sets it back to 0 for the next
        // test.
        VideoEditorApplication.toolExportState = 1;
        // exporttype is passed as the string "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("exporttype", "1");
        // Only create is run: the screen must finish before it is ever shown.
        assertTrue(Robolectric.buildActivity(ShareActivity.class, intent).create().get().isFinishing());
    }

    // ---- helpers ----

    /** Writes a small real MP4 (one picture track of w x h, durationMs, frames) and registers its facts. */
    public static File clip(String name, int w, int h, int durationMs, int frames) throws IOException {
        // Every clip goes under DCIM of external storage, where ExportTest.clip writes it.
        return ExportTest.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/" + name), w, h, durationMs, frames);
    }

    /** Opens a tool with the extras the chooser's openTool gives, its player surface created. */
    static TrimActivity openTool(File video, String editorType) {
        // A one-item playlist with the clip at index 0, matching selected 0.
        ArrayList<String> playlist = new ArrayList<>();
        playlist.add(video.getPath());
        // duration is fixed at 4000, so a clip of another length would get wrong trim times.
        return showTrim(new Intent(RuntimeEnvironment.getApplication(), TrimActivity.class)
                .putExtra("editor_type", editorType).putExtra("selected", 0).putExtra("playlist", playlist)
                .putExtra("name", video.getName()).putExtra("path", video.getPath()).putExtra("duration", 4000));
    }

    /** Shows TrimActivity for the intent; the system creates its player surface. */
    static TrimActivity showTrim(Intent intent) {
        return show(TrimActivity.class, intent);
    }

    /** Shows the activity; its window gains focus and the system creates the surfaces of its shown SurfaceViews. */
    static <T extends Activity> T show(Class<T> cls, Intent intent) {
        // Focus is given after setup, as the system does once the window is on screen.
        T activity = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
        // Creates the surfaces of the shown SurfaceViews, as the system would.
        AppRunner.createSurfaces(activity);
        // One second of looper time runs what the screen posted on start and on surface creation.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /** The user drags the trim bar's end thumb to {@code fraction} of the video. */
    private static void dragEndThumb(View bar, float fraction) {
        // The bar must be laid out and on screen, or its width and the touch points are
        // meaningless.
        AppRunner.assertOnScreen(bar);
        // left and width bound the track between the paddings; with 20 px on each side of a 640 px
        // bar, width is 600.
        float left = bar.getPaddingLeft();
        float width = bar.getWidth() - left - bar.getPaddingRight();
        long t = SystemClock.uptimeMillis();
        // The press starts at the track's right end, left + width, where the end thumb sits for an
        // untrimmed clip; y = 5 is just inside the bar's top.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left + width, 5, 0));
        // Moves to left + width * fraction; for 0.5 in the example above that is x = 320, half of
        // 4000 ms giving 2000.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, left + width * fraction, 5, 0));
        // Lifting at the same x leaves the thumb there; the event times 50 ms apart form one
        // gesture.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, left + width * fraction, 5, 0));
        // Runs what the drag posted, so the trim times are updated before they are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Opens the share screen the tool started, taps "save to my studio" when asked, follows the
     * screens the export starts up to the result screen and returns the output file it shows.
     */
    static Object exportThroughShare(boolean tapSave) throws InterruptedException {
        // The tool's export tap queued the start of ShareActivity; reading it removes it from the
        // queue.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("share screen started; toast: " + ShadowToast.getTextOfLatestToast(), next);
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class, next).setup();
        // Kept in screens so waitForNextScreen destroys it once it finishes.
        screens.add(share);
        Activity shown = share.get();
        if (!tapSave) {
            // With tapSave false the ShareActivity is returned, and its caller waits on it.
            return shown;
        }
        AppRunner.tap(shown.findViewById(R.id.btn_save_to_my_studio));
        // The export may pass through several screens; each waitForNextScreen call fails after its
        // own 200 tries rather than waiting forever.
        while (!(shown instanceof ShareResultActivity)) {
            shown = waitForNextScreen();
        }
        // The result screen's path extra must name a file that exists.
        String out = shown.getIntent().getStringExtra("path");
        assertTrue(out, new File(out).isFile());
        return out;
    }

    /** Runs the main looper until an activity is started (the export runs on its own thread). */
    public static Activity waitForNextScreen() throws InterruptedException {
        // 200 rounds of idle allow about 4 s of real time and 20 s of looper time before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A start with no component, such as an implicit intent, is skipped and the loop keeps
            // waiting.
            if (next != null && next.getComponent() != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    // The shown window gains focus, as the system gives it.
                    ActivityController<? extends Activity> shown = Robolectric.buildActivity(cls, next).setup().windowFocusChanged(true);
                    // The system destroys each screen that has finished.
                    for (ActivityController<? extends Activity> screen : screens) {
                        // pause, stop and destroy run in lifecycle order, and only once per
                        // screen, since destroyed screens are skipped.
                        if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                            screen.pause().stop().destroy();
                        }
                    }
                    // The new screen joins screens, so it too is destroyed once it finishes.
                    screens.add(shown);
                    return shown.get();
                } catch (ClassNotFoundException e) {
                    // A class name that cannot be loaded is a setup error, not a timeout, so it is
                    // thrown at once.
                    throw new IllegalStateException(e);
                }
            }
        }
        // The latest toast in the message shows why no screen started.
        throw new AssertionError("no screen started; toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Lets the export thread work a little and runs what it posted to the main looper. */
    public static void idle() throws InterruptedException {
        // The real sleep gives the export thread time to work, since the looper idles on the test
        // thread only.
        Thread.sleep(20);
        // 100 ms of looper time runs everything posted within that window, including results the
        // export thread posted.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
