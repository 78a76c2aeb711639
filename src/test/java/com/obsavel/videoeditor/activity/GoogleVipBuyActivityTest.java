package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.android.billingclient.api.StandInPlayStore;
import com.milelia.screenrecorder.capture.R;

import org.dradelor.videoeditor.database.ConfigServer;
import org.dradelor.videoeditor.server.BackendServer;
import com.obsavel.videoeditor.AppRunner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.state.ActivityUtil;

/** Buying and restoring VIP on the paywall, through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleVipBuyActivityTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(new File("stubs/server-data"));
        // Port 0 lets the system pick a free port; getBase then carries the one in use.
        backend.start(0);
        System.setProperty(ConfigServer.SERVER_PROPERTY, backend.getBase());
        // Reset before adding, so products or flows from an earlier test do not stay.
        StandInPlayStore.reset();
        // Each pair is a product id and its billing period. Both get the same price, which is why
        // the unpaid test expects $9.99 on the monthly line.
        for (String[] p : new String[][]{{"mobirecorder.month.3", "P1M"}, {"mobirecorder.year.3", "P1Y"}}) {
            StandInPlayStore.addProduct("{\"productId\":\"" + p[0] + "\",\"type\":\"subs\",\"subscriptionOfferDetails\":"
                    + "[{\"offerIdToken\":\"t-" + p[0] + "\",\"pricingPhases\":[{\"formattedPrice\":\"$9.99\","
                    + "\"priceAmountMicros\":9990000,\"priceCurrencyCode\":\"USD\",\"billingPeriod\":\"" + p[1] + "\"}]}]}");
        }
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty(ConfigServer.SERVER_PROPERTY);
        StandInPlayStore.reset();
    }

    private static GoogleVipBuyActivity openPaywall() {
        Context app = RuntimeEnvironment.getApplication();
        // A device always has an ANDROID_ID; Robolectric's starts empty.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "3f2a9c1d7e6b5a40");
        Intent intent = new Intent(app, GoogleVipBuyActivity.class).putExtra("type_key", "home").putExtra("material_id", 0);
        GoogleVipBuyActivity activity = Robolectric.buildActivity(GoogleVipBuyActivity.class, intent).setup().get();
        // Three seconds of idling lets the product query and the backend calls answer before a
        // test taps anything.
        idle(3000);
        return activity;
    }

    /** Lets the store's and the backend's threads answer while the main looper runs. */
    private static void idle(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        long realEnd = System.currentTimeMillis() + ms;
        // The loop is bounded by wall-clock time, not by the looper clock. Each pass runs the main
        // looper over 100 ms of its clock, then sleeps 50 ms so other threads can post, so
        // idle(1000) makes at most about 20 passes.
        while (System.currentTimeMillis() < realEnd) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void paidPurchaseMakesVipAndThePaywallShowsIt() {
        GoogleVipBuyActivity activity = openPaywall();
        assertFalse(ActivityUtil.isVip(activity));
        // Marks the next purchase flow as paid, so the tap on continue completes a purchase.
        StandInPlayStore.buyNextFlow(true);
        AppRunner.tap(activity.findViewById(R.id.rl_vip_buy_continue));
        idle(1000);
        assertTrue(ActivityUtil.isVip(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_vip_buy_success).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_vip_bottom).getVisibility());
    }

    @Test
    public void unpaidPurchaseLeavesVipOff() {
        GoogleVipBuyActivity activity = openPaywall();
        // The monthly plan line is its period text followed by the price, with no placeholder left in it.
        assertEquals(activity.getString(R.string.string_vip_privilege_one_month) + "$9.99",
                ((android.widget.TextView) activity.findViewById(R.id.normalPriceTv)).getText().toString());
        assertFalse(((android.widget.TextView) activity.findViewById(R.id.normalPriceTv)).getText().toString().contains("%"));
        // No buyNextFlow call here, so the purchase this tap starts is not marked paid.
        AppRunner.tap(activity.findViewById(R.id.rl_vip_buy_continue));
        idle(1000);
        assertFalse(ActivityUtil.isVip(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_vip_buy_success).getVisibility());
    }

    @Test
    @org.robolectric.annotation.Config(shadows = stubs.engine.ShadowMainActivity.class)
    public void restoreFindsTheOwnedSubscriptionAndSetsVip() {
        GoogleVipBuyActivity activity = openPaywall();
        // The yearly plan is owned in the store only after the paywall opened, so VIP can come
        // only from the restore tap.
        StandInPlayStore.own("mobirecorder.year.3", "subs");
        AppRunner.tap(activity.findViewById(R.id.tv_restore));
        idle(500);
        assertTrue(ActivityUtil.isVip(activity));
        // The editor home then counts no login-reward days for the VIP user, it only keeps the first-run day.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("", com.obsavel.videoeditor.tool.AppPrefs.getPrefString(activity, "continuous_login_rewards_days"));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()),
                com.obsavel.videoeditor.tool.AppPrefs.getPrefString(activity, "first_run_app_login_date_flag"));
    }

    @Test
    public void restoreWithNothingOwnedKeepsVipOff() {
        GoogleVipBuyActivity activity = openPaywall();
        AppRunner.tap(activity.findViewById(R.id.tv_restore));
        idle(500);
        assertFalse(ActivityUtil.isVip(activity));
    }

    @Test
    public void aGateOpensThePaywallOnlyForANonVipUser() {
        // A plain Activity stands in for any calling screen; its shadow records the intent it
        // starts.
        android.app.Activity gate = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        app.util.EditorUtils.startVipBuyActivity(gate, "export_1080p", 0);
        Intent paywall = org.robolectric.Shadows.shadowOf(gate).getNextStartedActivity();
        assertEquals(GoogleVipBuyActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("export_1080p", paywall.getStringExtra("type_key"));
        ActivityUtil.setVip(gate, true);
        app.util.EditorUtils.startVipBuyActivity(gate, "export_1080p", 0);
        // getNextStartedActivity already consumed the first start, so a null here can only mean
        // the second call started nothing.
        org.junit.Assert.assertNull(org.robolectric.Shadows.shadowOf(gate).getNextStartedActivity());
    }
}
