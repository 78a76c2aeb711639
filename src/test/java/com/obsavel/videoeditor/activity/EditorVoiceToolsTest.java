/*
 * Drives the editor's voice-changer and mosaic screens through real taps and checks what reaches
 * the project each screen hands back. Each test opens the editor and then the tool using helpers
 * from EditorToolsTest. It runs the main looper by hand, and the private idle helper also lets
 * real time pass for the recorder and engine threads. The paid-mosaic test starts a local backend
 * and sets up the store product. Its finally block puts that server, the system property and the
 * store back to empty.
 */
package com.obsavel.videoeditor.activity;

import static com.obsavel.videoeditor.activity.EditorToolsTest.openEditor;
import static com.obsavel.videoeditor.activity.EditorToolsTest.openTool;
import static com.obsavel.videoeditor.activity.EditorToolsTest.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.StandInPlayStore;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import org.dradelor.videoeditor.database.MediaDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.state.ActivityUtil;

/** The voice changer and the mosaic of a paid user: each lands in the project the editor gets back. */
@RunWith(RobolectricTestRunner.class)
public class EditorVoiceToolsTest {

    @Test
    @Config(shadows = {stubs.engine.ShadowCameraMediaRecorder.class, stubs.engine.ShadowFileMediaPlayer.class})
    public void voiceChangerReplacesTheRecordingWithThePickedVoice() throws Exception {
        // Without this grant the tool's record button has no microphone permission to use.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ConfigVoiceActivity voice = openTool(openEditor(), "CLICK_ADVACNE_VOICE", ConfigVoiceActivity.class);
        // These two taps, 1.5 s of real and looper time apart, produce the take that the voice
        // list then holds as its first entry.
        AppRunner.tap(voice.findViewById(R.id.conf_add_music));
        idle(1500);
        AppRunner.tap(voice.findViewById(R.id.conf_add_music));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The take's path and bytes are kept so the changed file can later be told apart by path
        // and compared by content.
        String take = voice.mediaDatabase.getVoiceList().get(0).path;
        byte[] recorded = Files.readAllBytes(new File(take).toPath());
        AppRunner.tap(voice.findViewById(R.id.conf_change_voice));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The second row is the "high" voice.
        voice.recyclerViewVoices.scrollToPosition(1);
        // A 16 ms looper step lets the list lay out the scrolled row, so
        // findViewHolderForAdapterPosition(1) returns a holder rather than null.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        AppRunner.tap(voice.recyclerViewVoices.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("high", voice.voiceEffectName);
        assertEquals(1.5d, voice.defaultVoiceValue, 0d);
        AppRunner.tap(voice.btn_confirm);
        // Polls up to 50 times at 100 ms each, about 5 s in all, until the first voice entry's
        // path moves off the original take.
        for (int i = 0; i < 50 && take.equals(voice.mediaDatabase.getVoiceList().get(0).path); i++) {
            idle(100);
        }
        AppRunner.tapMenu(voice, R.id.action_next_tick);
        MediaDatabase back = result(voice);
        assertEquals(1, back.getVoiceList().size());
        File changed = new File(back.getVoiceList().get(0).path);
        // The project's voice entry must be the screen's voiceFilePath, and its bytes must equal
        // those read from the take.
        assertEquals(new File(voice.voiceFilePath), changed);
        assertTrue(java.util.Arrays.equals(recorded, Files.readAllBytes(changed.toPath())));
    }

    @Test
    public void mosaicOfAUserWhoBuysVipOnThePaywallItOpensIsSaved() throws Exception {
        org.dradelor.videoeditor.server.BackendServer backend = new org.dradelor.videoeditor.server.BackendServer(new File("stubs/server-data"));
        // Port 0 lets the server take any free port; getBase carries the chosen one to the app
        // through the system property.
        backend.start(0);
        System.setProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY, backend.getBase());
        StandInPlayStore.reset();
        StandInPlayStore.addProduct("{\"productId\":\"mobirecorder.year.3\",\"type\":\"subs\",\"subscriptionOfferDetails\":"
                + "[{\"offerIdToken\":\"t-year\",\"pricingPhases\":[{\"formattedPrice\":\"$9.99\","
                + "\"priceAmountMicros\":9990000,\"priceCurrencyCode\":\"USD\",\"billingPeriod\":\"P1Y\"}]}]}");
        // A device always has an ANDROID_ID; Robolectric's starts empty.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "3f2a9c1d7e6b5a40");
        // The finally block stops the server, clears the property and empties the store even when
        // an assertion fails, so later tests start clean.
        try {
            ConfigMosaicActivity mosaic = openTool(openEditor(), "CLICK_ADVANCE_MOSAICS", ConfigMosaicActivity.class);
            AppRunner.tap(mosaic.findViewById(R.id.conf_add_music));
            ShadowLooper.idleMainLooper();
            // A user who is not VIP gets no result from the tick. Instead the paywall is started,
            // and its intent is picked up next.
            AppRunner.tapMenu(mosaic, R.id.action_next_tick);
            ShadowLooper.idleMainLooper();
            android.content.Intent toPaywall = shadowOf(mosaic).getNextStartedActivity();
            GoogleVipBuyActivity paywall = Robolectric.buildActivity(GoogleVipBuyActivity.class, toPaywall).setup().get();
            // Three seconds let the paywall load its products from the server and the store before
            // the buy button is tapped.
            idle(3000);
            // Makes the next purchase flow succeed, so the continue tap below ends with a bought
            // subscription.
            StandInPlayStore.buyNextFlow(true);
            AppRunner.tap(paywall.findViewById(R.id.rl_vip_buy_continue));
            idle(1000);
            assertTrue(ActivityUtil.isVip(mosaic));
            // The same tick, now tapped as a VIP, finishes the screen with the mosaic in the
            // project.
            AppRunner.tapMenu(mosaic, R.id.action_next_tick);
            MediaDatabase back = result(mosaic);
            assertTrue(back.hasMosaic);
        } finally {
            backend.stop();
            System.clearProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY);
            StandInPlayStore.reset();
        }
    }

    @Test
    public void voiceChangerWithNoRecordingSaysSoAndOpensNoVoiceList() throws Exception {
        ConfigVoiceActivity voice = openTool(openEditor(), "CLICK_ADVACNE_VOICE", ConfigVoiceActivity.class);
        AppRunner.tap(voice.findViewById(R.id.conf_change_voice));
        ShadowLooper.idleMainLooper();
        // With no take yet, change-voice only shows the tip toast, and the popup field stays null.
        assertEquals(voice.getString(R.string.voice_change_click_tips), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, voice.pop_bg);
    }

    @Test
    public void mosaicLeftWithBackIsNotInTheProject() throws Exception {
        ConfigMosaicActivity mosaic = openTool(openEditor(), "CLICK_ADVANCE_MOSAICS", ConfigMosaicActivity.class);
        AppRunner.tap(mosaic.findViewById(R.id.conf_add_music));
        ShadowLooper.idleMainLooper();
        // Leaving by back instead of the tick must drop the mosaic just added.
        mosaic.onBackPressed();
        MediaDatabase back = result(mosaic);
        assertTrue(!back.hasMosaic);
    }

    /** Lets {@code ms} of real and looper time pass (the recorder and the engine's threads run meanwhile). */
    private static void idle(int ms) throws InterruptedException {
        // Steps in 100 ms slices, rounding up: idle(150) runs at t = 0 and 100, so 200 ms pass.
        for (int t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
