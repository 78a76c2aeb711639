/*
 * Robolectric tests drive the video editor from project load through each toolbox tool and back.
 * openEditor writes a small MP4, makes the audio services bindable, builds a MediaDatabase of that
 * clip and starts EditorActivity with the chooser's extras. A test taps a toolbox item with
 * tapTool, and openTool builds the screen from the intent that tap started, keeping its controller
 * in the static tools map. result later reads the returned project and destroys that controller,
 * so it must come after the tool has finished. Music tests serve a song through DeviceSongs'
 * static list, walk through the picker, and pass its result to the music tool with receiveResult.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The editor opens a chosen clip, and each toolbox tool opens and returns its change in the project. */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    @Test
    public void editorOpensChosenClipAndToolboxOpensClipEditor() throws Exception {
        EditorActivity editor = openEditor();
        // The first clip's path matches the file openEditor wrote, so the project sent in the
        // intent is the one the editor loaded.
        assertEquals(new File(editor.getFilesDir(), "clip.mp4").getPath(), editor.mediaDatabase.getClipArray().get(0).path);
        Intent started = tapTool(editor, "CLICK_ADVACNE_EDIT");
        assertEquals(EditorClipActivity.class.getName(), started.getComponent().getClassName());
        // The project travels in the "serializableImgData" extra, the same key that result reads
        // back.
        assertNotNull(started.getSerializableExtra("serializableImgData"));
    }

    @Test
    public void textToolAddsTypedTextToProject() throws Exception {
        ConfigTextActivity text = openTool(openEditor(), "CLICK_ADVACNE_TEXT", ConfigTextActivity.class);
        typeText(text, "Hello trip");
        // The tick menu item finishes the tool with its result set; result asserts that the tool
        // is finishing.
        AppRunner.tapMenu(text, R.id.action_next_tick);
        MediaDatabase back = result(text);
        assertEquals(1, back.getTextList().size());
        assertEquals("Hello trip", back.getTextList().get(0).title);
    }

    /** Two texts, each given the built-in style 800002 in the style list, stand in the project with their own ids, ranges and images. */
    @Test
    public void textToolKeepsTwoTextsGivenABuiltInStyle() throws Exception {
        ConfigTextActivity text = openTool(openEditor(), "CLICK_ADVACNE_TEXT", ConfigTextActivity.class);
        // The folder name must match an entry in exportPaths character for character, trailing
        // slash included; otherwise indexOf gives -1 and tapCell finds no view holder.
        String style = app.audio.FileManager.getSubtitleStyleDir() + "800002material/";
        for (String words : new String[]{"One", "Two"}) {
            typeText(text, words);
            tapCell(text.effectRecycler, text.exportPaths.indexOf(style));
            // Closes the style popup before the next add tap; tapOutside returns at once when no
            // popup is showing.
            tapOutside(text.popupWindow);
        }
        AppRunner.tapMenu(text, R.id.action_next_tick);
        MediaDatabase back = result(text);
        assertEquals(2, back.getTextList().size());
        // Each added text gets its own TextId even though both were typed at the same playhead.
        assertTrue(back.getTextList().get(0).TextId != back.getTextList().get(1).TextId);
        for (org.dradelor.videoeditor.database.TextEntity t : back.getTextList()) {
            assertEquals(style, t.subtitleU3dPath);
            // Each text spans 3 s of the 4 s clip, within 0.01.
            assertEquals(3f, t.endTime - t.startTime, 0.01f);
            // subtitleTextPath is relative to the text picture folder, and the picture file there
            // must be non-empty.
            assertTrue(new File(app.audio.FileManager.getSubtitleStyleTextPicDir(), t.subtitleTextPath).length() > 0);
        }
    }

    /** A tap above the popup, outside it, as a user closes it. */
    static void tapOutside(android.widget.PopupWindow popup) {
        // With no popup, or one already hidden, there is nothing to close, so callers can use this
        // whether or not a popup opened.
        if (popup == null || !popup.isShowing()) {
            return;
        }
        // The touch goes to the popup's own window root, not to the activity's window.
        View window = popup.getContentView().getRootView();
        long t = SystemClock.uptimeMillis();
        // The point (10, -10) lies above the popup's content, outside its bounds, as a user's tap
        // beside it would.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, -10, 0));
        // Runs the dismissal work queued on the main looper before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(!popup.isShowing());
    }

    /** Taps the cell {@code pos} of a list (scrolled to it first, as a user would). */
    static void tapCell(androidx.recyclerview.widget.RecyclerView list, int pos) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls first.
        list.scrollToPosition(pos);
        // 100 ms of main-looper time lets the scroll's layout pass run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AppRunner.tap(list.findViewHolderForAdapterPosition(pos).itemView);
        // One second lets the tap's effects, such as applying a style, settle before the caller
        // continues.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The device's media store: the songs the test put on the device. */
    public static class DeviceSongs extends android.content.ContentProvider {
        /**
         * Static and shared by every DeviceSongs instance, so a test clears and refills it before
         * registering the provider.
         */
        static final java.util.List<File> songs = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            // Columns a media-store audio query reads: id, file path, title, artist, duration and
            // album id.
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_id", "_data", "title", "artist", "duration", "album_id"});
            for (File f : songs) {
                // The _id is the 1-based list position, found with indexOf, so a file listed twice
                // gets its first position for both rows. Duration is always 4000 whatever the file
                // holds. One song gives the row (1, path, "walk.m4a", "Me", 4000, 0).
                c.addRow(new Object[]{songs.indexOf(f) + 1, f.getPath(), f.getName(), "Me", 4000, 0});
            }
            // Uri, projection, selection and sort order are ignored, so every query returns every
            // song.
            return c;
        }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Music tool → picker → local tab: a tap on a device song opens its trim dialog; the trimmed song lands in the project. */
    @Test
    @org.robolectric.annotation.Config(shadows = stubs.engine.ShadowFileMediaPlayer.class)
    public void musicToolAddsALocalSongTrimmedInThePicker() throws Exception {
        File song = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "walk.m4a");
        // A 4 s file with no picture size and no frames.
        writeMp4(song, 0, 0, 4000, 0);
        DeviceSongs.songs.clear();
        DeviceSongs.songs.add(song);
        // "media" is the media store's authority, so the app's queries for device songs reach
        // DeviceSongs.
        Robolectric.setupContentProvider(DeviceSongs.class, "media");
        ConfigMusicActivity music = openTool(openEditor(), "CLICK_ADVACNE_MUSIC", ConfigMusicActivity.class);
        AppRunner.tap(music.findViewById(R.id.conf_add_music));
        // The add tap starts the picker; its intent is kept to build the picker and later to route
        // the result back.
        Intent toPicker = shadowOf(music).getNextStartedActivity();
        MusicActivityNew picker = Robolectric.buildActivity(MusicActivityNew.class, toPicker).setup().get();
        // Tab 1 is the local tab, whose list DeviceSongs fills.
        AppRunner.tap(((com.google.android.material.tabs.TabLayout) picker.findViewById(R.id.tl_music)).getTabAt(1).view);
        EditorStickerTest.drawFrames(picker.getWindow().getDecorView());
        trimInPicker(picker, picker.localFragment, 0);
        // The separately built picker's result code and intent are delivered to the music tool as
        // the system would on return.
        shadowOf(music).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        MediaDatabase back = placeAndSave(music);
        assertEquals(song.getPath(), back.getSoundList().get(0).path);
        // trimInPicker drags the start a quarter in: 0.25 × 4000 ms = 1000 ms, within 10 ms.
        assertEquals(1000, back.getSoundList().get(0).start_time, 10);
        // The end was not dragged, so it stays at the full 4000 ms.
        assertEquals(4000, back.getSoundList().get(0).end_time);
    }

    /** The phone's dark theme switched on while the picker shows its local tab, which the system recreates: the tab lists the device's song again, and the song trimmed there lands in the project. */
    @Test
    @org.robolectric.annotation.Config(shadows = stubs.engine.ShadowFileMediaPlayer.class)
    public void musicPickerRecreatedOnItsLocalTabStillAddsATrimmedSong() throws Exception {
        File song = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "walk.m4a");
        // Same 4 s device song as the test above.
        writeMp4(song, 0, 0, 4000, 0);
        DeviceSongs.songs.clear();
        DeviceSongs.songs.add(song);
        Robolectric.setupContentProvider(DeviceSongs.class, "media");
        ConfigMusicActivity music = openTool(openEditor(), "CLICK_ADVACNE_MUSIC", ConfigMusicActivity.class);
        AppRunner.tap(music.findViewById(R.id.conf_add_music));
        Intent toPicker = shadowOf(music).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<MusicActivityNew> picker = Robolectric.buildActivity(MusicActivityNew.class, toPicker).setup();
        AppRunner.tap(((com.google.android.material.tabs.TabLayout) picker.get().findViewById(R.id.tl_music)).getTabAt(1).view);
        EditorStickerTest.drawFrames(picker.get().getWindow().getDecorView());
        // Adds the night qualifier, a configuration change like switching the phone to dark theme.
        org.robolectric.RuntimeEnvironment.setQualifiers("+night");
        // Destroys the picker and builds a new one from its saved state, as the system does on
        // that change.
        picker.recreate();
        // The recreated picker has a new decor view, which must be drawn again before its list has
        // rows.
        EditorStickerTest.drawFrames(picker.get().getWindow().getDecorView());
        // The page is looked up among the fragment manager's current fragments, by having a view
        // and a visible hint; get() throws if no such page exists.
        app.material.LocalMusicFragment page = (app.material.LocalMusicFragment) picker.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getUserVisibleHint()).findFirst().get();
        trimInPicker(picker.get(), page, 0);
        shadowOf(music).receiveResult(toPicker, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        // The trimmed song from the recreated page still reaches the project by path.
        assertEquals(song.getPath(), placeAndSave(music).getSoundList().get(0).path);
    }

    /** In the trim dialog the end dragged onto the start is dragged out again from where both thumbs sit: the song keeps its first half. */
    @Test
    @org.robolectric.annotation.Config(shadows = stubs.engine.ShadowFileMediaPlayer.class)
    public void musicTrimEndDraggedOntoTheStartCanBeDraggedOutAgain() throws Exception {
        File song = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "walk.m4a");
        // A 60 s song, so half of it is 30000 ms.
        writeMp4(song, 0, 0, 60000, 0);
        DeviceSongs.songs.clear();
        DeviceSongs.songs.add(song);
        Robolectric.setupContentProvider(DeviceSongs.class, "media");
        ConfigMusicActivity music = openTool(openEditor(), "CLICK_ADVACNE_MUSIC", ConfigMusicActivity.class);
        AppRunner.tap(music.findViewById(R.id.conf_add_music));
        Intent toPicker = shadowOf(music).getNextStartedActivity();
        MusicActivityNew picker = Robolectric.buildActivity(MusicActivityNew.class, toPicker).setup().get();
        AppRunner.tap(((com.google.android.material.tabs.TabLayout) picker.findViewById(R.id.tl_music)).getTabAt(1).view);
        EditorStickerTest.drawFrames(picker.getWindow().getDecorView());
        EditorStickerTest.waitMain(picker, () -> picker.localFragment.musicListView.getChildCount() > 0);
        AppRunner.tapItem(picker.localFragment.musicListView, 0);
        // The trim dialog's range bar, shown after the row tap.
        com.obsavel.videoeditor.tool.MusicRangeSeekBar bar = picker.localFragment.musicPlayerController.rangeSeekBar;
        EditorStickerTest.drawFrames(bar.getRootView());
        // The end onto the start: the dialog keeps one second, so the end thumb covers the start thumb.
        drag(bar, bar.normalizedToPixel(1), bar.normalizedToPixel(0));
        EditorStickerTest.drawFrames(bar.getRootView());
        // The second drag starts at normalizedMax, where the end thumb now sits on top of the
        // start, and pulls it to the middle: 0.5 × 60000 = 30000 ms.
        drag(bar, bar.normalizedToPixel(bar.normalizedMax), bar.normalizedToPixel(0.5));
        AppRunner.tap(picker.localFragment.musicPlayerController.okButton);
        shadowOf(music).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The end lands at 30000 ms within 10 ms, so the song keeps its first half.
        assertEquals(30000, placeAndSave(music).getSoundList().get(0).end_time, 10);
    }

    /**
     * One horizontal gesture at y = 5: down at from, then move and up at to, 50 ms and 100 ms
     * after now.
     */
    private static void drag(View bar, float from, float to) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 5, 0));
    }

    /** Taps the page's row {@code row}, drags the trim dialog's start a quarter in and taps OK: the picker closes with the song. */
    static void trimInPicker(MusicActivityNew picker, app.material.LocalMusicFragment page, int row) throws Exception {
        // Waits until the list has a row at index row, since rows are filled after the tab opens.
        EditorStickerTest.waitMain(picker, () -> page.musicListView.getChildCount() > row);
        AppRunner.tapItem(page.musicListView, row);
        app.util3.MusicSettingDialog2 dialog = page.musicPlayerController;
        // The range bar must be on screen, so the row tap opened the trim dialog.
        AppRunner.assertOnScreen(dialog.rangeSeekBar);
        EditorStickerTest.drawFrames(dialog.rangeSeekBar.getRootView());
        // From the start thumb's place at the left end to a quarter of the bar; for a 4 s song
        // that is 1000 ms.
        float from = dialog.rangeSeekBar.normalizedToPixel(0), to = dialog.rangeSeekBar.normalizedToPixel(0.25);
        long t = SystemClock.uptimeMillis();
        dialog.rangeSeekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 5, 0));
        dialog.rangeSeekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 5, 0));
        dialog.rangeSeekBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 5, 0));
        // OK ends the picker, which sets the result code and intent that callers pass to
        // receiveResult.
        AppRunner.tap(dialog.okButton);
        assertTrue(picker.isFinishing());
    }

    /** The picked song is placed at the cursor; its confirm tap and the tick hand the project back. */
    static MediaDatabase placeAndSave(ConfigMusicActivity music) {
        // One second lets the returned song be placed at the cursor before the confirm tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The confirm tap fixes the placement; without it the tick has no placed sound to hand
        // back.
        AppRunner.tap(music.findViewById(R.id.conf_confirm_music));
        AppRunner.tapMenu(music, R.id.action_next_tick);
        MediaDatabase back = result(music);
        // Exactly one sound is in the returned project, whatever the caller checks next.
        assertEquals(1, back.getSoundList().size());
        return back;
    }

    @Test
    public void clipEditorDuplicatesTheClip() throws Exception {
        EditorClipActivity clip = openTool(openEditor(), "CLICK_ADVACNE_EDIT", EditorClipActivity.class);
        // Taps the clip editor's copy button for the selected clip.
        AppRunner.tap(clip.findViewById(R.id.edit_clip_copy));
        // One second lets the copy finish before the tick.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tapMenu(clip, R.id.action_next_tick);
        MediaDatabase back = result(clip);
        assertEquals(2, back.getClipArray().size());
        // The copy points at the same file as the original.
        assertEquals(back.getClipArray().get(0).path, back.getClipArray().get(1).path);
    }

    @Test
    public void filterToolSetsTappedFilterOnTheClip() throws Exception {
        ConfigFilterActivity filter = openTool(openEditor(), "CLICK_ADVACNE_FX_FILTER", ConfigFilterActivity.class);
        com.obsavel.videoeditor.view.HorizontalListView list = filter.findViewById(R.id.hlv_fx);
        // Taps the fourth filter in the list.
        AppRunner.tapItem(list, 3);
        ShadowLooper.idleMainLooper();
        AppRunner.tapMenu(filter, R.id.action_next_tick);
        MediaDatabase back = result(filter);
        // The filter index stored on the clip equals the tapped list position, 3.
        assertEquals(3, back.getClipArray().get(0).fxFilterEntity.index);
    }

    @Test
    public void textToolRefusesASixthTextAtTheSameMoment() throws Exception {
        ConfigTextActivity text = openTool(openEditor(), "CLICK_ADVACNE_TEXT", ConfigTextActivity.class);
        // Five texts are added without moving the playhead, so all five stand at the same moment.
        for (int i = 0; i < 5; i++) {
            typeText(text, "t" + i);
        }
        // The dialog that took the fifth text, kept to compare with the latest dialog after the
        // next tap.
        android.app.Dialog fifth = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppRunner.tap(text.findViewById(R.id.ib_add_text_conf_text));
        ShadowLooper.idleMainLooper();
        // The latest dialog is still the same object, so the sixth add tap opened no input dialog.
        assertTrue(fifth == org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // The project keeps exactly five texts.
        assertEquals(5, text.mediaDatabase.getTextList().size());
    }

    @Test
    public void mosaicToolSendsUnpaidUserToVipScreenAndKeepsTheProject() throws Exception {
        ConfigMosaicActivity mosaic = openTool(openEditor(), "CLICK_ADVANCE_MOSAICS", ConfigMosaicActivity.class);
        // In this tool the add button with id conf_add_music adds a mosaic.
        AppRunner.tap(mosaic.findViewById(R.id.conf_add_music));
        ShadowLooper.idleMainLooper();
        // The project's hasMosaic flag is set as soon as the mosaic is added.
        assertTrue(mosaic.mediaDatabase.hasMosaic);
        AppRunner.tapMenu(mosaic, R.id.action_next_tick);
        ShadowLooper.idleMainLooper();
        // Instead of finishing, the tick starts the VIP purchase screen.
        Intent next = shadowOf(mosaic).getNextStartedActivity();
        assertEquals(GoogleVipBuyActivity.class.getName(), next.getComponent().getClassName());
        // The tool stays open, so the project with its mosaic is not handed back yet.
        assertTrue(!mosaic.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = stubs.engine.ShadowCameraMediaRecorder.class)
    public void voiceToolRecordsAVoiceOverFromTheMicrophone() throws Exception {
        // Granting the permission first lets the first tap record at once, unlike the test without
        // it below.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ConfigVoiceActivity voice = openTool(openEditor(), "CLICK_ADVACNE_VOICE", ConfigVoiceActivity.class);
        AppRunner.tap(voice.findViewById(R.id.conf_add_music));
        // Records for about 1.5 s: each real 100 ms sleep lets work off the main thread run while
        // the main looper advances by the same 100 ms.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The second tap on the same button stops the recording.
        AppRunner.tap(voice.findViewById(R.id.conf_add_music));
        // Two seconds let the stopped recording be placed on the timeline before the tick.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppRunner.tapMenu(voice, R.id.action_next_tick);
        MediaDatabase back = result(voice);
        assertEquals(1, back.getVoiceList().size());
        // isVoice marks the entry as recorded from the microphone.
        assertTrue(back.getVoiceList().get(0).isVoice);
    }

    @Test
    public void transitionToolSetsTappedTransitionOnTheSecondClip() throws Exception {
        // Two clips, so there is a second clip to carry the transition.
        ConfigTransActivity trans = openTool(openEditor(2), "CLICK_ADVACNE_TRANS", ConfigTransActivity.class);
        com.obsavel.videoeditor.view.HorizontalListView list = trans.findViewById(R.id.hlv_trans);
        // The first tap at the first clip moves to the second; the second tap sets its transition.
        for (int i = 0; i < 2; i++) {
            AppRunner.tapItem(list, 3);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        AppRunner.tapMenu(trans, R.id.action_next_tick);
        MediaDatabase back = result(trans);
        // The tapped position, 3, is stored as the second clip's transition index.
        assertEquals(3, back.getClipArray().get(1).fxTransEntityNew.index);
    }

    @Test
    public void voiceToolWithoutMicrophonePermissionAsksForItAndRecordsNothing() throws Exception {
        ConfigVoiceActivity voice = openTool(openEditor(), "CLICK_ADVACNE_VOICE", ConfigVoiceActivity.class);
        // No permission was granted, so the add tap asks for it instead of recording.
        AppRunner.tap(voice.findViewById(R.id.conf_add_music));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest ask = shadowOf(voice).getLastRequestedPermission();
        // The tool requests RECORD_AUDIO with request code 1.
        assertEquals(1, ask.requestCode);
        assertEquals(android.Manifest.permission.RECORD_AUDIO, ask.requestedPermissions[0]);
        // Nothing was recorded while the permission is missing.
        assertEquals(0, voice.mediaDatabase.getVoiceList().size());
    }

    @Test
    public void soundEffectPickerCancelledLeavesNoPlaceholderSound() throws Exception {
        ConfigSoundEffectActivity sound = openTool(openEditor(), "CLICK_ADVACNE_SOUND", ConfigSoundEffectActivity.class);
        AppRunner.tap(sound.findViewById(R.id.conf_add_music));
        // The add tap starts the sound picker; its intent is needed to return a result to it.
        Intent picker = shadowOf(sound).getNextStartedActivity();
        // The add tap puts a placeholder on the timeline for the picked sound.
        assertEquals(1, sound.mediaDatabase.getVoiceList().size());
        // Result code 0 is Activity.RESULT_CANCELED, sent with no data, as when the user backs out
        // of the picker.
        shadowOf(sound).receiveResult(picker, 0, null);
        ShadowLooper.idleMainLooper();
        // On cancel the placeholder voice entry is removed again.
        assertEquals(0, sound.mediaDatabase.getVoiceList().size());
    }

    // --- helpers ---

    /** Taps "add text", types {@code words} in the dialog and confirms it. */
    private static void typeText(ConfigTextActivity text, String words) {
        AppRunner.tap(text.findViewById(R.id.ib_add_text_conf_text));
        // The latest dialog is the text input that the add tap just opened.
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) input.findViewById(R.id.dialog_edit)).setText(words);
        // OK adds the typed text to the project.
        AppRunner.tap(input.findViewById(R.id.bt_dialog_ok));
    }

    /** Taps the tool in the editor's toolbox and starts the screen it asks for with its intent. */
    static <T extends Activity> T openTool(EditorActivity editor, String key, Class<T> cls) {
        Intent intent = tapTool(editor, key);
        // Fails at once if the toolbox started a different screen than the caller expects.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(cls, intent);
        // setup runs create, start and resume; window focus is then given as it is to a shown
        // screen.
        T tool = screen.setup().windowFocusChanged(true).get();
        // Kept so result can destroy the controller once the tool finishes.
        tools.put(tool, screen);
        // Two seconds let the tool's initial loading run on the main looper.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return tool;
    }

    /** The tools openTool has shown, each destroyed once it finishes. */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> tools = new java.util.HashMap<>();

    /** The project the finished tool hands back to the editor; the finished tool is destroyed. */
    static MediaDatabase result(Activity tool) {
        // Runs pending main-looper work, including the finish the caller's last tap queued.
        ShadowLooper.idleMainLooper();
        assertTrue(tool.isFinishing());
        Intent data = shadowOf(tool).getResultIntent();
        assertNotNull(data);
        // Only screens opened through openTool are in the map; removing the entry lets the static
        // map drop finished tools between tests.
        if (tools.containsKey(tool)) {
            tools.remove(tool).destroy();
            ShadowLooper.idleMainLooper();
        }
        // Returns null when the result intent has no project extra.
        return (MediaDatabase) data.getSerializableExtra("serializableImgData");
    }

    static EditorActivity openEditor() throws IOException {
        // Most tests need one clip only.
        return openEditor(1);
    }

    /** The editor on a project of {@code clips} copies of one 4 s video. */
    static EditorActivity openEditor(int clips) throws IOException {
        // The system starts the manifest's providers before any screen (here the SDK's init provider);
        // the app id stands for the manifest's com.facebook.sdk.ApplicationId entry, not yet there.
        com.facebook.FacebookSdk.setApplicationId("0");
        // The device's shared storage is mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The system creates each bound audio service and hands its own binder to the screen.
        bindable(com.obsavel.videoeditor.service.AudioClipService.class);
        bindable(com.obsavel.videoeditor.service.VoiceClipService.class);
        bindable(com.obsavel.videoeditor.service.FxSoundService.class);
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.milelia.screenrecorder.capture.FacebookInitProvider");
        File video = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // 320 × 240 pixels, 4000 ms and 100 frames.
        writeMp4(video, 320, 240, 4000, 100);
        stubs.engine.MediaFacts.register(video.getPath());
        // The project is rooted in the video's folder together with the app's project path.
        MediaDatabase db = new MediaDatabase(video.getParent(), com.obsavel.videoeditor.VideoEditorApplication.projectPath);
        for (int i = 0; i < clips; i++) {
            // addClip must return 0 for each added copy; every loop adds the same file again, so
            // clips copies stand in the project.
            assertEquals(0, db.addClip(video.getPath(), "image/video", true));
        }
        return startEditor(db, video).get();
    }

    /** Opens the editor on {@code db} (a project of the clips) as its chooser does. */
    public static org.robolectric.android.controller.ActivityController<EditorActivity> startEditor(MediaDatabase db, File... clips) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditorActivity.class);
        Bundle bundle = new Bundle();
        // The editor reads these extras at start: load and editor type, an empty mode, and zero
        // contest and theme ids.
        bundle.putString("load_type", "image/video");
        bundle.putString("editor_type", "editor_video");
        bundle.putString("editor_mode", "");
        bundle.putInt("contest_id", 0);
        bundle.putInt("apply_new_theme_id", 0);
        // The project goes under the same key that tools use to send it back.
        bundle.putSerializable("serializableImgData", db);
        intent.putExtras(bundle);
        ArrayList<String> playlist = new ArrayList<>();
        // Playlist of clip paths, with index 0 selected.
        for (File f : clips) {
            playlist.add(f.getPath());
        }
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", playlist);
        intent.putExtra("is_from_editor_choose", true);
        org.robolectric.android.controller.ActivityController<EditorActivity> editor =
                Robolectric.buildActivity(EditorActivity.class, intent).setup().windowFocusChanged(true);
        // Five seconds of main-looper time let the editor finish loading the project.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return editor;
    }

    /** The system creates the bound service and hands its own binder to the screen. */
    public static <T extends android.app.Service> T bindable(Class<T> cls) {
        // Creates the real service so its binder comes from its own onBind.
        T service = Robolectric.buildService(cls).create().get();
        android.content.ComponentName name = new android.content.ComponentName(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        // Any bindService for this component now returns that binder, so the screen works with the
        // service object created here.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(name), name, service.onBind(new Intent()));
        // Returned for callers that want the service; openEditor ignores it.
        return service;
    }

    /** Taps (touch up) the toolbox item whose key is {@code key}; returns the screen it starts. */
    static Intent tapTool(EditorActivity editor, String key) {
        // Only current child rows are scanned, so the key's item must be laid out in the row.
        ViewGroup row = editor.advanceListView;
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i).findViewById(R.id.ln_editor_effect_item);
            Object tag = item.getTag();
            // Each item's tag is its position in the presenter, whose item holds the key to
            // compare.
            if (tag instanceof Integer && key.equals(editor.editorPresenter.getItem((Integer) tag).getKey())) {
                long t = SystemClock.uptimeMillis();
                // Down then up at (5, 5), 50 ms apart: a tap whose action fires on the up event.
                item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
                item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
                ShadowLooper.idleMainLooper();
                // The activity the tap started, or null if it started none.
                return shadowOf(editor).getNextStartedActivity();
            }
        }
        // Includes the child count, showing how many items were scanned.
        throw new AssertionError("no toolbox item " + key + " among " + row.getChildCount());
    }

    /** A minimal MP4 (moov/trak/tkhd, mdhd, stsz) with the given picture size, duration and frames. */
    public static void writeMp4(File f, int w, int h, int durationMs, int frames) throws IOException {
        // 84 bytes is a version 0 tkhd body in the ISO base media format.
        byte[] tkhd = new byte[84];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(tkhd);
        b.putInt(40, 0x00010000);
        b.putInt(56, 0x00010000);
        b.putInt(72, 0x40000000);
        // Width and height fill the last two words, offsets 76 and 80, as 16.16 fixed point: 320
        // becomes 320 << 16.
        b.putInt(76, w << 16);
        b.putInt(80, h << 16);
        // A version 0 mdhd body: version and flags, two times, timescale, duration, language and a
        // reserved word.
        byte[] mdhd = new byte[24];
        java.nio.ByteBuffer m = java.nio.ByteBuffer.wrap(mdhd);
        // A timescale of 1000 makes the duration count milliseconds, so 4000 is 4 s.
        m.putInt(12, 1000);
        m.putInt(16, durationMs);
        byte[] stsz = new byte[12];
        java.nio.ByteBuffer s = java.nio.ByteBuffer.wrap(stsz);
        // The sample count sits at offset 8 of the stsz body, after version, flags and sample
        // size.
        s.putInt(8, frames);
        // Nesting: trak holds tkhd and mdia, mdia holds mdhd and minf, minf holds stbl, and stbl
        // holds stsz.
        byte[] trak = box("trak", box("tkhd", tkhd), box("mdia", box("mdhd", mdhd),
                box("minf", box("stbl", box("stsz", stsz)))));
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 12-byte ftyp body: major brand, a zero minor version and one compatible brand.
            out.write(box("ftyp", "isom\0\0\0\0isom".getBytes("US-ASCII")));
            out.write(box("moov", trak));
        }
    }

    /**
     * Joins the parts into one box body and puts the size and four-character type in front of it.
     */
    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            body.write(p);
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(all);
        // The size counts the 8 header bytes too: a 12-byte stsz body makes a 20-byte box.
        d.writeInt(8 + body.size());
        // writeBytes writes the low byte of each char, which is exact for ASCII box types.
        d.writeBytes(type);
        d.write(body.toByteArray());
        return all.toByteArray();
    }
}
