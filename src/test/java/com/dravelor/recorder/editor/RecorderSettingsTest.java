/*
 * Robolectric tests open the home's settings tab and check that each pick lands in `AppPrefs` and
 * in the tab's labels. Before each test, `device()` registers one AVC encoder in the shadow codec
 * list for the tab to read. `settingsTab()` starts providers, builds the home, skips its guide and
 * switches to settings. It then waits for the tab's background codec read before idling the
 * looper. `find` scopes lookups to the settings fragment's view, `pick` taps a row and then a
 * choice in the dialog it opens, and `nextScreen` reads started intents. The `shown` controller is
 * kept so `leaveHome` can destroy the home after each test.
 */
package com.dravelor.recorder.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.milelia.screenrecorder.capture.R;
import com.milelia.theme.activity.ThemeListActivity;
import com.obsavel.cstwtmk.CustomWatermarkActivity;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.activity.BaseHomeActivity;
import com.obsavel.videoeditor.activity.GoogleVipBuyActivity;
import com.obsavel.videoeditor.windowmanager.AboutUsActivity;
import com.obsavel.videoeditor.windowmanager.FAQActivity;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;

/** The recorder settings tab stores what the user picks, under the names the recorder reads. */
@RunWith(RobolectricTestRunner.class)
public class RecorderSettingsTest {
    /**
     * Set by `settingsTab`; it stays null in tests that never open the home, which `leaveHome`
     * checks.
     */
    private ActivityController<MainPagerActivity> shown;

    @Before
    public void device() {
        // The encoder offers AVC High profile at level 4.1, the only profile level registered.
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel41;
        // The device's AVC encoder, as the host's codec list reports it (the resolution must fit it).
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.host.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1920)).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level}).build()).build());
    }

    /** The user leaves the home: it is destroyed and lets go of the app-wide event bus. */
    @After
    public void leaveHome() {
        if (shown != null) {
            // The home is taken down in lifecycle order, pause then stop then destroy, so its
            // teardown callbacks run as on a device.
            shown.pause().stop().destroy();
        }
    }

    /** A first start shows the guide over the home: the user skips it (the VIP offer its close may open is left). */
    public static Activity skipGuide(Activity home) {
        // Idling first lets the home show its guide popup before the skip button is looked up.
        ShadowLooper.idleMainLooper();
        AppRunner.tap(((BaseHomeActivity) home).guidePopup.getContentView().findViewById(R.id.tv_guide_skip));
        // Each call removes one started intent, so the empty loop drains them all. Later
        // `nextScreen` calls then see only intents started by the test's own taps.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the offer is closed again
        }
        return home;
    }

    /** The home, its guide skipped, at its settings tab. */
    private Activity settingsTab() throws InterruptedException {
        AppRunner.startProviders();
        shown = Robolectric.buildActivity(MainPagerActivity.class).setup();
        Activity home = skipGuide(shown.get());
        AppRunner.tap(home.findViewById(R.id.ll_activity_home_navigation_settings));
        // The tab reads the device's encoders off the main thread, then refreshes its rows.
        SettingFragment tab = (SettingFragment) shown.get().getSupportFragmentManager().findFragmentByTag("settingFragment");
        // Polls up to 100 times at 20 ms, about 2 s of real time, until the tab's background
        // thread has set `codecInfos`.
        for (int i = 0; i < 100 && tab.codecInfos == null; i++) {
            Thread.sleep(20);
        }
        // The extra sleep gives the background thread time to post its row refresh, and the idle
        // then runs it on the main thread.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** The next screen the activity started, past the system's permission request. */
    private static String nextScreen(Activity home) {
        // Intents with no component, such as the permission request, are skipped. The first
        // explicit screen's class name is returned, or null once none remain.
        for (Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
            if (i.getComponent() != null) {
                return i.getComponent().getClassName();
            }
        }
        return null;
    }

    /** A view of the settings tab (the home's other tabs hold views with the same ids). */
    private static <T extends View> T find(Activity home, int id) {
        // The search starts at the settings fragment's root view, so a duplicate id on another tab
        // cannot be matched.
        return ((MainPagerActivity) home).getSupportFragmentManager().findFragmentByTag("settingFragment").getView().findViewById(id);
    }

    private static void pick(Activity home, int row, int choice) {
        AppRunner.tap(find(home, row));
        // The choice is found in the newest dialog, which is the picker the row just opened.
        AppRunner.tap(ShadowDialog.getLatestDialog().findViewById(choice));
    }

    private static String text(Activity home, int id) {
        return ((TextView) find(home, id)).getText().toString();
    }

    @Test
    public void settingsTabStoresQualityAndShakeToStop() throws Exception {
        Activity home = settingsTab();
        pick(home, R.id.ll_video_quality, R.id.rb_0);
        // Choice `rb_0` is stored as 0, and the row's label then reads "12 Mbps".
        assertEquals(0, AppPrefs.getVideoQuality(home, 2));
        assertEquals("12 Mbps", text(home, R.id.tv_video_quality));
        // One tap turning shake-to-stop on means it starts off on a fresh install.
        AppRunner.tap(find(home, R.id.sc_shake_stop));
        assertTrue(AppPrefs.isShakeStopRecord(home));
    }

    @Test
    public void pickersStoreResolutionFpsCountdownAndOrientation() throws Exception {
        Activity home = settingsTab();
        pick(home, R.id.ll_video_resolution, R.id.rb_3);
        // Resolution choice `rb_3` is stored as index 3.
        assertEquals(3, AppPrefs.getVideoResolution(home, 1));
        pick(home, R.id.ll_video_fps, R.id.rb_4);
        // Frame-rate choice `rb_4` is stored as 4 and labelled "25 FPS".
        assertEquals(4, AppPrefs.getVideoFps(home, 0));
        assertEquals("25 FPS", text(home, R.id.tv_video_fps));
        pick(home, R.id.ll_video_countdown, R.id.rb_3);
        // Countdown choice `rb_3` is stored as 3 and labelled with the 10-second string.
        assertEquals(3, AppPrefs.getVideoCountdown(home, 1));
        assertEquals(home.getString(R.string.setting_countdow_10s), text(home, R.id.tv_video_countdown));
        // The list reads auto, portrait, landscape; landscape is stored as 1.
        pick(home, R.id.ll_video_orientation, R.id.rb_2);
        assertEquals(1, AppPrefs.getOrientation(home, 2));
    }

    @Test
    public void switchesStoreAudioSourceBallAndScreenOff() throws Exception {
        Activity home = settingsTab();
        // The starting value is read first, because the test only expects one tap to flip it.
        boolean audio = AppPrefs.isVideoAudio(home);
        AppRunner.tap(find(home, R.id.sc_record_audio));
        assertEquals(!audio, AppPrefs.isVideoAudio(home));
        // A second tap, if needed, leaves audio recording on before the audio source is chosen.
        if (!AppPrefs.isVideoAudio(home)) {
            AppRunner.tap(find(home, R.id.sc_record_audio));
        }
        assertTrue(AppPrefs.isVideoAudio(home));
        AppRunner.tap(find(home, R.id.mediaSourceRb));
        // The media-source choice is stored as 1 under "audio_sources".
        assertEquals(1, AppPrefs.getIntPref(home, "audio_sources", 0));
        // The float-window and screen-off switches are checked the same way: one tap flips the
        // stored value.
        boolean ball = AppPrefs.isFloatWindow(home);
        AppRunner.tap(find(home, R.id.sc_hide_window));
        assertEquals(!ball, AppPrefs.isFloatWindow(home));
        boolean screenOff = AppPrefs.isScreenOffContinueRecording(home);
        AppRunner.tap(find(home, R.id.sc_screen_off_continue_recording));
        assertEquals(!screenOff, AppPrefs.isScreenOffContinueRecording(home));
    }

    @Test
    public void watermarkStaysOnForUnpaidUserWhoIsSentToVip() throws Exception {
        Activity home = settingsTab();
        SwitchCompat watermark = find(home, R.id.waterMarkSwitcher);
        // Unpaid users record with the watermark; turning it off sends them to the VIP screen.
        assertTrue(watermark.isChecked());
        AppRunner.tap(watermark);
        assertTrue(watermark.isChecked());
        // The recorder reads the watermark with the unpaid default (StartRecorderService).
        assertTrue(AppPrefs.getWater(home, true));
        assertEquals(GoogleVipBuyActivity.class.getName(), nextScreen(home));
    }

    @Test
    public void entriesOpenThemeWatermarkFaqAndAbout() throws Exception {
        Activity home = settingsTab();
        // Parallel arrays: the row at index i must open the screen at index i. `nextScreen`
        // consumes intents, so each round sees only its own tap's screen.
        int[] rows = {R.id.ll_setting_theme, R.id.customWatermarksRL, R.id.ll_setting_faq, R.id.ll_setting_about_us};
        Class<?>[] screens = {ThemeListActivity.class, CustomWatermarkActivity.class, FAQActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            AppRunner.tap(find(home, rows[i]));
            assertEquals(screens[i].getName(), nextScreen(home));
        }
    }

    @Test
    public void faqQuestionTapOpensItsAnswer() throws Exception {
        Activity home = settingsTab();
        AppRunner.tap(find(home, R.id.ll_setting_faq));
        // The FAQ screen is built from the intent the home started, so it gets the same extras.
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // A second of looper time lets the FAQ screen lay out, so heights are real.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View answer = faq.findViewById(R.id.el_question_8);
        // The answer starts collapsed at height 0.
        assertEquals(0, answer.getHeight());
        // Tapping the question row expands its answer over the next second of looper time.
        AppRunner.tap(faq.findViewById(R.id.rl_question_8));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Faq english answer 8", ((TextView) faq.findViewById(R.id.tv_anwser_8)).getText().toString());
        AppRunner.assertOnScreen(faq.findViewById(R.id.tv_anwser_8));
    }
}
