package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.fx.FxConfig;

/**
 * A device whose hardware encoder gives no input surface: the export retries at constant bit rate,
 * then turns to software encoding, remembers that, and still ends on the result screen.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "+xxhdpi") // the hardware encoding row shows on screens of 384000 pixels and more
public class ExportEncoderFallbackTest {
    @Rule
    public final org.junit.rules.TestRule device = ExportTest.device();

    @Test
    public void hardwareEncoderFailureFallsBackToSoftwareAndStillExports() throws Exception {
        ExportNotificationTest.switchHardwareEncodingOn();
        Activity shown = ExportTest.openShareAndTap(R.id.ll_fast_mode, 3000);
        assertEquals(FullScreenExportActivity.class, shown.getClass());
        for (int i = 0; i < 400 && FxConfig.disableFlagM; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(shown.getString(R.string.export_hw_encoder_err_auto_change_to_sw), ShadowToast.getTextOfLatestToast());
        assertEquals(2, FxConfig.getVideoRateControlId());
        assertEquals("true", AppPrefs.getPrefString(shown, "hw_encoder_err"));
        // The software renderer's view is now on screen: the system creates its surface.
        com.obsavel.videoeditor.AppRunner.createSurfaces(shown);
        while (!(shown instanceof ShareResultActivity)) {
            shown = ExportTest.waitForNextScreen();
        }
        String out = shown.getIntent().getStringExtra("path");
        assertTrue(out, new File(out).length() > 0);
    }
}
