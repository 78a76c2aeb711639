package com.obsavel.videoeditor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.RecorderSplashActivity;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher starts and the recorder home shows its four tabs and the Record button on screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherReachesRecorderHomeWithItsTabs() {
        Activity shown = AppRunner.launchAndFollow(RecorderSplashActivity.class, null, 6);
        assertEquals(MainPagerActivity.class, shown.getClass());
        assertEquals(VideoEditorApplication.class, shown.getApplication().getClass());
        AppRunner.assertOnScreen(shown.findViewById(R.id.ll_activity_home_navigation_video));
        AppRunner.assertOnScreen(shown.findViewById(R.id.ll_activity_home_navigation_photo));
        AppRunner.assertOnScreen(shown.findViewById(R.id.ll_activity_home_navigation_tools));
        AppRunner.assertOnScreen(shown.findViewById(R.id.ll_activity_home_navigation_settings));
        AppRunner.assertOnScreen(shown.findViewById(R.id.tv_activity_home_start));
        AppRunner.assertOnScreen(shown.findViewById(R.id.lv_video_list));
        // Each tab shows its page in the content host.
        AppRunner.tap(shown.findViewById(R.id.ll_activity_home_navigation_photo));
        AppRunner.assertOnScreen(shown.findViewById(R.id.rv_image_list));
        AppRunner.tap(shown.findViewById(R.id.ll_activity_home_navigation_tools));
        AppRunner.assertOnScreen(shown.findViewById(R.id.rl_tool_edit));
        AppRunner.tap(shown.findViewById(R.id.ll_activity_home_navigation_settings));
        AppRunner.assertOnScreen(shown.findViewById(R.id.ll_video_resolution));
    }

    @Test
    public void aDeviceFlaggedForTheSystemUiOverlayPageStillReachesRecorderHome() {
        // An earlier start asked the server, which flagged this model; no system UI page resolves on it.
        AppPrefs.putStringPref(RuntimeEnvironment.getApplication(), AppPrefs.firstQuerySystemUiKey, "true");
        AppPrefs.setDeviceSupportSystemUi(RuntimeEnvironment.getApplication(), true);
        assertEquals(MainPagerActivity.class, AppRunner.launchAndFollow(RecorderSplashActivity.class, null, 6).getClass());
    }
}
