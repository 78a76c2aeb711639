package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The editor settings: the push switch is stored and read back, the editing tips open the guide. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static SettingActivity open() {
        // The distribution channel the build puts in the manifest's application meta-data.
        android.content.pm.ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        info.metaData = new android.os.Bundle();
        info.metaData.putString("UMENG_CHANNEL", "GOOGLEPLAY");
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void pushSwitchIsStoredAndShownOnTheNextVisit() {
        SettingActivity settings = open();
        SwitchCompat push = settings.findViewById(R.id.bt_setting_push_switch);
        assertTrue(push.isChecked());
        push.performClick();
        assertEquals("false", AppPrefs.getPrefString(settings, "set_push_message_flag"));
        SwitchCompat again = open().findViewById(R.id.bt_setting_push_switch);
        assertFalse(again.isChecked());
    }

    @Test
    public void editingTipsOpenTheEditGuide() {
        SettingActivity settings = open();
        settings.findViewById(R.id.ln_setting_edit_guide).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(EditGuideActivity.class.getName(), next.getComponent().getClassName());
        EditGuideActivity guide = Robolectric.buildActivity(EditGuideActivity.class, next).setup().get();
        int pages = guide.viewPager.getAdapter().getCount();
        for (int page = 1; page < pages; page++) {
            guide.viewPager.setCurrentItem(page);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(pages - 1, guide.viewPager.getCurrentItem());
        assertEquals(2, guide.guideFragment.getArguments().getInt("page"));
        assertTrue(guide.guideFragment.isAdded());
    }
}
