/*
 * Tests the clip editor's tools and the editor's other project screens. openEditor writes a real
 * MP4 of a given size and duration, registers it with the media shadows, builds a one-clip
 * MediaDatabase, lets the test's lambda change it, and starts the editor. openClipEditor then
 * opens the clip editor through the CLICK_ADVACNE_EDIT tool. A typical test taps a tool, idles the
 * looper, then calls tick, which taps the menu tick and reads back the project the clip editor
 * returns. idle polls a condition while running the looper and sleeping for real, so work on other
 * threads can land. Tools that write new files need roomOnCard called before the editor opens.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.obsavel.videoeditor.activity.EditorToolsTest.bindable;
import static com.obsavel.videoeditor.activity.EditorToolsTest.tapTool;
import static com.obsavel.videoeditor.activity.EditorToolsTest.writeMp4;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The clip editor's tools change the clip and the editor gets the changed project back; the editor's
 * other project screens (tool order, settings, preview, blank clip) and its draft autosave act.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorClipTest {

    /**
     * In the trim dialog, a start of "01" and an end of "03" seconds come back as 1000 and 3000
     * ms.
     */
    @Test
    public void trimTypedInTheTrimPanelIsKept() throws Exception {
        EditorClipActivity clip = openClipEditor();
        // The views get their surfaces here; the wait below needs the preview to have opened the
        // clip in its player.
        AppRunner.createSurfaces(clip);
        // The preview opens the clip in the engine's player, whose position the typed start is read back from.
        idle(() -> hl.productor.fxlib.MediaPreviewRenderer.mediaPlayer != null);
        // The trim panel is opened first, because the time button belongs to it.
        AppRunner.tap(clip.findViewById(R.id.edit_clip_crop));
        AppRunner.tap(clip.findViewById(R.id.bt_trim_time));
        ShadowLooper.idleMainLooper();
        // The newest dialog is the start and end time input the time button opened.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_duration_input_begin_sec)).setText("01");
        ((EditText) input.findViewById(R.id.et_duration_input_end_sec)).setText("03");
        AppRunner.tap(input.findViewById(R.id.bt_dialog_ok));
        ShadowLooper.idleMainLooper();
        // The panel's OK keeps the trim on the current clip before the tick returns the project.
        AppRunner.tap(clip.findViewById(R.id.bt_setting_ok));
        MediaClip back = tick(clip).getClipArray().get(0);
        assertEquals(1000, back.startTime);
        assertEquals(3000, back.endTime);
    }

    /**
     * Dragging the end handle of a 4000 ms clip to the bar's middle trims its end to about 2000
     * ms.
     */
    @Test
    public void endHandleDraggedInTheTrimPanelTrimsTheClip() throws Exception {
        EditorClipActivity clip = openClipEditor();
        AppRunner.createSurfaces(clip);
        AppRunner.tap(clip.findViewById(R.id.edit_clip_crop));
        // One looper second lets the panel lay out, so the bar has a width to drag on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View bar = clip.findViewById(R.id.clip_video_seekbar);
        AppRunner.assertOnScreen(bar);
        // The Time button shows its word whole.
        android.widget.Button time = clip.findViewById(R.id.bt_trim_time);
        // The button's text layout must fit within its height minus the top and bottom compound
        // padding, so the word is not clipped.
        assertTrue(time.getLayout().getHeight() <= time.getHeight() - time.getCompoundPaddingTop() - time.getCompoundPaddingBottom());
        // The end handle stands at the bar's right end; the user drags it to the bar's middle.
        dragEndHandle(bar, bar.getWidth() / 2f);
        AppRunner.tap(clip.findViewById(R.id.bt_setting_ok));
        MediaClip back = tick(clip).getClipArray().get(0);
        // The start stays at 0. The end must be 4000 / 2 = 2000 ms within 40 ms, which allows for
        // pixel rounding on the bar.
        assertEquals(0, back.startTime);
        assertEquals(2000, back.endTime, 40);
    }

    /** The user's finger drags a trim bar's end handle from the bar's right end to {@code to}. */
    static void dragEndHandle(View bar, float to) {
        // The drag starts 4 px inside the right end, at the bar's vertical middle.
        float y = bar.getHeight() / 2f, x = bar.getWidth() - 4;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are four moves, 20 ms apart, each a quarter of the way to the target. With x = 396
        // and to = 200 the moves land at 347, 298, 249 and 200.
        for (int i = 1; i <= 4; i++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - (x - to) * i / 4, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
        // Idling runs whatever the bar posted when the finger came up.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Without moving the split bar, a 4000 ms clip splits at 2000 ms into two clips.
     */
    @Test
    public void splitMakesTwoHalves() throws Exception {
        EditorClipActivity clip = openClipEditor();
        AppRunner.tap(clip.findViewById(R.id.edit_clip_split));
        ShadowLooper.idleMainLooper();
        View bar = clip.findViewById(R.id.clip_video_split_seekbar);
        AppRunner.assertOnScreen(bar);
        // The split's times stand above the bar, not under it.
        assertTrue(clip.findViewById(R.id.tv_min_trim_time).getBottom() <= bar.getTop());
        assertTrue(clip.findViewById(R.id.tv_max_trim_time).getBottom() <= bar.getTop());
        AppRunner.tap(clip.findViewById(R.id.bt_setting_ok));
        // The split is waited out until isLoading clears, before the tick reads the project.
        idle(() -> !clip.isLoading);
        MediaDatabase back = tick(clip);
        assertEquals(2, back.getClipArray().size());
        assertEquals(2000, back.getClipArray().get(0).endTime);
        // The second half starts strictly after 2000 ms, not at the split point itself.
        assertTrue(back.getClipArray().get(1).startTime > 2000);
        assertEquals(4000, back.getClipArray().get(1).endTime);
    }

    @Test
    public void rotateTurnsTheClip() throws Exception {
        EditorClipActivity clip = openClipEditor();
        AppRunner.tap(clip.findViewById(R.id.edit_clip_rotate));
        ShadowLooper.idleMainLooper();
        // One tap on rotate turns the clip by 90 degrees.
        assertEquals(90, tick(clip).getClipArray().get(0).lastRotation);
    }

    @Test
    public void speedReplacesTheClipWithTheEncodedOne() throws Exception {
        // Speed writes a new encoded file, so storage space is registered first.
        roomOnCard();
        EditorClipActivity clip = openClipEditor();
        AppRunner.tap(clip.findViewById(R.id.edit_clip_ff));
        ShadowLooper.idleMainLooper();
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok));
        // The clip editor swaps its current clip for the encoded file, whose path contains
        // "_ffvideo_", once encoding finishes.
        idle(() -> clip.currentClip.path.contains("_ffvideo_"));
        MediaClip back = tick(clip).getClipArray().get(0);
        assertTrue(back.path, new File(back.path).isFile());
        // speedIndex counts from 0, while the clip's ffVideoRate is one higher.
        assertEquals(clip.speedIndex + 1, back.ffVideoRate);
    }

    @Test
    // The device reads the reversed file's facts from the file itself, as the app moves it into place.
    @org.robolectric.annotation.Config(shadows = stubs.engine.ShadowFileMediaMetadataRetriever.class)
    public void reverseReplacesTheClipWithTheReversedOne() throws Exception {
        // Reversing writes a new file, so storage space is registered first.
        roomOnCard();
        EditorClipActivity clip = openClipEditor();
        AppRunner.tap(clip.findViewById(R.id.edit_clip_reverse));
        ShadowLooper.idleMainLooper();
        AppRunner.tap(clip.findViewById(R.id.bt_setting_ok));
        // The test waits until the current clip is marked reversed before taking the result.
        idle(() -> clip.currentClip.isVideoReverse);
        MediaClip back = tick(clip).getClipArray().get(0);
        assertTrue(back.path, back.path.contains("_reversevideo_") && new File(back.path).isFile());
    }

    @Test
    public void photoDurationDraggedInThePanelIsKept() throws Exception {
        // The lambda swaps the video clip for a single 80x60 PNG before the editor opens.
        EditorClipActivity clip = openClipEditor(320, 240, 4000, db -> {
            // nanoTime gives each photo its own file name.
            File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + System.nanoTime() + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            db.getClipArray().clear();
            // addClip returns 0 when the clip is added; the same check is made in openEditor.
            assertEquals(0, db.addClip(photo.getPath(), "image", true));
        });
        AppRunner.tap(clip.findViewById(R.id.edit_clip_duration));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        android.widget.SeekBar bar = clip.findViewById(R.id.seekbar_editor_clip_duration);
        // The tap lands 60% of the way along the track, inside the bar's left and right padding.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.6f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // The bar's progress counts tenths of a second from 0, hence the +1. A progress of 59
        // would expect 60 × 100 = 6000 ms.
        int seconds10 = bar.getProgress() + 1;
        AppRunner.tap(clip.findViewById(R.id.bt_setting_ok));
        assertEquals(seconds10 * 100, tick(clip).getClipArray().get(0).duration);
    }

    @Test
    public void soundButtonMutesTheProjectMusic() throws Exception {
        org.dradelor.videoeditor.database.SoundEntity music = new org.dradelor.videoeditor.database.SoundEntity();
        // The music starts at a volume of 60, so muting shows as a drop to 0.
        music.musicset_video = 60;
        EditorClipActivity clip = openClipEditor(320, 240, 4000, db -> db.getSoundList().add(music));
        AppRunner.tap(clip.findViewById(R.id.bt_video_sound_mute));
        // The test waits for the mute button to be enabled again before reading the project.
        idle(() -> clip.muteButton.isEnabled());
        assertEquals(0, tick(clip).getSoundList().get(0).musicset_video);
    }

    /** An effect placed on a 1000 x 1000 preview is fitted to this one once; a clip edit and its rebuild leave it so. */
    @Test
    public void effectFromAnotherPreviewSizeKeepsItsPlaceAfterAClipEdit() throws Exception {
        app.timeline.entity.SoundEntity2 fx = new app.timeline.entity.SoundEntity2();
        // The effect sits at the centre of a 1000 x 1000 preview at scale 1, ending at 2.
        fx.endTime = 2;
        fx.fxScale = 1;
        fx.fxModifyViewWidth = fx.fxModifyViewHeight = 1000;
        fx.offset_x = fx.offset_y = 500;
        EditorActivity editor = openEditor(320, 240, 4000, db -> db.addFxU3DEntity(fx));
        // The clip editor is opened and ticked with no edit, so only the rebuild can move the
        // effect.
        EditorClipActivity clip = EditorToolsTest.openTool(editor, "CLICK_ADVACNE_EDIT", EditorClipActivity.class);
        AppRunner.tapMenu(clip, R.id.action_next_tick);
        // The result intent is read before result() and then delivered to the editor, as if the
        // clip editor had returned.
        Intent data = shadowOf(clip).getResultIntent();
        EditorToolsTest.result(clip);
        shadowOf(editor).receiveResult(clip.getIntent(), Activity.RESULT_OK, data);
        // One looper second lets the editor rebuild the project it got back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        app.timeline.entity.SoundEntity2 placed = editor.mediaDatabase.getFxU3DEntityList().get(0);
        // The offset must stay at half the fitted preview's size. On a 600 x 450 preview that is
        // 300, 225 with fxScale 0.45, since min(600, 450) / 1000 = 0.45.
        assertEquals(0.5f, placed.offset_x / placed.fxModifyViewWidth, 0.001f);
        assertEquals(0.5f, placed.offset_y / placed.fxModifyViewHeight, 0.001f);
        assertEquals(Math.min(placed.fxModifyViewWidth, placed.fxModifyViewHeight), placed.fxScale * 1000, 0.01f);
    }

    @Test
    public void cancelInTheTrimPanelDropsTheTypedTrim() throws Exception {
        EditorClipActivity clip = openClipEditor();
        AppRunner.tap(clip.findViewById(R.id.edit_clip_crop));
        AppRunner.tap(clip.findViewById(R.id.bt_trim_time));
        ShadowLooper.idleMainLooper();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_duration_input_end_sec)).setText("02");
        AppRunner.tap(input.findViewById(R.id.bt_dialog_ok));
        ShadowLooper.idleMainLooper();
        assertEquals(2000, clip.currentClip.endTime);
        AppRunner.tap(clip.findViewById(R.id.bt_setting_cancel));
        // Cancel discards the typed trim, and the tick returns the clip's original 4000 ms end.
        assertEquals(4000, tick(clip).getClipArray().get(0).endTime);
    }

    @Test
    public void shortClipIsNotSplitAndBigClipIsNotReversed() throws Exception {
        // A 900 ms clip is too short to split, so editMode stays 0 and a toast explains.
        EditorClipActivity shortClip = openClipEditor(320, 240, 900, null);
        AppRunner.tap(shortClip.findViewById(R.id.edit_clip_split));
        assertEquals(0, shortClip.editMode);
        assertEquals(shortClip.getString(R.string.clip_is_too_short_to_split), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A 2560x1440 clip triggers the 4K reverse refusal, which also leaves editMode at 0.
        EditorClipActivity big = openClipEditor(2560, 1440, 4000, null);
        AppRunner.tap(big.findViewById(R.id.edit_clip_reverse));
        assertEquals(0, big.editMode);
        assertEquals(big.getString(R.string.reverse_4k_video_too_big_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAfterAnEditAsksAndLeavingUnsavedHandsBackTheUntouchedProject() throws Exception {
        EditorClipActivity clip = openClipEditor();
        AppRunner.tap(clip.findViewById(R.id.edit_clip_rotate));
        ShadowLooper.idleMainLooper();
        // After an edit, back must ask instead of finishing.
        clip.onBackPressed();
        assertTrue(!clip.isFinishing());
        // The dialog's OK leaves without saving; its other button saves.
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok));
        ShadowLooper.idleMainLooper();
        assertTrue(clip.isFinishing());
        MediaDatabase back = (MediaDatabase) shadowOf(clip).getResultIntent().getSerializableExtra("serializableImgData");
        // Leaving without saving hands back the project with rotation 0, from before the rotate.
        assertEquals(0, back.getClipArray().get(0).lastRotation);
    }

    @Test
    public void speedWithoutRoomOnTheCardKeepsTheClip() throws Exception {
        // roomOnCard is not called here. The toast below shows the speed change met too little
        // space, and the clip keeps its original path.
        EditorClipActivity clip = openClipEditor();
        String path = clip.currentClip.path;
        AppRunner.tap(clip.findViewById(R.id.edit_clip_ff));
        ShadowLooper.idleMainLooper();
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().contains(clip.getString(R.string.noenough_space_ex)));
        assertEquals(path, tick(clip).getClipArray().get(0).path);
    }

    @Test
    public void sortingDragsAToolBelowTheNextAndTheEditorTakesTheOrder() throws Exception {
        EditorActivity editor = openEditor(320, 240, 4000, null);
        Intent intent = tapTool(editor, "CLICK_ADVACNE_SORTING");
        ConfigSortItemActivity sort = Robolectric.buildActivity(ConfigSortItemActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        String first = sort.sortItems.get(0).getKey();
        String second = sort.sortItems.get(1).getKey();
        androidx.recyclerview.widget.RecyclerView list = sort.recyclerView;
        // The drag starts on the first row's centre.
        View item = list.getChildAt(0);
        float x = item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding the touch for one looper second lets the long press start the row's drag.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 0.15 row heights each carry the finger 1.5 rows down, with event times
            // kept after the hold.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + i * 20, MotionEvent.ACTION_MOVE, x, y + item.getHeight() * 0.15f * i, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, y + item.getHeight() * 1.5f, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tapMenu(sort, R.id.action_next_tick);
        assertTrue(sort.isFinishing());
        // The sort screen's result is delivered to the editor, which must then list the first two
        // tools swapped.
        shadowOf(editor).receiveResult(intent, Activity.RESULT_OK, shadowOf(sort).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals(second, editor.editorPresenter.getItem(0).getKey());
        assertEquals(first, editor.editorPresenter.getItem(1).getKey());
    }

    @Test
    public void settingsTabSetsSquareBlackBackgroundAndMusicFadeOnTheProject() throws Exception {
        EditorActivity editor = openEditor(320, 240, 4000, null);
        // The fade setting is read first, because its tap toggles it and the end check compares
        // against the flip.
        boolean fade = app.export2.UserPrefs.isEditorMusicFadeEnabled(editor);
        AppRunner.tap(editor.findViewById(R.id.toolbox_setting_cloud_eye));
        AppRunner.tap(editor.findViewById(R.id.ll_settings_resolution_cloud_eye));
        Dialog ratio = ShadowDialog.getLatestDialog();
        AppRunner.tap(ratio.findViewById(R.id.ll_settings_square_mode));
        AppRunner.tap(ratio.findViewById(R.id.bt_dialog_ok));
        AppRunner.tap(editor.findViewById(R.id.ll_settings_background_cloud_eye));
        Dialog colours = ShadowDialog.getLatestDialog();
        // rb_2's label is checked to be black before tapping it, so the background_color value 2
        // refers to black.
        assertEquals(editor.getString(R.string.setting_video_background_black), ((android.widget.TextView) colours.findViewById(R.id.rb_2)).getText().toString());
        AppRunner.tap(colours.findViewById(R.id.rb_2));
        AppRunner.tap(colours.findViewById(R.id.bt_dialog_ok));
        AppRunner.tap(editor.findViewById(R.id.ll_settings_music_cloud_eye));
        Dialog music = ShadowDialog.getLatestDialog();
        AppRunner.tap(music.findViewById(R.id.sb_setting_music_fade));
        AppRunner.tap(music.findViewById(R.id.bt_dialog_ok));
        // Square mode is videoMode 1, and the music fade preference has flipped.
        assertEquals(1, editor.mediaDatabase.videoMode);
        assertEquals(2, editor.mediaDatabase.background_color);
        assertEquals(!fade, app.export2.UserPrefs.isEditorMusicFadeEnabled(editor));
    }

    @Test
    public void photoDurationTypedInTheSettingsTabAfterALoneDotAndMinusIsKept() throws Exception {
        EditorActivity editor = openEditor(320, 240, 4000, db -> {
            File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo" + System.nanoTime() + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // The lambda replaces the video with one photo, whose duration the settings tab edits.
            db.getClipArray().clear();
            assertEquals(0, db.addClip(photo.getPath(), "image", true));
        });
        AppRunner.createSurfaces(editor);
        // The editor's clip indexer must exist before the duration setting is used.
        idle(() -> editor.clipIndexer != null);
        AppRunner.tap(editor.findViewById(R.id.toolbox_setting_cloud_eye));
        AppRunner.tap(editor.findViewById(R.id.ll_settings_duration_cloud_eye));
        // The user drags the duration bar to its end, which asks for a typed duration.
        android.widget.SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekbar_duration_bottom);
        AppRunner.assertOnScreen(bar);
        // The drag ends 1 px inside the bar's right edge.
        float end = bar.getWidth() - 1;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, end, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, end, bar.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText field = input.findViewById(R.id.dialog_edit);
        field.setText(".");
        // A lone dot counts as the 10 s default, so minus gives 9 s.
        AppRunner.tap(input.findViewById(R.id.iv_minus));
        assertEquals("9.0", field.getText().toString());
        AppRunner.tap(input.findViewById(R.id.bt_dialog_ok));
        // The 9.0 s in the field becomes 9000 ms on the photo clip.
        assertEquals(9000, editor.mediaDatabase.getClipArray().get(0).duration);
    }

    @Test
    public void previewPlaysTheProjectAndHandsItBack() throws Exception {
        EditorActivity editor = openEditor(320, 240, 4000, null);
        AppRunner.tap(editor.findViewById(R.id.bt_video_fullscreen));
        Intent intent = shadowOf(editor).getNextStartedActivity();
        // After setup, the window gets focus as a shown screen would.
        EditorPreviewActivity preview = Robolectric.buildActivity(EditorPreviewActivity.class, intent).setup().windowFocusChanged(true).get();
        AppRunner.createSurfaces(preview);
        // Two looper seconds let the preview open the project and begin playing, if the editor was
        // playing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View play = preview.findViewById(R.id.bt_video_play);
        if (!preview.player.isPlaying()) {
            // The editor had stopped playing, so the preview opens paused: the user taps play.
            AppRunner.tap(play);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(preview.player.isPlaying());
        // The controls that showed with the play stay long enough for the user to tap pause.
        AppRunner.tap(play);
        assertFalse(preview.player.isPlaying());
        // The test needs two back presses before the preview is finishing.
        preview.onBackPressed();
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        MediaDatabase back = (MediaDatabase) shadowOf(preview).getResultIntent().getSerializableExtra("serializableImgData");
        // The project handed back still points at the editor's clip file.
        assertEquals(editor.mediaDatabase.getClipArray().get(0).path, back.getClipArray().get(0).path);
    }

    @Test
    public void timeMovesOnAfterATouchOnTheTimeBar() throws Exception {
        // The editor opens with EditorToolsTest's default project.
        EditorActivity editor = EditorToolsTest.openEditor();
        AppRunner.createSurfaces(editor);
        ShadowLooper.idleMainLooper();
        // While the project plays, the user touches the time bar at its start and lets go.
        View bar = editor.findViewById(R.id.editor_seekbar);
        AppRunner.assertOnScreen(bar);
        long t = SystemClock.uptimeMillis();
        // The finger goes down and up at x = 0, the start of the time bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 0, bar.getHeight() / 2f, 0));
        android.widget.TextView time = editor.findViewById(R.id.tx_bar_1);
        // The label reading 00:01 shows playback moved one second past the touched start.
        idle(() -> "00:01".equals(time.getText().toString()));
    }

    @Test
    public void blankClipDrawnInThePaintScreenIsAddedToTheProject() throws Exception {
        // The drawn clip is written to storage, so space is registered first.
        roomOnCard();
        EditorClipActivity clip = openClipEditor();
        // The add cell sits at the clip list's last index.
        int add = clip.clipDatabase.getClipArray().size() - 1;
        AppRunner.tapItem(clip.storyBoardView.getSortClipGridView(), add);
        ShadowLooper.idleMainLooper();
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rv_add_blank_clips_editor));
        Intent intent = shadowOf(clip).getNextStartedActivity();
        PaintNewClipActivity paint = Robolectric.buildActivity(PaintNewClipActivity.class, intent).setup().get();
        long t = SystemClock.uptimeMillis();
        // A short three-point stroke gives the painted clip some content.
        paint.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        paint.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        paint.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 80, 60, 0));
        AppRunner.tapMenu(paint, R.id.action_next_tick);
        // The tick saves the drawing, and the test waits until the paint screen is finishing.
        idle(paint::isFinishing);
        // The result is delivered to the clip editor with result code 1.
        shadowOf(clip).receiveResult(intent, 1, shadowOf(paint).getResultIntent());
        ShadowLooper.idleMainLooper();
        MediaDatabase back = tick(clip);
        assertEquals(2, back.getClipArray().size());
        File drawn = new File(back.getClipArray().get(1).path);
        // The new clip's file must be in a PaintClip folder and be non-empty.
        assertTrue(drawn.getPath(), drawn.getParent().endsWith("PaintClip") && drawn.length() > 0);
    }

    @Test
    public void pinchInZoomModeCropsTheClip() throws Exception {
        EditorClipActivity clip = openClipEditor();
        AppRunner.tap(clip.findViewById(R.id.edit_clip_zoom));
        ShadowLooper.idleMainLooper();
        View zoom = clip.zoomImageView;
        float cx = zoom.getWidth() / 2f;
        float cy = zoom.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The first finger goes down 20 px left of centre, then a second goes down 20 px right of
        // it. The shift in the action encodes pointer index 1.
        zoom.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, cx - 20, cy));
        zoom.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy));
        // Five moves spread the fingers 10 px outward each, from 40 px apart to 140 px apart.
        for (int i = 1; i <= 5; i++) {
            zoom.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, cx - 20 - 10 * i, cy, cx + 20 + 10 * i, cy));
        }
        zoom.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 70, cy, cx + 70, cy));
        zoom.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, cx - 70, cy));
        // Tapping zoom again leaves zoom mode, which applies the crop to the clip.
        AppRunner.tap(clip.findViewById(R.id.edit_clip_zoom));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MediaClip back = tick(clip).getClipArray().get(0);
        assertTrue(back.isZoomClip);
        // Spreading the fingers zooms in, so the kept area is smaller than the 320x240 frame.
        assertTrue(back.adjustWidth + "x" + back.adjustHeight, back.adjustWidth > 0 && back.adjustWidth < 320 && back.adjustHeight < 240);
    }

    @Test
    public void backgroundPickedInTheEditorIsAutosavedToTheDraft() throws Exception {
        EditorActivity editor = openEditor(320, 240, 4000, null);
        draft.DraftBoxManager drafts = com.obsavel.videoeditor.VideoEditorApplication.getInstance().getDraftBoxManager();
        // The first autosave must have written the draft file before the background changes.
        idle(() -> drafts.draft != null && new File(drafts.draft.filePath).isFile());
        AppRunner.tap(editor.findViewById(R.id.toolbox_setting_cloud_eye));
        AppRunner.tap(editor.findViewById(R.id.ll_settings_background_cloud_eye));
        Dialog colours = ShadowDialog.getLatestDialog();
        AppRunner.tap(colours.findViewById(R.id.rb_2));
        AppRunner.tap(colours.findViewById(R.id.bt_dialog_ok));
        // The autosave writes on its own thread: a file read while it is being written loads as null.
        java.util.function.Supplier<MediaDatabase> saved = () -> {
            draft.DraftBoxEntity d = drafts.loadDraft(drafts.draft.filePath);
            return d == null ? null : d.previewProjectDatabase;
        };
        // The draft is reloaded until it shows background_color 2. A null load means the file was
        // read mid-write, and the loop keeps trying.
        idle(() -> { MediaDatabase m = saved.get(); return m != null && m.background_color == 2; });
        assertEquals(editor.mediaDatabase.getClipArray().get(0).path, saved.get().getClipArray().get(0).path);
    }

    // --- helpers ---

    /** A touch event with one pointer per (x, y) pair. */
    private static MotionEvent touch(long t, int action, float... xy) {
        // Each (x, y) pair makes one pointer, so n is half the argument count and an odd last
        // value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids are 0 to n-1, matching the pointer index used in the action.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The down time is t and the event time is now, with no meta or button state, a precision
        // of 1 and source 0.
        return MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** The device's storage has 256 MB free. */
    private static void roomOnCard() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // 1 << 20 blocks are registered in total, with half of them, 1 << 19, free and available.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    private static void idle(BooleanSupplier done) throws InterruptedException {
        // The loop polls up to 100 times. Each round runs 100 ms of looper time and sleeps 50 ms
        // for real, so other threads can post back.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // A last idle runs anything posted during the final sleep before the check.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Taps the tick; returns the project the clip editor hands back. */
    private static MediaDatabase tick(EditorClipActivity clip) {
        AppRunner.tapMenu(clip, R.id.action_next_tick);
        // EditorToolsTest.result reads the project from the finished clip editor's result.
        return EditorToolsTest.result(clip);
    }

    private static EditorClipActivity openClipEditor() throws IOException {
        return openClipEditor(320, 240, 4000, null);
    }

    /**
     * The lambda runs before the editor starts, so the editor opens with the changed project.
     */
    private static EditorClipActivity openClipEditor(int w, int h, int durationMs, java.util.function.Consumer<MediaDatabase> project) throws IOException {
        return EditorToolsTest.openTool(openEditor(w, h, durationMs, project), "CLICK_ADVACNE_EDIT", EditorClipActivity.class);
    }

    static EditorActivity openEditor(int w, int h, int durationMs, java.util.function.Consumer<MediaDatabase> project) throws IOException {
        // The SDK gets an application id, and its init provider is set up below, so the editor can
        // start.
        com.facebook.FacebookSdk.setApplicationId("0");
        // The audio, voice and sound-effect services are made bindable, so the editor's bind calls
        // succeed.
        bindable(com.obsavel.videoeditor.service.AudioClipService.class);
        bindable(com.obsavel.videoeditor.service.VoiceClipService.class);
        bindable(com.obsavel.videoeditor.service.FxSoundService.class);
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.milelia.screenrecorder.capture.FacebookInitProvider");
        // nanoTime gives each test's clip its own file in the app's files directory.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip" + System.nanoTime() + ".mp4");
        writeMp4(video, w, h, durationMs, 100);
        stubs.engine.MediaFacts.register(video.getPath());
        // The device's extractor sees the clip's picture track; its decoder gives the first frame.
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(video.getPath()),
                android.media.MediaFormat.createVideoFormat("video/avc", w, h), new byte[64]);
        // The metadata retriever returns a blank frame of the clip's size at time 0.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(org.robolectric.shadows.util.DataSource.toDataSource(video.getPath()),
                0, android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888));
        MediaDatabase db = new MediaDatabase(video.getParent(), com.obsavel.videoeditor.VideoEditorApplication.projectPath);
        // addClip returns 0 when the video is added as the project's only clip.
        assertEquals(0, db.addClip(video.getPath(), "image/video", true));
        if (project != null) {
            project.accept(db);
        }
        // EditorToolsTest.startEditor builds the editor with this project and clip, and get()
        // returns the activity.
        return EditorToolsTest.startEditor(db, video).get();
    }
}

