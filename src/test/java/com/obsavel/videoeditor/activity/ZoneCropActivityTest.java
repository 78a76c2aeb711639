/*
 * Drives the app under Robolectric from the recorder home through the Tools tab and the video
 * chooser into ZoneCropActivity. There it picks a crop ratio and then either follows the export
 * through the share screen to its result, or checks that the subscription guide appears instead.
 * Each test starts a BackendServer over stub data, publishes its base under
 * ConfigServer.SERVER_PROPERTY and resets StandInPlayStore; tearDown undoes all three.
 * openZoneCrop pauses the Choreographer, so after it every step must move the main looper's clock
 * for frames to run, which show and nextScreen do for each new screen.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.billingclient.api.StandInPlayStore;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.state.ActivityUtil;

/** The Tools tab's crop tile: a chosen video is cropped in the zone crop screen and exported. */
@RunWith(RobolectricTestRunner.class)
public class ZoneCropActivityTest {
    private org.dradelor.videoeditor.server.BackendServer backend;

    @Before
    public void freshProcess() throws Exception {
        VideoToolsTest.freshDevice();
        // Each test gets its own server over the stubs/server-data folder; tearDown stops it.
        backend = new org.dradelor.videoeditor.server.BackendServer(new File("stubs/server-data"));
        backend.start(0);
        // Publishing the base under this property points the test's backend requests at the local
        // server; tearDown clears it again.
        System.setProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY, backend.getBase());
        StandInPlayStore.reset();
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY);
        StandInPlayStore.reset();
        // Undoes the pause set in openZoneCrop, so a later test does not start with frames that
        // advance only as the clock moves.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void cropTileCropsTheChosenVideoAndExportsIt() throws Exception {
        // The subscription is owned before openZoneCrop(true), whose restore step then finds it
        // and must make the app report VIP; the second test shows that export is refused without
        // this.
        StandInPlayStore.own("mobirecorder.year.3", "subs");
        ZoneCropActivity crop = openZoneCrop(true);
        AppRunner.tap(crop.findViewById(R.id.rb_zone_crop_one_ratio_one));
        // With the Choreographer paused, the frames and posted work a tap causes run only while
        // the looper's clock is moved, hence 100 ms after each tap.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AppRunner.tap(crop.cropButton);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A 1:1 window over the 320x240 frame: the middle 240x240.
        assertCrop(crop.mediaDatabase.getClip(0));

        tapExport(crop);
        Activity share = nextScreen();
        assertEquals(ShareActivity.class, share.getClass());
        assertEquals("zone_crop", share.getIntent().getStringExtra("zone_crop_activity"));
        // The share screen receives the cropped MediaDatabase as a serializable extra, and the
        // same crop window must survive into it.
        assertCrop(((MediaDatabase) share.getIntent().getSerializableExtra("serializableImgData")).getClip(0));
        AppRunner.tap(share.findViewById(R.id.btn_save_to_my_studio));
        // Saving opens a dialog of export modes, and the latest dialog is taken to be that one.
        Dialog modes = ShadowDialog.getLatestDialog();
        Thread.sleep(1100); // past the share screen's double-tap guard
        AppRunner.tap(modes.findViewById(R.id.ll_fast_mode));
        Activity shown = nextScreen();
        // Other screens may start on the way; each nextScreen call shows the next one until
        // ShareResultActivity appears, and nextScreen's own limit ends the wait if nothing starts.
        while (!(shown instanceof ShareResultActivity)) {
            shown = nextScreen();
        }
        String out = shown.getIntent().getStringExtra("path");
        // The path is the failure message, so an empty or missing output file is named;
        // File.length is 0 for a missing file.
        assertTrue(out, new File(out).length() > 0);
        assertEquals("zone_crop", ((ShareResultActivity) shown).zoneCropActivity);
    }

    @Test
    public void exportWithoutSubscriptionOffersItAndExportsNothing() throws Exception {
        // Without the restore step the app is not VIP, so the export below is expected to be
        // refused.
        ZoneCropActivity crop = openZoneCrop(false);
        AppRunner.tap(crop.findViewById(R.id.rb_zone_crop_free));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        AppRunner.tap(crop.cropButton);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        tapExport(crop);
        // No export starts: the crop's subscription guide is shown instead.
        assertNull(shadowOf(crop).getNextStartedActivity());
        // The latest dialog must be the guide, and it must show the crop-specific unlock text.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals(crop.getString(R.string.str_vip_unlock_crop),
                ((android.widget.TextView) guide.findViewById(R.id.tv_vip_guide_icon_desc)).getText().toString());
    }

    /** Runs the looper (the export works on its own threads) until a screen is started; shows it. */
    private static Activity nextScreen() throws Exception {
        // Each of up to 800 rounds sleeps 20 ms of real time and moves the looper 100 ms, giving
        // the export's background threads at least 16 s; an intent with no component is taken off
        // the queue and skipped.
        for (int i = 0; i < 800; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return show(next);
            }
        }
        throw new AssertionError("no screen started");
    }

    /** Shows the screen as the system does: its window (first frame), focus, the surfaces of its SurfaceViews. */
    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent) throws Exception {
        // The class comes from the name the intent carries, and setup runs the screen through
        // create, start and resume with that intent as its own.
        org.robolectric.android.controller.ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); // frames run as the clock moves (see openZoneCrop)
        // Focus is given only after the first frame, as a device would.
        Activity shown = c.windowFocusChanged(true).get();
        AppRunner.createSurfaces(shown);
        ShadowLooper.idleMainLooper();
        return shown;
    }

    private static void assertCrop(MediaClip clip) {
        // A 1:1 window over the 320x240 frame is limited by the height to 240x240; centred
        // horizontally its left edge is (320 - 240) / 2 = 40 and its top is 0.
        assertEquals(40, clip.topleftXLoc);
        assertEquals(0, clip.topleftYLoc);
        assertEquals(240, clip.adjustWidth);
        assertEquals(240, clip.adjustHeight);
        assertTrue(clip.isOperateZoneClip);
    }

    /** The tick shown after the crop: its action view's text is what the user taps. */
    private static void tapExport(ZoneCropActivity crop) {
        AppRunner.tap(crop.optionsMenu.findItem(R.id.action_next_tick).getActionView().findViewById(R.id.action_item_text));
    }

    /** Recorder home (restoring the owned subscription first if asked) → Tools → crop → a video → Next. */
    private static ZoneCropActivity openZoneCrop(boolean restore) throws Exception {
        // nanoTime in the name keeps every test's video file distinct.
        File video = EditorChooseTest.deviceVideo("Camera", "crop-" + System.nanoTime() + ".mp4");
        // The picture the device's decoder gives at 1 s, the frame the crop screen shows.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getPath()), 1000000,
                Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        com.facebook.FacebookSdk.setApplicationId("0");
        // Each of the three services is created for real and its binder registered for an intent
        // naming it, so the app's bindService calls to them connect.
        for (Class<? extends android.app.Service> cls : java.util.Arrays.asList(com.obsavel.videoeditor.service.AudioClipService.class,
                com.obsavel.videoeditor.service.VoiceClipService.class, com.obsavel.videoeditor.service.FxSoundService.class)) {
            android.content.ComponentName name = new android.content.ComponentName(RuntimeEnvironment.getApplication(), cls);
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name),
                    name, Robolectric.buildService(cls).create().get().onBind(new Intent()));
        }
        Activity home = AppRunner.launchAndFollow(RecorderSplashActivity.class, null, 6);
        // The home runs endless animations: frames now run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        if (restore) {
            // Restore is reached from the home's settings tab; because it reports at once, isVip
            // can be checked without waiting.
            AppRunner.tap(home.findViewById(R.id.ll_activity_home_navigation_settings));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            AppRunner.tap(home.findViewById(R.id.ll_video_terms_restore)); // reports at once
            assertTrue(ActivityUtil.isVip(home));
        }
        AppRunner.tap(home.findViewById(R.id.ll_activity_home_navigation_tools));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The loop body is empty on purpose: each check of the condition removes one queued
        // intent, so the next read sees only the crop tile's intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens the home started before (not shown in this test)
        }
        AppRunner.tap(home.findViewById(R.id.rl_tool_crop));
        Intent toChooser = shadowOf(home).getNextStartedActivity();
        assertEquals(EditorChooseActivityTab.class.getName(), toChooser.getComponent().getClassName());
        // The chooser is built directly rather than through show, and 100 ms of clock then lays
        // out its folder tab.
        EditorChooseActivityTab chooser = Robolectric.buildActivity(EditorChooseActivityTab.class, toChooser).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // its first frames lay out the folder tab
        // The video made above must be the first file offered, which the path check at the end
        // confirms.
        EditorChooseTest.chooseFirstFile(chooser);
        AppRunner.tap(chooser.nextButton);
        Intent toCrop = EditorChooseTest.waitForStart(chooser);
        assertEquals(ZoneCropActivity.class.getName(), toCrop.getComponent().getClassName());
        // One second of clock lets the crop screen put its preview view in place, and after its
        // surface exists another second lets it draw.
        ZoneCropActivity crop = (ZoneCropActivity) show(toCrop);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.createSurfaces(crop); // the preview that the screen has put in place
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The crop screen must be working on the video created at the start.
        assertEquals(video.getPath(), crop.mediaDatabase.getClip(0).path);
        return crop;
    }
}
