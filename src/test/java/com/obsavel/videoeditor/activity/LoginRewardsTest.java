/*
 * Tests the consecutive-login count that opening MainActivity keeps in prefs. setUp gives the
 * device an ANDROID_ID, day formats a date relative to now, and each test seeds the count and
 * begin date before opening the home screen.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obsavel.videoeditor.tool.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.engine.ShadowMainActivity;

/** Each start of the editor home counts the user's consecutive login days (non-VIP users only). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class LoginRewardsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A device always has an ANDROID_ID; Robolectric's starts empty.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "3f2a9c1d7e6b5a40");
    }

    private static String day(int daysAgo) {
        // The long literal keeps the product in long arithmetic; day(3) subtracts 259,200,000 ms,
        // and the format uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    private static void openEditorHome() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstStartCountsDayOne() {
        openEditorHome();
        assertEquals("1", AppPrefs.getPrefString(app, "continuous_login_rewards_days"));
        assertEquals(day(0), AppPrefs.getContinuousLoginBeginDate(app, ""));
    }

    @Test
    public void theNextDayCountsOnAndAGapStartsOver() {
        AppPrefs.setContinuousLoginDays(app, 1);
        // A begin date of yesterday with one day counted must move the count to 2.
        AppPrefs.setContinuousLoginBeginDate(app, day(1));
        openEditorHome();
        assertEquals("2", AppPrefs.getPrefString(app, "continuous_login_rewards_days"));
        // With the begin date pushed three days back, the test expects a restart: the count goes
        // back to 1 and the begin date becomes today.
        AppPrefs.setContinuousLoginBeginDate(app, day(3));
        openEditorHome();
        assertEquals("1", AppPrefs.getPrefString(app, "continuous_login_rewards_days"));
        assertEquals(day(0), AppPrefs.getContinuousLoginBeginDate(app, ""));
    }
}
