/*
 * Robolectric tests drive the editor's sticker, GIF and drawing tools from the editor's toolbox
 * through to the returned project. Each test opens the editor and a tool with the shared
 * openEditor and openTool helpers, replays the user's taps, touches and file picks, and then
 * checks the list in the MediaDatabase that result hands back. Child screens such as the crop
 * screen and the drawing pad are built by hand from the intents the tool starts. Their result
 * codes and intents are fed back with receiveResult, so every hop between screens is explicit.
 * Background work is awaited with waitMain, which pumps the main looper until a condition holds,
 * and drawFrames runs about a second of frames so a pager settles on its new page.
 */
package com.obsavel.videoeditor.activity;

import static com.obsavel.videoeditor.activity.EditorToolsTest.openEditor;
import static com.obsavel.videoeditor.activity.EditorToolsTest.openTool;
import static com.obsavel.videoeditor.activity.EditorToolsTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import app.material2.MaterialGiphyAdapter;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** Stickers, GIFs and drawings: each opens from the editor's toolbox and lands in the project. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels: the crop and the frame capture read them
public class EditorStickerTest {

    /**
     * Follows a gallery photo through the crop screen into the sticker list. The crop intent from
     * pickGalleryPhoto starts UCropActivity, and its Crop item finishes the screen with RESULT_OK.
     * That result goes back to the sticker tool, and confirming returns a project whose single
     * sticker points at a non-empty file.
     */
    @Test
    public void stickerToolAddsCroppedGalleryPhoto() throws Exception {
        ConfigStickerActivity sticker = openTool(openEditor(), "CLICK_ADVACNE_STICKER", ConfigStickerActivity.class);
        Intent crop = pickGalleryPhoto(sticker);
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The crop view gets its image asynchronously, so the menu tap waits for a drawable;
        // tapping earlier would leave nothing to crop.
        waitMain(ucrop, () -> ucrop.cropImageView.getDrawable() != null);
        AppRunner.tapMenu(ucrop, 1); // the screen's Crop item (MENU_CROP)
        // Cropping also completes off the main flow; the result code is read only after the screen
        // is finishing.
        waitMain(ucrop, ucrop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ucrop).getResultCode());
        // The tool gets exactly what UCropActivity returned, matched against the crop intent it
        // started.
        shadowOf(sticker).receiveResult(crop, Activity.RESULT_OK, shadowOf(ucrop).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tapMenu(sticker, R.id.action_next_tick);
        MediaDatabase back = result(sticker);
        assertEquals(1, back.getStickerList().size());
        assertTrue(new File(back.getStickerList().get(0).path).length() > 0);
    }

    /**
     * Storage reported as removed makes the crop screen finish during setup with RESULT_ERROR. The
     * tool then shows that error's message as a toast and leaves the sticker list empty.
     */
    @Test
    public void photoStickerWithoutStorageEndsInTheCropErrorAndAddsNothing() throws Exception {
        ConfigStickerActivity sticker = openTool(openEditor(), "CLICK_ADVACNE_STICKER", ConfigStickerActivity.class);
        // Changed only after the editor and the tool are open, so the photo pick and the crop run
        // without storage but the editor and tool opened normally.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Intent crop = pickGalleryPhoto(sticker);
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // No waiting is needed here: this error path finishes inside setup().
        assertTrue(ucrop.isFinishing());
        assertEquals(UCropActivity.RESULT_ERROR, shadowOf(ucrop).getResultCode());
        shadowOf(sticker).receiveResult(crop, UCropActivity.RESULT_ERROR, shadowOf(ucrop).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("Both input and output Uri must be specified", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sticker.mediaDatabase.getStickerList().size());
    }

    /**
     * Serves the GIF list from a local BackendServer over stubs/server-data and points the app at
     * it through ConfigServer's system property. A row is downloaded through
     * FileDownloaderService, and its add icon is tapped once the download is done. The test then
     * checks that the project's single GIF sticker uses the downloaded file.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = stubs.engine.ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")
    public void gifToolAddsAGifFromTheOnlineList() throws Exception {
        org.dradelor.videoeditor.server.BackendServer backend = new org.dradelor.videoeditor.server.BackendServer(new File("stubs/server-data"));
        backend.start(0);
        System.setProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY, backend.getBase());
        // The device's storage has room (Robolectric's file systems report none).
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // The device is on Wi-Fi (Robolectric's default network has no type name).
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        // The type name is written by reflection, because the existing comment notes that
        // Robolectric's network has none and this test needs it to read "WIFI".
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(wifi).setConnectionStatus(android.net.NetworkInfo.State.CONNECTED);
        shadowOf(wifi).setAvailableStatus(true);
        shadowOf((android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // The finally block stops the server and clears the property even when an assertion fails,
        // so no later test reaches a stopped server.
        try {
            ConfigGifActivity gif = openTool(openEditor(), "CLICK_ADVACNE_GIF", ConfigGifActivity.class);
            AppRunner.tap(gif.findViewById(R.id.ib_add_sticker_conf_sticker));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The popup's first online tab lists the server's GIFs for "love".
            AppRunner.tap(gif.tabRadioGroup.findViewById(R.id.toolbox_2));
            // The list fills from the server asynchronously; a non-empty adapter is the sign that
            // row 0 exists to be tapped.
            waitMain(gif, () -> gif.gifListAdapter != null && gif.gifListAdapter.getItemCount() > 0);
            // The pager scrolls to the tapped tab's page over the next frames.
            drawFrames(gif.gifPager.getRootView());
            androidx.recyclerview.widget.RecyclerView list = gif.pullLoadView.getRecyclerView();
            // Row 0 is looked up only after drawFrames has laid out the page; a RecyclerView that
            // has not laid out a position returns null here.
            MaterialGiphyAdapter.GiphyViewHolder row = (MaterialGiphyAdapter.GiphyViewHolder) list.findViewHolderForAdapterPosition(0);
            AppRunner.tap(row.downloadButton);
            // The system starts the download service the tap asked for.
            Intent[] download = new Intent[1];
            // Each getNextStartedService call removes one intent from the queue. Intents without a
            // download_bean extra are dropped, and the loop stops at the first match or at an
            // empty queue. waitMain then pumps the looper and tries again.
            waitMain(gif, () -> {
                for (Intent i; download[0] == null
                        && (i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                    download[0] = i.hasExtra("download_bean") ? i : null;
                }
                return download[0] != null;
            });
            // Robolectric does not run started services on its own, so the service is built from
            // the captured intent and its command is run with start id 1.
            Robolectric.buildService(com.obsavel.videoeditor.materialdownload.FileDownloaderService.class, download[0])
                    .create().startCommand(0, 1);
            // The expected path joins getGiphyDir directly to the media id and ".gif", with no
            // separator added.
            File saved = new File(app.audio.FileManager.getGiphyDir() + row.media.getId() + ".gif");
            waitMain(gif, () -> saved.length() > 0);
            // The finished download turns the row's icon into its add icon.
            waitMain(gif, () -> ((MaterialGiphyAdapter.GiphyViewHolder) list.findViewHolderForAdapterPosition(0)).downloadButton.getVisibility() == View.GONE);
            AppRunner.tap(((MaterialGiphyAdapter.GiphyViewHolder) list.findViewHolderForAdapterPosition(0)).downloadStateIcon);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            AppRunner.tapMenu(gif, R.id.action_next_tick);
            MediaDatabase back = result(gif);
            assertEquals(1, back.getGifStickerList().size());
            assertEquals(saved.getPath(), back.getGifStickerList().get(0).path);
        } finally {
            backend.stop();
            System.clearProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY);
        }
    }

    /**
     * Picks two hand-made GIFs from the device and checks how they are timed. long.gif has 3
     * frames of 0.4 s, giving a 1.2 s sticker with 3 cached frames. short.gif lasts 0.4 s, so it
     * plays two loops for 0.8 s but caches 2 frames. The editor then renders both as GIF stickers.
     */
    @Test
    @org.robolectric.annotation.Config(shadows = stubs.engine.ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")
    public void gifToolAddsTheUsersOwnGifsWithTheirFramesAndLengths() throws Exception {
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on other threads would not fail the test by themselves; the handler
        // records the last one, and the test asserts at the end that none occurred.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        EditorActivity editor = openEditor();
        // Surfaces are created for both screens so their previews run; the final render-data
        // checks depend on the editor's preview.
        AppRunner.createSurfaces(editor);
        ConfigGifActivity gif = openTool(editor, "CLICK_ADVACNE_GIF", ConfigGifActivity.class);
        AppRunner.createSurfaces(gif);
        AppRunner.tap(gif.findViewById(R.id.ib_add_sticker_conf_sticker));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tap(gif.tabRadioGroup.findViewById(R.id.toolbox_0));
        drawFrames(gif.gifPager.getRootView());
        // 3 frames of 0.4 s (1.2 s) and 2 frames of 0.2 s (0.4 s), picked from the device.
        File[] gifs = {gifFile(gif, "long.gif", 40, 40, 40), gifFile(gif, "short.gif", 20, 20)};
        for (File file : gifs) {
            AppRunner.tap(gif.localPagerView.findViewById(R.id.get_local_gif));
            // Each pick starts a chooser; the chosen file comes back as a file Uri in the
            // chooser's result data.
            Intent chooser = shadowOf(gif).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            shadowOf(gif).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        AppRunner.tapMenu(gif, R.id.action_next_tick);
        java.util.List<org.dradelor.videoeditor.database.FxStickerEntity> added = result(gif).getGifStickerList();
        assertEquals(2, added.size());
        // gifCache is keyed by the file path with 0 appended as text, e.g. ".../long.gif0".
        assertEquals(3, app.effects.StickerFx.gifCache.get(gifs[0].getPath() + 0).frames.size());
        assertEquals(1.2F, added.get(0).endTime - added.get(0).startTime, 0.01F);
        // Under 1 s the GIF plays whole loops: two of 0.4 s.
        assertEquals(2, app.effects.StickerFx.gifCache.get(gifs[1].getPath() + 0).frames.size());
        assertEquals(0.8F, added.get(1).endTime - added.get(1).startTime, 0.01F);
        // Back in the editor, both are rendered as GIF stickers, not as plain ones.
        shadowOf(editor).receiveResult(gif.getIntent(), shadowOf(gif).getResultCode(), shadowOf(gif).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Both stickers land in stickerEffectList and none in stickerList, which is how GIF
        // stickers are told apart from plain ones.
        assertEquals(2, editor.clipIndexer.timelineData.stickerEffectList.size());
        assertEquals(0, editor.clipIndexer.timelineData.stickerList.size());
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(null, thrown[0]);
    }

    /** A 1x1 GIF with one frame per delay (in 1/100 s). */
    private static File gifFile(Activity activity, String name, int... delays) throws Exception {
        // The file is built in memory: first a fixed leading block, then two blocks for each
        // delay, then a single closing byte. The first block of each pair carries the delay as its
        // fifth byte, and the cast to byte keeps only delays up to 255 intact.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1});
        for (int delay : delays) {
            out.write(new byte[]{0x21, (byte) 0xF9, 4, 0, (byte) delay, 0, 0, 0});
            out.write(new byte[]{0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 0x01, 0});
        }
        out.write(0x3B);
        // The file is written into the activity's files directory so the pick result can point at
        // it with a file Uri.
        File file = new File(activity.getFilesDir(), name);
        java.nio.file.Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /**
     * Draws one stroke on the pad, confirms it, and hands the pad's result to the doodle tool
     * before confirming there too. The saved drawing must be transparent at its bottom-right
     * pixel, which lies away from a stroke from (10,10) to (60,70). The tool's result is then
     * passed to the editor, whose render data must hold the same path.
     */
    @Test
    public void doodleToolAddsTheDrawing() throws Exception {
        Throwable[] thrown = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((th, e) -> thrown[0] = e);
        EditorActivity editor = openEditor();
        ConfigDrawActivity draw = openTool(editor, "CLICK_ADVACNE_DRAW", ConfigDrawActivity.class);
        Intent pad = openDrawPad(draw);
        DrawStickerActivity sticker = Robolectric.buildActivity(DrawStickerActivity.class, pad).setup().get();
        View canvas = sticker.paintView;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, with event times 20 ms apart, so the pad sees
        // one continuous gesture.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 50, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 70, 0));
        AppRunner.tapMenu(sticker, R.id.action_next_tick);
        waitMain(sticker, sticker::isFinishing);
        shadowOf(draw).receiveResult(pad, shadowOf(sticker).getResultCode(), shadowOf(sticker).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tapMenu(draw, R.id.action_next_tick);
        MediaDatabase back = result(draw);
        assertEquals(1, back.getDrawStickerList().size());
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(back.getDrawStickerList().get(0).path);
        // Away from the stroke the drawing is see-through, so the sticker does not cover the video.
        assertEquals(0, android.graphics.Color.alpha(saved.getPixel(saved.getWidth() - 1, saved.getHeight() - 1)));
        // Back in the editor, its preview shows the drawing: it is in the render data.
        shadowOf(editor).receiveResult(draw.getIntent(), shadowOf(draw).getResultCode(), shadowOf(draw).getResultIntent());
        // The result is handled first, and the surfaces are created only after that. The following
        // second of looper time lets the preview pick up the new drawing.
        ShadowLooper.idleMainLooper();
        AppRunner.createSurfaces(editor);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(back.getDrawStickerList().get(0).path, editor.clipIndexer.timelineData.drawStickerList.get(0).path);
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(null, thrown[0]);
    }

    /**
     * Records a short dragged path on a drawing placed from 0 to 2 s and checks that its end is
     * unchanged in both units.
     */
    @Test
    public void drawingMovedAlongAPathKeepsItsEndTime() throws Exception {
        ConfigDrawActivity draw = openTool(openEditor(), "CLICK_ADVACNE_DRAW", ConfigDrawActivity.class);
        Intent pad = openDrawPad(draw);
        DrawStickerActivity sticker = Robolectric.buildActivity(DrawStickerActivity.class, pad).setup().get();
        long t = SystemClock.uptimeMillis();
        sticker.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sticker.paintView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 60, 70, 0));
        AppRunner.tapMenu(sticker, R.id.action_next_tick);
        waitMain(sticker, sticker::isFinishing);
        shadowOf(draw).receiveResult(pad, shadowOf(sticker).getResultCode(), shadowOf(sticker).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The drawing stands from 0 to 2 s.
        org.dradelor.videoeditor.database.FxStickerEntity added = draw.mediaDatabase.getDrawStickerList().get(0);
        // The user presses the drawing's corner handle, which records its path while the video plays, and drags it
        // for a moment: the drawing keeps its end, in seconds and in milliseconds alike.
        com.obsavel.videoeditor.tool.PuzzleItem cell = draw.puzzleView.getTokenList().touchedCell;
        // Bounds are refreshed before reading, so the press lands on the handle's current
        // rectangle.
        cell.updateBounds();
        float x = cell.deleteBounds.centerX(), y = cell.deleteBounds.centerY();
        t = SystemClock.uptimeMillis();
        draw.puzzleView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Three moves of 10 px diagonally, 100 ms apart. Real sleep plus looper time lets playback
        // advance between moves, so the path records distinct moments; the drag ends at +30,+30 at
        // t+400.
        for (int i = 1; i <= 3; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            draw.puzzleView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x + 10 * i, y + 10 * i, 0));
        }
        draw.puzzleView.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + 30, y + 30, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // endTime is in seconds and gVideoEndTime in milliseconds: 2.0 s and 2000 ms are the same
        // end.
        assertEquals(2.0f, added.endTime, 0.001f);
        assertEquals(2000, added.gVideoEndTime);
    }

    @Test
    public void untouchedDrawingPadSavesNothingAndStaysOpen() throws Exception {
        // Storage is set to mounted, so the only reason left for refusing to save is the empty
        // pad.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The pad as the doodle tool starts it (its frame capture is the job's own test).
        Intent pad = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DrawStickerActivity.class)
                .putExtra("glWidthEditor", 320).putExtra("glHeightEditor", 240);
        // The pad is built directly with a 320x240 editor size, so no doodle tool is involved.
        DrawStickerActivity sticker = Robolectric.buildActivity(DrawStickerActivity.class, pad).setup().get();
        AppRunner.tapMenu(sticker, R.id.action_next_tick);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(!sticker.isFinishing());
        assertEquals(sticker.getString(R.string.paintpad_no_operation), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the sticker panel's "my stickers" tab, picks a PNG from the gallery; returns the crop screen's intent. */
    private static Intent pickGalleryPhoto(ConfigStickerActivity sticker) throws Exception {
        // The tap opens the add panel, and the looper runs so the panel is shown before its tab is
        // tapped.
        AppRunner.tap(sticker.findViewById(R.id.ib_add_sticker_conf_sticker));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tap(sticker.emojiPanel.findViewById(R.id.iv_add_emoji_by_phone));
        GridView mine = sticker.emojiPanel.findViewById(R.id.byPhoneListView);
        // The tab's second cell picks a photo from the gallery.
        AppRunner.tapItem(mine, 1);
        Intent chooser = shadowOf(sticker).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A real 80x60 PNG is written, because the crop screen decodes actual pixels under native
        // graphics.
        File photo = new File(sticker.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(sticker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Running the looper lets the tool handle the pick and start the crop screen, which is
        // read next.
        ShadowLooper.idleMainLooper();
        Intent crop = shadowOf(sticker).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    /** Taps "add" on the doodle tool: the preview's frame is taken and the drawing pad asked for. */
    private static Intent openDrawPad(ConfigDrawActivity draw) throws Exception {
        // The system creates the preview's surface; the render loop then takes the frame to draw on.
        AppRunner.createSurfaces(draw);
        AppRunner.tap(draw.findViewById(R.id.ib_add_sticker_conf_draw));
        Intent[] pad = new Intent[1];
        // The condition stores the started intent as a side effect, and once it is set the ||
        // short-circuit stops further polling.
        waitMain(draw, () -> pad[0] != null || (pad[0] = shadowOf(draw).getNextStartedActivity()) != null);
        assertEquals(DrawStickerActivity.class.getName(), pad[0].getComponent().getClassName());
        return pad[0];
    }

    /** Draws a second of frames of {@code window} on a canvas of its size (a ViewPager scrolls to its new page while drawn). */
    static void drawFrames(View window) {
        // The canvas has the window's size, so the window must already be laid out; a zero width
        // or height makes createBitmap throw.
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms each advance about 0.96 s of looper time, drawing the window after
        // each step.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(canvas);
        }
    }

    /** Runs the main looper until {@code done} holds (background tasks post back to it), at most 10 s. */
    static void waitMain(Activity activity, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each sleeping 50 ms of real time for background threads and then
        // running 100 ms of looper time, which is about 10 s of wall time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The condition is checked once more, so a timeout fails with the activity's class name in
        // the message.
        assertTrue("timed out in " + activity.getClass().getSimpleName(), done.getAsBoolean());
    }
}
