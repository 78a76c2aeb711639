package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Environment;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.audio.FileManager;
import app.state.ActivityUtil;
import com.android.billingclient.api.StandInPlayStore;
import stubs.engine.MediaFacts;

/**
 * An edited project of real clips exports through the engine to a video file that the result screen offers.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    /** A fresh process on a device: no export running, no tap just made. */
    @Before
    public void freshProcess() throws Exception {
        VideoToolsTest.freshDevice();
        // The app's server and the store, which sells the subscriptions; nothing is owned.
        backend = new org.dradelor.videoeditor.server.BackendServer(new File("stubs/server-data"));
        backend.start(0);
        System.setProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY, backend.getBase());
        StandInPlayStore.reset();
        for (String[] p : new String[][] {{"mobirecorder.month.3", "P1M"}, {"mobirecorder.year.3", "P1Y"}}) {
            StandInPlayStore.addProduct("{\"productId\":\"" + p[0] + "\",\"type\":\"subs\",\"subscriptionOfferDetails\":"
                    + "[{\"offerIdToken\":\"t-" + p[0] + "\",\"pricingPhases\":[{\"formattedPrice\":\"$9.99\","
                    + "\"priceAmountMicros\":9990000,\"priceCurrencyCode\":\"USD\",\"billingPeriod\":\"" + p[1] + "\"}]}]}");
        }
    }

    private org.dradelor.videoeditor.server.BackendServer backend;

    @org.junit.After
    public void stopServer() {
        backend.stop();
        System.clearProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY);
    }

    /** For the other export classes: each test runs on the fresh device of {@link #freshProcess}, its server stopped after. */
    static org.junit.rules.TestRule device() {
        ExportTest device = new ExportTest();
        return new org.junit.rules.ExternalResource() {
            @Override
            protected void before() throws Throwable {
                device.freshProcess();
            }

            @Override
            protected void after() {
                device.stopServer();
            }
        };
    }

    @Test
    public void editedProjectExportsToAVideoListedInMyStudioAndTheResultScreenOffersIt() throws Exception {
        ShareResultActivity result = exportFromEditor(R.id.ll_fast_mode, 3000);
        String out = result.getIntent().getStringExtra("path");
        assertTrue(out, out.startsWith(FileManager.getOutputDirPath()) && out.endsWith(".mp4") && new File(out).length() > 0);
        boolean listed = false;
        for (Object row : VideoEditorApplication.getInstance().getMediaDB().queryPage(0, 50)) {
            listed |= out.equals(((app.video.VideoInfo) row).filePath);
        }
        assertTrue("listed in My Studio", listed);
        assertEquals("the unpaid export's watermark", 1, exportScreen.exportTask.timelineData.waterMarkStickerList.size());
    }

    @Test
    public void gifModeSendsAProjectOverThirtySecondsBackToTheClipEditor() throws Exception {
        Activity back = openShareAndTap(R.id.ll_gif_mode, 31000);
        assertEquals(EditorClipActivity.class, back.getClass());
        assertEquals(back.getString(R.string.gif_time_limited), ShadowToast.getTextOfLatestToast());
    }

    /** The export screen that {@link #exportFromEditor} went through last. */
    static FullScreenExportActivity exportScreen;

    /** Opens the editor on two real clips, exports with the mode tapped in the share screen; returns the result screen. */
    static ShareResultActivity exportFromEditor(int mode, int clipMs) throws Exception {
        Activity shown = openShareAndTap(mode, clipMs);
        while (!(shown instanceof ShareResultActivity)) {
            exportScreen = shown instanceof FullScreenExportActivity ? (FullScreenExportActivity) shown : exportScreen;
            shown = waitForNextScreen();
        }
        return (ShareResultActivity) shown;
    }

    /**
     * Opens the editor on two real clips, taps export and, in the share screen, the mode; a paid
     * mode first takes the user through the paywall, where the user buys. Returns the next screen.
     */
    static Activity openShareAndTap(int mode, int clipMs) throws Exception {
        org.robolectric.android.controller.ActivityController<EditorActivity> editorScreen = openEditor(
                clip("beach-" + System.nanoTime() + ".mp4", 640, 360, clipMs, clipMs / 40),
                clip("dinner-" + System.nanoTime() + ".mp4", 640, 360, 2000, 50));
        EditorActivity editor = editorScreen.get();
        AppRunner.createSurfaces(editor); // the preview plays
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("playing", editor.videoPlayer.isPlaying());
        AppRunner.tapMenu(editor, R.id.action_export);
        Activity share = waitForNextScreen();
        editorScreen.pause().stop(); // the share screen covers the editor
        assertEquals(ShareActivity.class, share.getClass());
        Activity next = chooseMode(share, mode);
        if (next instanceof GoogleVipBuyActivity) {
            for (int i = 0; i < 60; i++) { // the paywall loads its products from the server and the store
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            StandInPlayStore.buyNextFlow(true);
            AppRunner.tap(next.findViewById(R.id.rl_vip_buy_continue));
            for (int i = 0; i < 40 && !ActivityUtil.isVip(next); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertTrue("bought", ActivityUtil.isVip(next));
            next = chooseMode(share, mode);
        }
        return next;
    }

    /** In the share screen the user taps Save, then in the modes dialog the mode; returns the next screen. */
    static Activity chooseMode(Activity share, int mode) throws InterruptedException {
        return show(chooseModeIntent(share, mode));
    }

    /** A second passes on the clock and on the device's uptime. */
    private static void waitASecond() throws InterruptedException {
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    /** Taps Save and the mode as {@link #chooseMode} does; returns the intent of the screen that opens. */
    public static Intent chooseModeIntent(Activity share, int mode) throws InterruptedException {
        waitASecond(); // each tap a second apart, past the app's double-tap guards
        AppRunner.tap(share.findViewById(R.id.btn_save_to_my_studio));
        waitASecond();
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(mode));
        return nextIntent();
    }


    // ---- helpers (also used by app.listeners.ExportModeTest) ----

    /** Opens the editor with a project of the clips, with the intent the chooser builds. */
    static org.robolectric.android.controller.ActivityController<EditorActivity> openEditor(File... clips) throws InterruptedException {
        com.facebook.FacebookSdk.setApplicationId("0"); // the manifest's Facebook app id entry is not there yet
        AppRunner.startProviders();
        // The system creates each bound audio service and hands its own binder to the screen.
        EditorToolsTest.bindable(com.obsavel.videoeditor.service.AudioClipService.class);
        EditorToolsTest.bindable(com.obsavel.videoeditor.service.VoiceClipService.class);
        EditorToolsTest.bindable(com.obsavel.videoeditor.service.FxSoundService.class);
        MediaDatabase project = new MediaDatabase(clips[0].getParent(), VideoEditorApplication.projectPath);
        for (File f : clips) {
            assertEquals(0, project.addClip(f.getPath(), "image/video", true));
        }
        return EditorToolsTest.startEditor(project, clips);
    }

    /** Writes a small real MP4 (one picture track of w x h, durationMs, frames) on the device and registers its facts. */
    public static File clip(String name, int w, int h, int durationMs, int frames) throws IOException {
        return clip(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name), w, h, durationMs, frames);
    }

    /** Writes the MP4 {@code f} and registers its facts; the device's card is mounted with free space. */
    public static File clip(File f, int w, int h, int durationMs, int frames) throws IOException {
        f.getParentFile().mkdirs();
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, durationMs, 0, 0, 0, 0), matrix, ints(w << 16, h << 16));
        byte[] mdhd = box("mdhd", ints(0, 0, 0, 1000, durationMs, 0));
        byte[] stsz = box("stsz", ints(0, 64, frames));
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(box("ftyp", "isom".getBytes(), ints(0), "isom".getBytes()));
            out.write(box("mdat", new byte[64 * frames]));
            out.write(box("moov", box("trak", tkhd, box("mdia", mdhd, box("minf", box("stbl", stsz))))));
        }
        MediaFacts.register(f.getPath());
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(f.getPath()), MediaFormat.createVideoFormat("video/avc", w, h), new byte[64]);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        return f;
    }

    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        for (int v : values) {
            d.writeInt(v);
        }
        return b.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int size = 8;
        for (byte[] p : parts) {
            size += p.length;
        }
        b.write(ints(size));
        b.write(type.getBytes());
        for (byte[] p : parts) {
            b.write(p);
        }
        return b.toByteArray();
    }

    /** Runs the main looper until an activity is started (the export runs on its own thread); shows it. */
    public static Activity waitForNextScreen() throws InterruptedException {
        return show(nextIntent());
    }

    /** Runs the main looper until an activity is started; returns its intent. */
    static Intent nextIntent() throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        throw new AssertionError("no screen started; toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Shows the started activity, its window focused and the surfaces of its SurfaceViews created, as the system does. */
    static Activity show(Intent next) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity shown = Robolectric.buildActivity(cls, next).setup().windowFocusChanged(true).get();
            ShadowLooper.idleMainLooper();
            AppRunner.createSurfaces(shown);
            return shown;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
