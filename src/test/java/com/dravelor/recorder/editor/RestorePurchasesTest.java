/*
 * One Robolectric test opens the home's settings tab and taps restore twice. With nothing owned in
 * `StandInPlayStore`, the first restore leaves the user unpaid and shows the failure toast. Once
 * the store owns the yearly subscription, the second restore makes the user VIP, turns the
 * watermark off and shows the success toast. The store's ownership lasts across calls until
 * `tearDown` resets it.
 */
package com.dravelor.recorder.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.StandInPlayStore;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.state.ActivityUtil;

/** Restore purchases on the recorder settings tab asks the store for what the account owns. */
@RunWith(RobolectricTestRunner.class)
public class RestorePurchasesTest {
    @After
    public void tearDown() {
        // Ownership set in the store would otherwise carry into later tests and make their users
        // VIP.
        StandInPlayStore.reset();
    }

    @Test
    public void restoreAfterAFailedOneFindsTheSubscriptionOwnedSinceAndMakesTheUserVip() {
        Robolectric.setupContentProvider(OkDownloadProvider.class); // listed in the manifest, started with the app
        // The guide-skipping step is reused from the settings tests, so the navigation bar is
        // reachable.
        Activity home = RecorderSettingsTest.skipGuide(Robolectric.buildActivity(MainPagerActivity.class).setup().get());
        AppRunner.tap(home.findViewById(R.id.ll_activity_home_navigation_settings));
        AppRunner.tap(home.findViewById(R.id.ll_video_terms_restore));
        assertFalse(ActivityUtil.isVip(home));
        assertEquals(home.getString(R.string.remove_ads_checking_failed), ShadowToast.getTextOfLatestToast());

        StandInPlayStore.own("mobirecorder.year.3", "subs");
        AppRunner.tap(home.findViewById(R.id.ll_video_terms_restore));
        assertTrue(ActivityUtil.isVip(home));
        // The watermark reads false even with `true` passed as the fallback, so VIP status has
        // stored it off.
        assertFalse(AppPrefs.getWater(home, true));
        assertEquals(home.getString(R.string.remove_ads_checking_succeed), ShadowToast.getTextOfLatestToast());
    }
}
