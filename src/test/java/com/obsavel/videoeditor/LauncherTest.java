package com.obsavel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.RecorderSplashActivity;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher starts and the recorder home shows its four tabs and the Record button. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherReachesRecorderHomeWithItsTabs() {
        Activity shown = AppRunner.launchAndFollow(RecorderSplashActivity.class, null, 6);
        assertEquals(MainPagerActivity.class, shown.getClass());
        assertEquals(VideoEditorApplication.class, shown.getApplication().getClass());
        assertNotNull(shown.findViewById(R.id.ll_activity_home_navigation_video));
        assertNotNull(shown.findViewById(R.id.ll_activity_home_navigation_photo));
        assertNotNull(shown.findViewById(R.id.ll_activity_home_navigation_tools));
        assertNotNull(shown.findViewById(R.id.ll_activity_home_navigation_settings));
        assertNotNull(shown.findViewById(R.id.tv_activity_home_start));
    }
}
