/*
 * Robolectric tests that drive My Studio through its screens: projects saved from EditorActivity
 * appear as drafts, and videos exported from the reverse tool appear as exported videos. Each test
 * builds the activities, taps rows, thumbnails and popup-menu items, then checks the draft
 * manager, the exported-video store and the files on disk. Saving, listing and renaming finish
 * later than the tap, so the helpers poll up to 100 rounds of 50 ms (about 5 s). Each poll is
 * followed by an assertion, so a timeout shows as a failure rather than a hang.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;
import android.widget.ListView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.VideoEditorApplication;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import draft.DraftBoxEntity;

/** A project opened in the editor is kept as a draft, listed in My Studio, and reopens in the editor. */
@RunWith(RobolectricTestRunner.class)
public class MyStudioTest {

    @Test
    public void editorProjectIsSavedAsDraftAndReopensFromMyStudio() throws Exception {
        File video = EditorChooseTest.deviceVideo("Camera", "walk.mp4");
        com.facebook.FacebookSdk.setApplicationId("0"); // the manifest's Facebook app id entry is not there yet
        AppRunner.startProviders();
        Robolectric.buildActivity(EditorActivity.class, editorIntent(video)).setup();
        // The draft is written after setup returns, so the count is polled until it leaves zero or
        // the 100 rounds run out.
        for (int i = 0; i < 100 && VideoEditorApplication.getInstance().getDraftBoxManager().getDraftCount() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, VideoEditorApplication.getInstance().getDraftBoxManager().getDraftCount());

        MyStudioActivity studio = openStudio();
        ListView drafts = draftList(studio);
        // Tapping the first row's thumbnail reopens that draft; waitForStart hands back the intent
        // of the activity it started.
        AppRunner.tap(drafts.getChildAt(0).findViewById(R.id.iv_thumb));
        Intent toEditor = EditorChooseTest.waitForStart(studio);
        assertEquals(EditorActivity.class.getName(), toEditor.getComponent().getClassName());
        // The draft travels as a Serializable extra, and the first clip of its project must still
        // point at the chosen video. This shows that the saved project survives the round trip.
        DraftBoxEntity draft = (DraftBoxEntity) toEditor.getSerializableExtra("draftboxentity");
        assertEquals(video.getPath(), draft.previewProjectDatabase.getClipArray().get(0).path);
    }

    @Test
    public void draftIsRenamedAndDeletedInMyStudio() throws Exception {
        File video = EditorChooseTest.deviceVideo("Camera", "dog.mp4");
        com.facebook.FacebookSdk.setApplicationId("0");
        AppRunner.startProviders();
        Robolectric.buildActivity(EditorActivity.class, editorIntent(video)).setup();
        draft.DraftBoxManager drafts = VideoEditorApplication.getInstance().getDraftBoxManager();
        for (int i = 0; i < 100 && drafts.getDraftCount() == 0; i++) {
            Thread.sleep(50);
        }
        MyStudioActivity studio = openStudio();
        ListView list = draftList(studio);
        // The nanoTime suffix keeps at most five digits, e.g. 123456789 % 100000 = 56789 gives
        // "Holiday56789". A name left over from an earlier run then cannot satisfy the check.
        String name = "Holiday" + System.nanoTime() % 100000;
        // The supplier is read only after the tap, because the fragment's popupMenu exists only
        // once the row's menu has been opened; item 3 is the one this test renames with.
        menuItem(list.getChildAt(0).findViewById(R.id.rl_more_menu), () -> draftPage(studio).popupMenu, 3);
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) rename.findViewById(R.id.dialog_edit)).setText(name);
        AppRunner.tap(rename.findViewById(R.id.bt_dialog_ok));
        // Only the first page of up to ten drafts is read, and it is re-read until the renamed
        // draft comes first.
        java.util.List<DraftBoxEntity> stored = drafts.getDraftList(0, 10);
        for (int i = 0; i < 100 && (stored.isEmpty() || !name.equals(stored.get(0).drafName)); i++) {
            Thread.sleep(50);
            stored = drafts.getDraftList(0, 10);
        }
        assertEquals(name, stored.get(0).drafName);

        // Item 2 of the draft menu asks for confirmation before deleting.
        menuItem(list.getChildAt(0).findViewById(R.id.rl_more_menu), () -> draftPage(studio).popupMenu, 2);
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // getLatestDialog would still return the rename dialog if no new one had opened, so the
        // two are required to differ.
        assertTrue(confirm != rename && confirm.isShowing());
        AppRunner.tap(confirm.findViewById(R.id.bt_dialog_ok));
        for (int i = 0; i < 100 && drafts.getDraftCount() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, drafts.getDraftCount());
    }

    @Test
    public void exportedVideoIsListedSharedRenamedAndDeletedInMyStudio() throws Exception {
        File out = exportedVideo();
        MyStudioActivity studio = openStudio();
        // The page is captured by the menu suppliers below, which need it final.
        final app.material.MyVideoFragment shownPage = videoPage(studio, out);
        View row = rowOf(shownPage.listView, out.getPath());

        // Sharing starts ShareActivity directly, with the file's path under the "path" extra.
        AppRunner.tap(row.findViewById(R.id.rl_share));
        Intent toShare = shadowOf(studio).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
        assertEquals(out.getPath(), toShare.getStringExtra("path"));

        String name = "Beach" + System.nanoTime() % 100000;
        // In an exported video's menu, item 2 renames and item 1 deletes.
        menuItem(row.findViewById(R.id.rl_more_menu), () -> shownPage.adapter.popupMenu, 2);
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) rename.findViewById(R.id.dialog_edit)).setText(name);
        AppRunner.tap(rename.findViewById(R.id.bt_dialog_ok));
        // The rename keeps the directory and adds ".mp4", and it must show both on disk and in the
        // store.
        File renamed = new File(out.getParent(), name + ".mp4");
        assertTrue(renamed.isFile() && !out.exists());
        assertTrue(storedPaths().contains(renamed.getPath()));
        // The old row still carries the old path as its tag, so the list is laid out again and the
        // row is looked up by its new path.
        ShadowLooper.idleMainLooper();
        row = rowOf(shownPage.listView, renamed.getPath());

        menuItem(row.findViewById(R.id.rl_more_menu), () -> shownPage.adapter.popupMenu, 1);
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok));
        assertTrue(!renamed.exists());
        assertTrue(!storedPaths().contains(renamed.getPath()));
    }

    @Test
    public void myStudioRefusesABadNameAndDropsAVideoGoneFromDisk() throws Exception {
        File out = exportedVideo();
        MyStudioActivity studio = openStudio();
        app.material.MyVideoFragment page = videoPage(studio, out);
        View row = rowOf(page.listView, out.getPath());
        // A name with a path separator is refused; the file keeps its name.
        menuItem(row.findViewById(R.id.rl_more_menu), () -> page.adapter.popupMenu, 2);
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) rename.findViewById(R.id.dialog_edit)).setText("a/b");
        AppRunner.tap(rename.findViewById(R.id.bt_dialog_ok));
        // The refusal is told by the toast text, compared with the string resource.
        assertEquals(studio.getString(R.string.special_symbols_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(out.isFile());
        // A video deleted outside the app is dropped from the list when tapped, and nothing opens.
        assertTrue(out.delete());
        // The row captured before deletion is tapped, so the app must notice the file is gone at
        // tap time.
        AppRunner.tap(row.findViewById(R.id.iv_thumb));
        assertEquals(studio.getString(R.string.the_video_has_been_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(!storedPaths().contains(out.getPath()));
        // No started activity means the missing video was not opened anywhere.
        assertEquals(null, shadowOf(studio).getNextStartedActivity());
    }

    @Test
    public void twoVideosGoneFromDiskTappedInOneFrameAreDropped() throws Exception {
        File first = exportedVideo();
        Thread.sleep(1000); // exports are named to the second of the real clock
        File second = exportedVideo();
        MyStudioActivity studio = openStudio();
        app.material.MyVideoFragment page = videoPage(studio, first);
        videoPage(studio, second);
        // Both thumbnails are taken before the files go, so each click hits a row that was laid
        // out while both videos existed.
        View top = page.listView.getChildAt(0).findViewById(R.id.iv_thumb);
        View next = page.listView.getChildAt(1).findViewById(R.id.iv_thumb);
        assertTrue(first + " " + second, first.delete() && second.delete());
        // Both rows are tapped before the shortened list is laid out again.
        AppRunner.assertOnScreen(top);
        AppRunner.assertOnScreen(next);
        // The clicks run back to back with no looper idle between them, so the second one hits a
        // row the first one's removal has already made stale.
        top.performClick();
        next.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(studio.getString(R.string.the_video_has_been_deleted), ShadowToast.getTextOfLatestToast());
        // A tap on whatever row the re-laid-out list now shows first must also start nothing.
        AppRunner.tap(page.listView.getChildAt(0).findViewById(R.id.iv_thumb));
        assertTrue(!storedPaths().contains(first.getPath()) && !storedPaths().contains(second.getPath()));
        assertEquals(null, shadowOf(studio).getNextStartedActivity());
    }

    /** The paths of the exported videos My Studio keeps. */
    private static java.util.List<String> storedPaths() {
        java.util.List<String> paths = new ArrayList<>();
        // One page of up to 1000 entries is read; a store holding more would hide the rest from
        // these checks.
        for (app.video.VideoInfo v : VideoEditorApplication.getInstance().getDraftNameChecker().queryPage(0, 1000)) {
            paths.add(v.filePath);
        }
        return paths;
    }

    /** A video the reverse tool exported to My Studio. */
    private static File exportedVideo() throws Exception {
        // The device is reset before each export, then the providers are started again before the
        // tool opens.
        VideoToolsTest.freshDevice();
        AppRunner.startProviders();
        TrimActivity tool = VideoToolsTest.openTool(VideoToolsTest.clip("studio.mp4", 320, 240, 4000, 100), "video_reverse");
        AppRunner.tapMenu(tool, R.id.action_video_export);
        // exportThroughShare returns the exported file's path as an Object, which is cast to
        // String.
        return new File((String) VideoToolsTest.exportThroughShare(true));
    }

    /** The exported-videos page once it shows the row of {@code video}. */
    private static app.material.MyVideoFragment videoPage(MyStudioActivity studio, File video) throws InterruptedException {
        app.material.MyVideoFragment page = null;
        // Each round sleeps, runs the main looper for 100 ms and scans the fragments again, until
        // a video page shows the row for this path.
        for (int i = 0; i < 100 && (page == null || rowOf(page.listView, video.getPath()) == null); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (androidx.fragment.app.Fragment f : studio.getSupportFragmentManager().getFragments()) {
                // A fragment of another type leaves the page found so far in place, so the last
                // matching fragment wins.
                page = f instanceof app.material.MyVideoFragment ? (app.material.MyVideoFragment) f : page;
            }
        }
        assertTrue(video + " not listed", page != null && rowOf(page.listView, video.getPath()) != null);
        return page;
    }

    /** My Studio as the editor home opens it. */
    private static MyStudioActivity openStudio() {
        // The extras match what the editor home sends, so My Studio opens in its editor-input
        // mode.
        Intent toStudio = new Intent(RuntimeEnvironment.getApplication(), MyStudioActivity.class)
                .putExtra("type", "input").putExtra("load_type", "image/video")
                .putExtra("bottom_show", "true").putExtra("editortype", "editor");
        return Robolectric.buildActivity(MyStudioActivity.class, toStudio).setup().get();
    }

    /**
     * This returns null while the drafts fragment is not yet attached, so callers look it up again
     * on each poll.
     */
    private static app.material.DraftBoxFragment draftPage(MyStudioActivity studio) {
        for (androidx.fragment.app.Fragment page : studio.getSupportFragmentManager().getFragments()) {
            if (page instanceof app.material.DraftBoxFragment) {
                return (app.material.DraftBoxFragment) page;
            }
        }
        return null;
    }

    /** The drafts page's list once it shows its rows. */
    private static ListView draftList(MyStudioActivity studio) throws InterruptedException {
        // The draft tab is tapped first; the pager then has to scroll to it before the drafts list
        // can be used.
        AppRunner.tap(studio.draftButton);
        ListView drafts = null;
        // A fixed-size bitmap serves as the canvas for drawing the window during polling.
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(360, 760, android.graphics.Bitmap.Config.ARGB_8888);
        // Polling stops when the list exists, has rows, and the pager's scrollX equals the list's
        // width, which means it has scrolled exactly one page.
        for (int i = 0; i < 100 && (drafts == null || drafts.getChildCount() == 0 || studio.viewPager.getScrollX() != drafts.getWidth()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The screen draws its frames, which run the pager's scroll to the tapped tab.
            studio.getWindow().getDecorView().draw(new android.graphics.Canvas(frame));
            drafts = draftPage(studio) == null ? null : draftPage(studio).listView;
        }
        assertTrue("no draft listed", drafts != null && drafts.getChildCount() > 0);
        return drafts;
    }

    /** The shown row of the exported video at {@code path}, or null. */
    private static View rowOf(ListView list, String path) {
        // Only rows currently laid out are searched, so a row scrolled off screen gives null like
        // an absent one.
        for (int i = 0; i < list.getChildCount(); i++) {
            View more = list.getChildAt(i).findViewById(R.id.rl_more_menu);
            // Each row's more button is tagged, under its own id as key, with the path of the
            // video it belongs to.
            if (more != null && path.equals(more.getTag(R.id.rl_more_menu))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row's menu button, then the item {@code id} of the menu it shows. */
    private static void menuItem(View moreButton, java.util.function.Supplier<PopupMenu> shown, int id) {
        // A flag value of 0 simply runs the item's action; the looper is then idled so any dialog
        // the item opens is showing.
        AppRunner.tap(moreButton);
        MenuBuilder menu = (MenuBuilder) shown.get().getMenu();
        menu.performItemAction(menu.findItem(id), 0);
        ShadowLooper.idleMainLooper();
    }

    /** The editor's intent as the chooser builds it for a project of one clip. */
    private static Intent editorIntent(File video) {
        MediaDatabase project = new MediaDatabase(video.getParent(), VideoEditorApplication.projectPath);
        // The test requires addClip to return 0; any other result stops it before the editor is
        // built.
        assertEquals(0, project.addClip(video.getPath(), "image/video", true));
        Bundle bundle = new Bundle();
        bundle.putString("load_type", "image/video");
        bundle.putString("editor_type", "editor_video");
        bundle.putString("editor_mode", "");
        bundle.putSerializable("serializableImgData", project);
        ArrayList<String> playlist = new ArrayList<>();
        playlist.add(video.getPath());
        // The path goes into the bundle's project and also into the one-entry playlist, with
        // "selected" pointing at index 0.
        return new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtras(bundle)
                .putExtra("selected", 0).putExtra("playlist", playlist).putExtra("is_from_editor_choose", true);
    }
}
