/*
 * Turns hardware encoding on in the settings screen, then exports and samples the progress
 * notification until the result screen appears. Before each test, the shared ExportTest setup
 * makes a fresh device, and a host AVC encoder that takes surface input is added to the codec
 * list. After each test, that setup's server is stopped. switchHardwareEncodingOn is also reused
 * by the encoder-fallback test.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.appcompat.widget.SwitchCompat;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;

import stubs.engine.ShadowEncoderSurface;

/** With hardware encoding switched on in the settings, an export shows its progress notification to the end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+xxhdpi", shadows = ShadowEncoderSurface.class) // the hardware encoding row shows on screens of 384000 pixels and more
public class ExportNotificationTest {
    /**
     * This ExportTest instance is used only for its setup and teardown, so this class gets the
     * same fresh process and server as the export tests.
     */
    private final ExportTest device = new ExportTest();

    @Before
    public void freshProcess() throws Exception {
        device.freshProcess();
        // The device's AVC encoder, as the host's codec list reports it.
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel52;
        // The encoder accepts AVC up to 4096 x 4096 with COLOR_FormatSurface input at High
        // profile, level 5.2, so a hardware export can find it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.host.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4096, 4096)).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level}).build()).build());
    }

    @After
    public void stopServer() {
        device.stopServer();
    }

    /** In the editor settings the switch shows on before anything is stored: the user turns it off and on again. */
    static void switchHardwareEncodingOn() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat hw = settings.findViewById(R.id.bt_setting_hardware_acceleration);
        // Taps at least twice and keeps tapping until the switch is checked. Starting on, it goes
        // off and then on. Starting off, it would go on, off and on again.
        for (int i = 0; i < 2 || !hw.isChecked(); i++) {
            AppRunner.tap(hw);
        }
        // The pref is stored as the string "true", not as a boolean.
        assertEquals("true", AppPrefs.getPrefString(settings, "set_video_hw_encode_enable_flag"));
        settings.finish();
    }

    @Test
    public void hardwareExportShowsItsProgressNotificationToTheEnd() throws Exception {
        switchHardwareEncodingOn();
        Activity shown = ExportTest.openShareAndTap(R.id.ll_fast_mode, 3000);
        assertEquals(FullScreenExportActivity.class, shown.getClass());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Integer> progress = new ArrayList<>();
        Notification last = null;
        // At most 800 rounds of 20 ms sleep and 100 ms looper time, and the loop stops early once
        // the result screen is shown.
        for (int i = 0; i < 800 && !(shown instanceof ShareResultActivity); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            last = shadowOf(nm).getNotification(2537);
            // Only notifications with a progress maximum of 100 count as a running bar. The
            // finished notification has a maximum of 0 and is skipped here.
            if (last != null && last.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 100) {
                int p = last.extras.getInt(Notification.EXTRA_PROGRESS);
                // Records a value only when it differs from the last one kept, so the list traces
                // the bar's distinct steps in order.
                if (progress.isEmpty() || progress.get(progress.size() - 1) != p) {
                    progress.add(p);
                }
            }
            // peek leaves the intent in the queue, so waitForNextScreen can still take it and show
            // the screen.
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                shown = ExportTest.waitForNextScreen();
            }
        }
        assertEquals(ShareResultActivity.class, shown.getClass());
        last = shadowOf(nm).getNotification(2537);
        String out = shown.getIntent().getStringExtra("path");
        assertTrue(out, new File(out).length() > 0);
        // The bar ran with the export and is gone at its end: the notification stands finished.
        assertTrue("progress shown: " + progress, progress.size() > 2 && progress.get(0) < progress.get(progress.size() - 1));
        assertEquals(shown.getString(R.string.app_name), last.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A progress maximum of 0 means the final notification no longer carries a bar.
        assertEquals(0, last.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
    }
}
