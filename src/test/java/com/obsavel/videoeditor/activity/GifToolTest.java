package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.capture.ui.GifPopupWindow;
import app.material.HomeFragment;
import stubs.engine.ShadowMainActivity;

/** The GIF tool takes a video chosen on the device to a GIF file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class GifToolTest {
    @Rule
    public final org.junit.rules.TestRule device = ExportTest.device();

    @Test
    public void gifFromVideoWritesTheGif() throws Exception {
        File video = EditorChooseTest.deviceVideo("Camera", "jump.mp4");
        EditorToolsTest.writeMp4(video, 320, 240, 8000, 200); // an 8 s video
        stubs.engine.MediaFacts.register(video.getPath());
        VideoToolsTest.clip("room.mp4", 320, 240, 4000, 100); // a mounted card with free space
        com.facebook.FacebookSdk.setApplicationId("0");
        // The GIF menu of the editor home's banner: the user picks "from a video".
        AppRunner.tap(gifMenuFromHomeBanner().newButton);
        Intent toChooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("gif_video", toChooser.getStringExtra("editortype"));
        EditorChooseActivityTab chooser = Robolectric.buildActivity(EditorChooseActivityTab.class, toChooser).setup().get();
        EditorChooseTest.chooseFirstFile(chooser);
        Intent toTrim = EditorChooseTest.waitForStart(chooser);
        assertEquals(GifTrimActivity.class.getName(), toTrim.getComponent().getClassName());
        assertEquals(video.getPath(), ((org.dradelor.videoeditor.database.MediaDatabase) toTrim.getSerializableExtra("serializableImgData"))
                .getClipArray().get(0).path);
        GifTrimActivity trim = Robolectric.buildActivity(GifTrimActivity.class, toTrim).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppRunner.createSurfaces(trim); // its preview, put in place
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The user drags the trim bar's end handle from the bar's right end to about 3 s, taps OK and the check mark.
        View bar = trim.findViewById(R.id.clip_video_seekbar);
        AppRunner.assertOnScreen(bar);
        EditorClipTest.dragEndHandle(bar, bar.getWidth() * 3 / 8f);
        AppRunner.tap(trim.findViewById(R.id.bt_setting_ok));
        AppRunner.createSurfaces(trim);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tapMenu(trim, R.id.action_next_tick);
        Activity shown = VideoToolsTest.waitForNextScreen();
        // The export screen gets the clip with the dragged range.
        org.dradelor.videoeditor.database.MediaClip sent = ((org.dradelor.videoeditor.database.MediaDatabase)
                shown.getIntent().getSerializableExtra("serializableImgData")).getClipArray().get(0);
        assertEquals(0, sent.startTime);
        assertEquals(3000, sent.endTime, 150);
        AppRunner.createSurfaces(shown);
        while (!(shown instanceof ShareActivity)) {
            shown = VideoToolsTest.waitForNextScreen();
            // The system creates the surfaces of the SurfaceViews the screen shows.
            AppRunner.createSurfaces(shown);
        }
        String out = ((ShareActivity) shown).videoPath;
        assertTrue(out, out.endsWith(".gif") && new File(out).length() > 0);
    }

    /** The editor home, its banners from the server shown: the user taps the GIF banner; returns the menu it opens. */
    static GifPopupWindow gifMenuFromHomeBanner() throws InterruptedException {
        Activity home = AppRunner.launchAndFollow(SplashActivity.class, null, 4);
        HomeFragment f = (HomeFragment) ((MainActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_layout);
        android.widget.ViewFlipper banner = f.advFlipper;
        // The banners turn by themselves: the user waits for the GIF one.
        for (int i = 0; i < 100 && (banner.getChildCount() == 0
                || !"MainActivity@gifTrim".equals(f.advertList.get(banner.getDisplayedChild()).getAdvert_activity())); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        AppRunner.assertOnScreen(banner);
        // The banner takes the touch itself: a finger down and up at its middle.
        long now = android.os.SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, 0, banner.getWidth() / 2f, banner.getHeight() / 2f, 0));
        banner.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 80, 1, banner.getWidth() / 2f, banner.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
        return (GifPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void gifOfAClipLongerThan30SecondsIsRefused() throws Exception {
        File video = VideoToolsTest.clip("long.mp4", 320, 240, 40000, 1000);
        com.facebook.FacebookSdk.setApplicationId("0");
        AppRunner.startProviders();
        org.dradelor.videoeditor.database.MediaDatabase project = new org.dradelor.videoeditor.database.MediaDatabase(
                video.getParent(), com.obsavel.videoeditor.VideoEditorApplication.projectPath);
        assertEquals(0, project.addClip(video.getPath(), "video", true));
        Intent toTrim = new Intent(RuntimeEnvironment.getApplication(), GifTrimActivity.class)
                .putExtra("serializableImgData", project).putExtra("editorClipIndex", 0)
                .putExtra("glWidthEditor", 360).putExtra("glHeightEditor", 270).putExtra("load_type", "video");
        GifTrimActivity trim = Robolectric.buildActivity(GifTrimActivity.class, toTrim).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppRunner.createSurfaces(trim); // its preview, put in place
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.tapMenu(trim, R.id.action_next_tick);
        assertEquals(trim.getString(R.string.set_duration_10), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!trim.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
