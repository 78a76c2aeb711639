/*
 * Drives the editor home from the splash screen and checks where each home entry leads. It also
 * checks what the centre grid's featured cell shows with and without a subscription, how pick and
 * push launch intents are routed, and that home banners come from the backend and one can open the
 * camera. Most tests grant media permissions, launch the splash screen, follow its screen starts
 * to the MainActivity home and read the HomeFragment from the main container. The tap and chooser
 * helpers turn a tap into the intent it started and check the chooser's shared extra. tearDown
 * resets StandInPlayStore so a subscription owned in one test does not reach the next.
 */
package app.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.StandInPlayStore;
import com.dravelor.recorder.editor.RecorderSettingsTest;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.activity.CameraActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.HomeLikeUsAndFAQActivity;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.MaterialActivity;
import com.obsavel.videoeditor.activity.MyStudioActivity;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.activity.SplashActivity;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.engine.ShadowMainActivity;

/** Each entry of the editor home starts its screen with the extras that screen reads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMainActivity.class)
public class HomeFragmentTest {
    @Test
    public void homeEntriesStartTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        // Each test sets its own fixed, non-empty id before the app reads it.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "7a1c93e0d4b2f615");
        // A phone with a camera whose user granted camera, microphone and media access.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        // With camera and microphone already granted, the shoot card starts the camera directly;
        // the last test covers the case where it must ask first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A null intent makes this a plain launch; launchAndFollow returns the screen the splash
        // screen's starts end on.
        Activity home = AppRunner.launchAndFollow(SplashActivity.class, null, 4);
        assertEquals(MainActivity.class, home.getClass());
        HomeFragment f = (HomeFragment) ((MainActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_layout);

        // Each tap(...) asserts that some start was requested and returns it, so a silent entry
        // fails here with the view's name.
        assertEquals(CameraActivity.class.getName(), tap(f.slideshowCard).getComponent().getClassName());
        // Trim and compress both go to the editor chooser and differ only in the editortype extra.
        assertEquals("trim", chooser(tap(f.fastTrimLayout)).getStringExtra("editortype"));
        assertEquals("compress", chooser(tap(f.compressLayout)).getStringExtra("editortype"));
        // The create entry also goes to the chooser, for the full editor, with both images and
        // videos allowed.
        Intent drafts = chooser(tap(f.createOneText));
        assertEquals("editor_video", drafts.getStringExtra("editortype"));
        assertEquals("image/video", drafts.getStringExtra("load_type"));
        Intent faq = tap(f.faqCard);
        assertEquals(HomeLikeUsAndFAQActivity.class.getName(), faq.getComponent().getClassName());
        // FAQ and like-us open the same web screen; from_type_into_web is 1 for FAQ and 0 for
        // like-us, and the -1 default makes a missing extra fail either check.
        assertEquals(1, faq.getIntExtra("from_type_into_web", -1));
        assertEquals(0, tap(f.likeUsCard).getIntExtra("from_type_into_web", -1));
        assertEquals(MyStudioActivity.class.getName(), tap(f.myStudioMoreText).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(f.settingItem).getComponent().getClassName());

        // The centre grid's cells, each with its title (no Play subscription: the featured-app set).
        android.view.ViewGroup grid = f.bannerPager.findViewById(R.id.home_gridlayout);
        // Both arrays are indexed by grid position. starts holds the expected class for an
        // explicit start, a market URI for a cell that opens a store page through its data, and
        // null for the cell that starts nothing.
        int[] titles = {R.string.home_photo_movie, R.string.editor_fx, R.string.home_featured_app, R.string.home_gifguru};
        String[] starts = {EditorChooseActivityTab.class.getName(), MaterialActivity.class.getName(), null,
                "market://details?id=com.obsavel.gifguru"};
        // Cell 2 comes last because its tap replaces the home fragment, which would take the grid
        // away before the remaining cells were checked.
        for (int i : new int[]{0, 1, 3, 2}) { // the featured-app cell last: it leaves the home page
            assertEquals(java.util.List.of(home.getString(titles[i])), AppRunner.visibleTexts(grid.getChildAt(i)));
            AppRunner.tap(grid.getChildAt(i));
            Intent next = shadowOf(app).getNextStartedActivity();
            // Folds the outcome into one string. Nothing started gives null, an explicit intent
            // gives its class and any other gives its data URI. So cell 3 gives the market URI and
            // cell 2 gives null.
            assertEquals(starts[i], next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString());
        }
        // The featured-app cell shows the membership page in the home's place.
        ShadowLooper.idleMainLooper();
        // Read after idling, so the fragment transaction the featured-cell tap posted has run.
        androidx.fragment.app.Fragment shown = ((MainActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_layout);
        assertEquals(MembershipFragment.class, shown.getClass());
        // isShown also checks every parent, so this proves the page is visible and not only
        // attached.
        assertEquals(true, shown.getView().isShown());

        // Restore with nothing owned: the check fails and the app started again still offers the paywall.
        restore((MembershipFragment) shown, R.string.remove_ads_checking_failed);
        // A fresh launch reads the purchase state again, so after the failed restore the featured
        // cell still offers the paid page.
        home = AppRunner.launchAndFollow(SplashActivity.class, null, 4);
        View cell = featuredCell(home);
        assertEquals(java.util.List.of(home.getString(R.string.home_featured_app)), AppRunner.visibleTexts(cell));
        // Opening the paywall again from the new home gives the second restore a live fragment to
        // act on.
        AppRunner.tap(cell);
        ShadowLooper.idleMainLooper();
        // The account owns the subscription (bought elsewhere): Restore finds it and the featured cell becomes My Studio.
        StandInPlayStore.own("mobirecorder.year.3", "subs");
        // With the subscription now owned, the same Restore tap ends with the success toast
        // instead.
        restore((MembershipFragment) ((MainActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_layout),
                R.string.remove_ads_checking_succeed);
        // The change shows only on a new launch: the featured cell now reads My Studio.
        home = AppRunner.launchAndFollow(SplashActivity.class, null, 4);
        assertEquals(java.util.List.of(home.getString(R.string.home_my_studio)), AppRunner.visibleTexts(featuredCell(home)));
    }

    /** The user taps Restore on the paywall; the checking dialog ends with the toast {@code toast}. */
    private static void restore(MembershipFragment paywall, int toast) {
        // The checks right after this tap need the restore check to be over already; the closed
        // progress dialog confirms it ended.
        AppRunner.tap(paywall.getView().findViewById(R.id.tv_ads_restore));
        assertEquals(false, paywall.progressDialog.isShowing());
        // Only the latest toast is read, so the expected message must be the last one shown after
        // the tap.
        assertEquals(paywall.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private static View featuredCell(Activity home) {
        HomeFragment f = (HomeFragment) ((MainActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_layout);
        // Position 2 in the grid's child order is the featured cell, the one the first test visits
        // last.
        return ((android.view.ViewGroup) f.bannerPager.findViewById(R.id.home_gridlayout)).getChildAt(2);
    }

    @After
    public void tearDown() {
        // A subscription granted with own() would otherwise stay in place for later tests and show
        // My Studio where they expect the paid page.
        StandInPlayStore.reset();
    }

    @Test
    public void aSubscriberHasMyStudioInTheFeaturedCell() {
        Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "2b8e4f0a6c1d9375");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The account owns the subscription (bought elsewhere); the user restores it on the recorder's settings tab.
        StandInPlayStore.own("mobirecorder.year.3", "subs");
        // Set up before the recorder screen is built, which the recorder's start-up needs in
        // place.
        Robolectric.setupContentProvider(OkDownloadProvider.class); // listed in the manifest, started with the app
        // skipGuide returns the recorder screen ready for the navigation taps below.
        Activity recorder = RecorderSettingsTest.skipGuide(Robolectric.buildActivity(MainPagerActivity.class).setup().get());
        AppRunner.tap(recorder.findViewById(R.id.ll_activity_home_navigation_settings));
        // The restore happens in the recorder, not the editor, yet the editor home launched next
        // must see the subscription.
        AppRunner.tap(recorder.findViewById(R.id.ll_video_terms_restore));

        Activity home = AppRunner.launchAndFollow(SplashActivity.class, null, 4);
        View cell = featuredCell(home);
        assertEquals(java.util.List.of(home.getString(R.string.home_my_studio)), AppRunner.visibleTexts(cell));
        // With the subscription, the featured cell starts My Studio instead of showing the
        // membership page.
        AppRunner.tap(cell);
        assertEquals(MyStudioActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaunchAfterAPickStartStillOpensTheEditorHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Another app opens the editor to pick a video; later the user opens it from its shortcut.
        AppRunner.launchAndFollow(SplashActivity.class, new Intent(Intent.ACTION_PICK).setClass(app, SplashActivity.class), 4);
        // Differs from the earlier pick launch only in action and category; the home must open
        // even though the last launch came in as a pick.
        Intent shortcut = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class);
        assertEquals(MainActivity.class, AppRunner.launchAndFollow(SplashActivity.class, shortcut, 4).getClass());
    }

    @Test
    public void aPushNamingAScreenOpensItOnlyWhenPushesOpenThatScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The notification tap of a push that names a screen: its data come as the launch intent's extras.
        Intent push = new Intent(app, SplashActivity.class).putExtra("google.sent_time", 1765760000000L)
                .putExtra("customType", "activity").putExtra("activity", "EditorChooseActivityTab");
        // Built from the push intent alone; the customType and activity extras name the screen to
        // open.
        Robolectric.buildActivity(SplashActivity.class, push).setup();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(EditorChooseActivityTab.class.getName(), chooser.getComponent().getClassName());
        // A push-started chooser gets the same type extra as the chooser the home's entries start.
        assertEquals("input", chooser.getStringExtra("type"));
        // The app's settings screen is no push's page: nothing opens.
        Robolectric.buildActivity(SplashActivity.class, new Intent(push).putExtra("activity", "SettingActivity")).setup();
        // The chooser start was already taken off the queue above, so null here means the second
        // push started nothing at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeShowsTheBackendsBanner() throws Exception {
        org.dradelor.videoeditor.server.BackendServer backend = new org.dradelor.videoeditor.server.BackendServer(new java.io.File("stubs/server-data"));
        backend.start(0);
        // Set before the launch so the banner list is requested from this backend.
        System.setProperty("videoeditor.server", backend.getBase());
        try {
            Application app = RuntimeEnvironment.getApplication();
            android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "5d0e8c3b2a7f9146");
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity home = AppRunner.launchAndFollow(SplashActivity.class, null, 4);
            HomeFragment f = (HomeFragment) ((MainActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_layout);
            // The banners arrive later, so the loop sleeps and drains the main looper until the
            // flipper has a child, giving up after about 3 seconds (100 × 30 ms).
            for (int i = 0; i < 100 && f.advFlipper.getChildCount() == 0; i++) {
                Thread.sleep(30);
                ShadowLooper.idleMainLooper();
            }
            // The stand-in's homeTopAdvert list holds two banners.
            assertEquals(2, f.advFlipper.getChildCount());
        } finally {
            // Cleanup sits in finally, so a failed count still stops the server and clears the
            // property.
            backend.stop();
            System.clearProperty("videoeditor.server");
        }
    }

    @Test
    public void aShootBannerOpensTheCamera() throws Exception {
        // The backend's home banner list holds one banner, whose target is the camera.
        java.nio.file.Path data = java.nio.file.Files.createTempDirectory("shoot");
        // The banner list file goes under api/q, the path this backend serves the homeTopAdvert
        // list from.
        java.nio.file.Files.createDirectories(data.resolve("api/q"));
        // One banner whose advert_activity carries the shoot target; the tap below must turn that
        // into a camera start.
        java.nio.file.Files.write(data.resolve("api/q/homeTopAdvert.json"), ("{\"ret\":1,\"advertlist\":[{\"id\":3,\"name\":\"Shoot\",\"type\":1,"
                + "\"pic_url\":\"${base}/files/icon/banner3.png\",\"advert_activity\":\"MainActivity@shoot\",\"advert_url\":\"\"}]}").getBytes());
        org.dradelor.videoeditor.server.BackendServer backend = new org.dradelor.videoeditor.server.BackendServer(data.toFile());
        backend.start(0);
        System.setProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY, backend.getBase());
        try {
            Application app = RuntimeEnvironment.getApplication();
            android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "3f9a0c6e1b8d2475");
            shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity home = AppRunner.launchAndFollow(SplashActivity.class, null, 4);
            HomeFragment f = (HomeFragment) ((MainActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_layout);
            for (int i = 0; i < 100 && f.advFlipper.getChildCount() == 0; i++) {
                Thread.sleep(30);
                ShadowLooper.idleMainLooper();
            }
            // The touch goes straight to the flipper, so it must be on screen for the tap to
            // count.
            AppRunner.assertOnScreen(f.advFlipper);
            long t = android.os.SystemClock.uptimeMillis();
            // A down and an up 50 ms apart at the same point (50, 20) form a tap; the coordinates
            // are relative to the flipper because the events are dispatched on it directly.
            f.advFlipper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, 20, 0));
            f.advFlipper.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 50, 20, 0));
            Intent camera = shadowOf(app).getNextStartedActivity();
            // Reduces a missing or implicit start to null, so a wrong outcome fails as a mismatch
            // instead of throwing.
            assertEquals(CameraActivity.class.getName(), camera == null || camera.getComponent() == null ? null : camera.getComponent().getClassName());
        } finally {
            backend.stop();
            System.clearProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY);
        }
    }

    @Test
    public void shootAllowedInThePermissionDialogOpensTheCamera() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        // Camera and microphone are not granted, so the shoot card has to request them first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = AppRunner.launchAndFollow(SplashActivity.class, null, 4);
        HomeFragment f = (HomeFragment) ((MainActivity) home).getSupportFragmentManager().findFragmentById(R.id.main_layout);
        // No camera access yet: the shoot card asks for it, and the user allows it in the system's dialog.
        AppRunner.tap(f.slideshowCard);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        // The request appears as a started activity with the permission-request action; taking it
        // off the queue here keeps it from being read as the camera start below.
        assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // Granting on the app as well makes later permission checks agree with the result handed
        // in next.
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        int[] granted = new int[ask.requestedPermissions.length]; // each PERMISSION_GRANTED (0)
        // Delivering the result by hand plays the user's Allow in the system dialog, which leads
        // on to the camera start.
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera == null || camera.getComponent() == null ? null : camera.getComponent().getClassName());
    }

    /** The user taps {@code v}; returns the screen start it asked for. */
    private static Intent tap(View v) {
        AppRunner.tap(v);
        // Uses the application's queue, which also records starts made through the activity, as
        // the tests above rely on.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The view's resource entry name goes into the failure message, so a tap that starts
        // nothing names its entry.
        assertEquals("a start for " + v.getResources().getResourceEntryName(v.getId()), true, next != null);
        return next;
    }

    private static Intent chooser(Intent i) {
        // Every chooser start checked here must be explicit; a null component fails with a
        // NullPointerException instead.
        assertEquals(EditorChooseActivityTab.class.getName(), i.getComponent().getClassName());
        assertEquals("input", i.getStringExtra("type"));
        return i;
    }
}
