/*
 * Builds SettingActivity with a channel value in the manifest meta-data and drives its rows by
 * tapping. Most tests check what AppPrefs stores after a tap, sometimes reopening the screen to
 * see the value read back, or they check which intent starts next. The guide tests also build the
 * started guide activity and page its ViewPager to the end. choose taps a row and then an option
 * inside the dialog that row opens.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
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
    /**
     * Each call replaces the package's meta-data with a fresh bundle, dropping any earlier one,
     * and then builds a new SettingActivity.
     */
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
        // The switch starts on when nothing is stored; one tap stores the string false.
        assertTrue(push.isChecked());
        AppRunner.tap(push);
        assertEquals("false", AppPrefs.getPrefString(settings, "set_push_message_flag"));
        // A second, fresh activity reads the stored value back, so its switch is off.
        SwitchCompat again = open().findViewById(R.id.bt_setting_push_switch);
        assertFalse(again.isChecked());
    }

    @Test
    public void editingTipsOpenTheEditGuide() {
        SettingActivity settings = open();
        AppRunner.tap(settings.findViewById(R.id.ln_setting_edit_guide));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(EditGuideActivity.class.getName(), next.getComponent().getClassName());
        EditGuideActivity guide = Robolectric.buildActivity(EditGuideActivity.class, next).setup().get();
        int pages = guide.viewPager.getAdapter().getCount();
        // Moves one page at a time from 1 to the last, idling after each move so page changes and
        // fragment work run.
        for (int page = 1; page < pages; page++) {
            guide.viewPager.setCurrentItem(page);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(pages - 1, guide.viewPager.getCurrentItem());
        // At the end, guideFragment must carry page argument 2 and be attached.
        assertEquals(2, guide.guideFragment.getArguments().getInt("page"));
        assertTrue(guide.guideFragment.isAdded());
    }

    @Test
    public void theGuideRowOpensTheFunctionGuideWhichPagesThroughAndSkips() {
        SettingActivity settings = open();
        AppRunner.tap(settings.findViewById(R.id.ln_setting_guide));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(FuncGuideActivity.class.getName(), next.getComponent().getClassName());
        FuncGuideActivity guide = Robolectric.buildActivity(FuncGuideActivity.class, next).setup().get();
        int pages = guide.viewPager.getAdapter().getCount();
        // At least three pages are needed so the walk passes through a middle page.
        assertTrue(pages > 2);
        for (int page = 1; page < pages; page++) {
            guide.viewPager.setCurrentItem(page);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(pages - 1, guide.viewPager.getCurrentItem());
        assertEquals(2, guide.pageFragment.getArguments().getInt("page"));
        // Skip must finish the guide.
        AppRunner.tap(guide.findViewById(R.id.btn_skip));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theGifGuideStepsPageByPageToItsStartButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifGuideActivity.class).putExtra("isFirst", true);
        GifGuideActivity guide = Robolectric.buildActivity(GifGuideActivity.class, intent).setup().get();
        // Opened with isFirst, the guide hides its close button, and next starts disabled.
        assertEquals(android.view.View.GONE, guide.closeButton.getVisibility());
        assertFalse(guide.nextButton.isEnabled());
        for (int page = 1; page < guide.pageTotal; page++) {
            // Runs looper tasks due within autoEnableDelay before each tap, so work delayed by
            // that much has run; after the tap the pager must be on the page equal to the loop
            // count.
            ShadowLooper.idleMainLooper(guide.autoEnableDelay, java.util.concurrent.TimeUnit.MILLISECONDS);
            AppRunner.tap(guide.nextButton);
            assertEquals(page, guide.viewPager.getCurrentItem());
        }
        // On the last page, start is shown and next turns invisible.
        assertEquals(android.view.View.VISIBLE, guide.startButton.getVisibility());
        assertEquals(android.view.View.INVISIBLE, guide.nextButton.getVisibility());
        AppRunner.tap(guide.startButton);
        assertTrue(guide.isFinishing());
    }

    /**
     * option is looked up in the latest dialog, so this only works for rows that open one.
     */
    private static void choose(SettingActivity settings, int row, int option) {
        AppRunner.tap(settings.findViewById(row));
        AppRunner.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(option));
    }

    @Test
    public void choiceRowsStoreWhatIsPicked() {
        SettingActivity settings = open();
        choose(settings, R.id.ln_setting_editor, R.id.rb_1);
        // Fast export is rb_1 and is stored as 1; 0 is only the getter's default. The row's
        // subtitle follows the pick.
        assertEquals(1, AppPrefs.getExportType(settings, 0));
        assertEquals(settings.getString(R.string.export_mode_fast), settings.qualitySubtitle.getText().toString());
        choose(settings, R.id.ln_setting_face_resolution, R.id.rb_0);
        // In the face resolution dialog, rb_0 is stored as 2.
        assertEquals(2, AppPrefs.getFaceResolutionType(settings, 1));
    }

    @Test
    public void theVideoBackgroundRowShowsTheStoredBlurAndStoresEachPick() {
        SettingActivity settings = open();
        AppRunner.tap(settings.findViewById(R.id.ln_setting_video_background));
        android.widget.RadioButton blur = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.rb_2);
        // With nothing picked, the dialog opens with rb_2 shown and checked; it is dismissed so
        // that choose finds its own dialog next.
        assertTrue(blur.isShown() && blur.isChecked()); // blur is the stored default
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        choose(settings, R.id.ln_setting_video_background, R.id.rb_1);
        // Background picks are stored as button index plus one: rb_1 gives 2 and rb_2 gives 3.
        assertEquals(2, AppPrefs.getVideoBackground(settings, 3));
        choose(settings, R.id.ln_setting_video_background, R.id.rb_2);
        assertEquals(3, AppPrefs.getVideoBackground(settings, 3));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "+xxhdpi") // the hardware encoding row is shown on screens of 384000 pixels and more
    public void switchesStoreHardwareEncodingAndTheScanNotification() {
        // Storing 1 before the screen opens makes the scan switch start on.
        AppPrefs.setFileScanNotificationOpen(RuntimeEnvironment.getApplication(), 1); // agreed on the first moments notification
        SettingActivity settings = open();
        SwitchCompat hw = settings.findViewById(R.id.bt_setting_hardware_acceleration);
        // The starting state is read rather than assumed; the tap must store its opposite as a
        // string.
        boolean was = hw.isChecked();
        AppRunner.tap(hw);
        assertEquals(String.valueOf(!was), AppPrefs.getPrefString(settings, "set_video_hw_encode_enable_flag"));
        SwitchCompat scan = settings.findViewById(R.id.bt_setting_file_scan);
        assertTrue(scan.isChecked());
        AppRunner.tap(scan);
        // Turning the scan switch off stores 2.
        assertEquals(2, AppPrefs.getFileScanNotificationOpen(settings));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "de") // the language row is shown for languages other than Chinese and English
    public void aPickedLanguageIsStoredAndClosesTheSettingsToApplyIt() {
        SettingActivity settings = open();
        choose(settings, R.id.ln_setting_language, R.id.rb_1);
        // Idles the looper so whatever the pick posted, including finishing, has run before the
        // checks.
        ShadowLooper.idleMainLooper();
        // Picking rb_1 stores language index 1.
        assertEquals(1, app.capture.ui.LanguageUtil.getLanguageIndex(settings));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rowsOpenAboutTheStorePageAndTheShareSheet() {
        SettingActivity settings = open();
        AppRunner.tap(settings.findViewById(R.id.ln_setting_about));
        assertEquals(com.obsavel.videoeditor.windowmanager.AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        AppRunner.tap(settings.findViewById(R.id.ln_setting_update));
        // Update opens a market: URI.
        assertEquals("market", shadowOf(settings).getNextStartedActivity().getData().getScheme());
        AppRunner.tap(settings.findViewById(R.id.ln_setting_sendapp));
        // Send app starts a chooser whose inner send intent carries text ending in the store
        // details link for this package.
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + settings.getPackageName()));
    }
}
