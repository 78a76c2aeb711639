/*
 * Checks that pressing back on MainPagerActivity shows a free user an exit dialog holding one
 * AdView while the home stays open, and that a user who restored VIP gets no dialog while the home
 * finishes. openHome starts OkDownloadProvider, builds the home and skips its guide. Purchases
 * recorded in StandInPlayStore are reset after each test.
 */
package com.obsavel.videoeditor.windowmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.android.billingclient.api.StandInPlayStore;
import com.google.android.gms.ads.AdView;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.state.ActivityUtil;

/** The recorder home preloads its exit ad; leaving shows it to a free user, never to a VIP. */
@RunWith(RobolectricTestRunner.class)
public class ExitAdTest {
    @After
    public void tearDown() {
        // A purchase recorded by own() would otherwise carry into the next test and turn a free
        // user into a VIP.
        StandInPlayStore.reset();
    }

    private static MainPagerActivity openHome() {
        Robolectric.setupContentProvider(OkDownloadProvider.class); // listed in the manifest, started with the app
        MainPagerActivity home = Robolectric.buildActivity(MainPagerActivity.class).setup().get();
        com.dravelor.recorder.editor.RecorderSettingsTest.skipGuide(home);
        return home;
    }

    @Test
    public void leavingShowsAFreeUserTheExitDialogWithThePlaceholderAd() {
        MainPagerActivity home = openHome();
        // Back on the home does not finish it for a free user; it shows the exit dialog first.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        ViewGroup ad = exit.findViewById(R.id.rl_ad_container);
        // The ad container holds exactly one child, and that child is an AdView.
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof AdView);
        assertFalse(home.isFinishing());
    }

    @Test
    public void aUserWhoRestoredVipLeavesWithoutAnAd() {
        // The purchase must exist before the home opens, so that the restore action in settings
        // can find it.
        StandInPlayStore.own("mobirecorder.year.3", "subs");
        MainPagerActivity home = openHome();
        AppRunner.tap(home.findViewById(R.id.ll_activity_home_navigation_settings));
        AppRunner.tap(home.findViewById(R.id.ll_video_terms_restore));
        assertTrue(ActivityUtil.isVip(home));
        // Dialogs shown earlier are cleared, so the null check below looks only at what the back
        // press does.
        ShadowDialog.reset();
        home.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(home.isFinishing());
    }
}
