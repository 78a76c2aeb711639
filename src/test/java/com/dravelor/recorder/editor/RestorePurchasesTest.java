package com.dravelor.recorder.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.StandInPlayStore;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.state.ActivityUtil;

/** Restore purchases on the recorder settings tab asks the store for what the account owns. */
@RunWith(RobolectricTestRunner.class)
public class RestorePurchasesTest {
    @After
    public void tearDown() {
        StandInPlayStore.reset();
    }

    private static Activity tapRestore() {
        Robolectric.setupContentProvider(OkDownloadProvider.class); // listed in the manifest, started with the app
        Activity home = Robolectric.buildActivity(MainPagerActivity.class).setup().get();
        home.findViewById(R.id.ll_activity_home_navigation_settings).performClick();
        ShadowLooper.idleMainLooper();
        // The restore waits on the UI thread for the store (the host's clock runs ahead meanwhile) and
        // reports at once; no idling after it, which would replay every frame of that time.
        home.findViewById(R.id.ll_video_terms_restore).performClick();
        return home;
    }

    @Test
    public void restoreFindsTheOwnedSubscriptionAndMakesTheUserVip() {
        StandInPlayStore.own("mobirecorder.year.3", "subs");
        Activity home = tapRestore();
        assertTrue(ActivityUtil.isVip(home));
        assertFalse(AppPrefs.getWater(home, true));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.remove_ads_checking_succeed), ShadowToast.getTextOfLatestToast());
    }
}
