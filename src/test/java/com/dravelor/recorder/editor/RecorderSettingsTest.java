package com.dravelor.recorder.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The recorder settings tab stores what the user picks. */
@RunWith(RobolectricTestRunner.class)
public class RecorderSettingsTest {
    @Test
    public void settingsTabStoresQualityAndShakeToStop() {
        Robolectric.setupContentProvider(OkDownloadProvider.class); // listed in the manifest, started with the app
        Activity home = Robolectric.buildActivity(MainPagerActivity.class).setup().get();
        home.findViewById(R.id.ll_activity_home_navigation_settings).performClick();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.ll_video_quality).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, AppPrefs.getVideoQuality(home, 2));
        assertEquals("12 Mbps", ((TextView) home.findViewById(R.id.tv_video_quality)).getText().toString());
        home.findViewById(R.id.sc_shake_stop).performClick();
        assertTrue(AppPrefs.isShakeStopRecord(home));
    }
}
