/*
 * Robolectric tests serve the ad config from a local `BackendServer` that reads files from a
 * temporary folder, and point the app at it through a system property. `loadAndShowOnSecondVisit`
 * fetches that config the way app start does, waits for the stored ad status, loads an app-open ad
 * and calls `showAd` twice on a plain activity. An unpaid user gets no ad on the first call and an
 * ad dialog on the second. A user who first restores the subscription on the paywall gets neither.
 * `tearDown` stops the server, clears the property and resets the store shared across tests.
 */
package com.obsavel.ads.handle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.obsavel.videoeditor.ads.AdTrafficControl;

import org.dradelor.videoeditor.database.ConfigServer;
import org.dradelor.videoeditor.server.BackendServer;
import com.obsavel.videoeditor.AppRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.state.ActivityUtil;

/** The app-open ad: the server's ad config turns it on, it loads the stand-in's placeholder and shows it, never for VIP. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdManagerTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The config is written as a file under the server's root folder, at the path below.
        File config = new File(data.getRoot(), "api/shuffleClient/getShuffleInfo.json");
        config.getParentFile().mkdirs();
        // This JSON is the shuffle config body every test in this class receives.
        Files.write(config.toPath(), "{\"tablescreen_ad_status\":1,\"tablescreen_ad_status_number\":3}".getBytes());
        backend = new BackendServer(data.getRoot());
        backend.start(0);
        // The property sends the app's config requests to this local server; `tearDown` clears it
        // again.
        System.setProperty(ConfigServer.SERVER_PROPERTY, backend.getBase());
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty(ConfigServer.SERVER_PROPERTY);
        // The VIP test leaves a subscription owned in the store, which would otherwise carry into
        // other tests.
        com.android.billingclient.api.StandInPlayStore.reset();
    }

    /** Fetches the ad config as the app start does, loads the ad, and tries to show it on two home visits. */
    private static boolean loadAndShowOnSecondVisit(Application app) throws InterruptedException {
        // The result is handed back through a handler on the main looper.
        AdTrafficControl.getInstace().getShuffleAdType(app, new Handler(Looper.getMainLooper()));
        // Polls up to 40 times at 50 ms, about 2 s of real time, until "opAdStatus" in "user_info"
        // is non-zero, meaning the fetched config was stored. A timeout is not an error here.
        for (int i = 0; i < 40 && app.getSharedPreferences("user_info", 0).getInt("opAdStatus", 0) == 0; i++) {
            Thread.sleep(50);
        }
        AppOpenAdManager manager = new AppOpenAdManager(app);
        manager.loadAd("admob", "", app);
        // A second of looper time lets the load's callbacks run before the ad is shown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        boolean first = manager.showAd(true, home);
        // True only when the first visit shows nothing and the second shows the ad. Because of
        // `&&`, the second call is skipped if the first one showed.
        return !first && manager.showAd(true, home);
    }

    /** Lets the store's and the backend's threads answer while the main looper runs. */
    private static void waitReal(long ms) throws InterruptedException {
        // Until the deadline, each round idles 100 ms of looper time and then sleeps 50 ms of real
        // time, so other threads can answer between rounds.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void nonVipUserSeesThePlaceholderAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(loadAndShowOnSecondVisit(app));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void vipUserSeesNoAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device id is set before the paywall starts, so the paywall sees it from its first
        // read.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "3f2a9c1d7e6b5a40");
        android.content.Intent paywall = new android.content.Intent(app, com.obsavel.videoeditor.activity.GoogleVipBuyActivity.class)
                .putExtra("type_key", "home").putExtra("material_id", 0);
        Activity vip = Robolectric.buildActivity(com.obsavel.videoeditor.activity.GoogleVipBuyActivity.class, paywall).setup().get();
        // A second of real time lets the paywall finish its start-up with the store before restore
        // is tapped.
        waitReal(1000);
        // The account owns the subscription (bought elsewhere); the user restores it on the paywall.
        com.android.billingclient.api.StandInPlayStore.own("mobirecorder.year.3", "subs");
        AppRunner.tap(vip.findViewById(com.milelia.screenrecorder.capture.R.id.tv_restore));
        waitReal(500);
        assertTrue(ActivityUtil.isVip(app));
        // Clearing the shadow's dialogs means any dialog found later was opened by the ad, not by
        // the paywall.
        ShadowDialog.reset();
        assertFalse(loadAndShowOnSecondVisit(app));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
