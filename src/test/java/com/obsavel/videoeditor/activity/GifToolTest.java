package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.capture.ui.GifPopupWindow;

/** The GIF tool takes a video chosen on the device to a GIF file. */
@RunWith(RobolectricTestRunner.class)
public class GifToolTest {

    @Test
    public void gifFromVideoWritesTheGif() throws Exception {
        File video = EditorChooseTest.deviceVideo("Camera", "jump.mp4");
        VideoToolsTest.clip("room.mp4", 320, 240, 4000, 100); // a mounted card with free space
        com.facebook.FacebookSdk.setApplicationId("0");
        AppRunner.startProviders();
        // The home screen's GIF menu: the user picks "from a video".
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GifPopupWindow gif = new GifPopupWindow(home);
        gif.showAtLocation(home.getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
        AppRunner.tap(gif.newButton);
        Intent toChooser = shadowOf(home).getNextStartedActivity();
        assertEquals("gif_video", toChooser.getStringExtra("editortype"));
        EditorChooseActivityTab chooser = Robolectric.buildActivity(EditorChooseActivityTab.class, toChooser).setup().get();
        EditorChooseTest.chooseFirstFile(chooser);
        Intent toTrim = EditorChooseTest.waitForStart(chooser);
        assertEquals(GifTrimActivity.class.getName(), toTrim.getComponent().getClassName());
        assertEquals(video.getPath(), ((org.dradelor.videoeditor.database.MediaDatabase) toTrim.getSerializableExtra("serializableImgData"))
                .getClipArray().get(0).path);
        GifTrimActivity trim = Robolectric.buildActivity(GifTrimActivity.class, toTrim).setup().windowFocusChanged(true).get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppRunner.tapMenu(trim, R.id.action_next_tick);
        Activity shown = trim;
        while (!(shown instanceof ShareActivity)) {
            shown = VideoToolsTest.waitForNextScreen();
            // The system creates the surfaces of the SurfaceViews the screen shows.
            ExportTest.createSurfaces(shown.getWindow().getDecorView());
        }
        String out = ((ShareActivity) shown).videoPath;
        assertTrue(out, out.endsWith(".gif") && new File(out).length() > 0);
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
        AppRunner.tapMenu(trim, R.id.action_next_tick);
        assertEquals(trim.getString(R.string.set_duration_10), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!trim.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
