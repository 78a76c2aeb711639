/*
 * Launches the app from RecorderSplashActivity and checks that it reaches MainPagerActivity. The
 * first test follows the start with AppRunner.launchAndFollow, then taps each home tab and checks
 * its page is on screen. The second runs a local BackendServer that serves a saved answer file and
 * points the app at it through a system property. It first runs the splash with the overlay
 * permission refused, waits for a preference to be written, and then launches again normally.
 */
package com.obsavel.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.RecorderSplashActivity;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.MainPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher starts and the recorder home shows its four tabs and the Record button on screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherReachesRecorderHomeWithItsTabs() {
        // Up to 6 started screens are followed; the last one shown is returned.
        Activity shown = AppRunner.launchAndFollow(RecorderSplashActivity.class, null, 6);
        assertEquals(MainPagerActivity.class, shown.getClass());
        assertEquals(VideoEditorApplication.class, shown.getApplication().getClass());
        // Each check idles the looper and scrolls the view into view, failing unless it has a size
        // inside the screen.
        AppRunner.assertOnScreen(shown.findViewById(R.id.ll_activity_home_navigation_video));
        AppRunner.assertOnScreen(shown.findViewById(R.id.ll_activity_home_navigation_photo));
        AppRunner.assertOnScreen(shown.findViewById(R.id.ll_activity_home_navigation_tools));
        AppRunner.assertOnScreen(shown.findViewById(R.id.ll_activity_home_navigation_settings));
        AppRunner.assertOnScreen(shown.findViewById(R.id.tv_activity_home_start));
        AppRunner.assertOnScreen(shown.findViewById(R.id.lv_video_list));
        // Each tab shows its page in the content host.
        AppRunner.tap(shown.findViewById(R.id.ll_activity_home_navigation_photo));
        // The page is checked right after the tap, which runs the main looper, so the tab switch
        // has already happened.
        AppRunner.assertOnScreen(shown.findViewById(R.id.rv_image_list));
        AppRunner.tap(shown.findViewById(R.id.ll_activity_home_navigation_tools));
        AppRunner.assertOnScreen(shown.findViewById(R.id.rl_tool_edit));
        AppRunner.tap(shown.findViewById(R.id.ll_activity_home_navigation_settings));
        AppRunner.assertOnScreen(shown.findViewById(R.id.ll_video_resolution));
    }

    @Test
    public void aDeviceFlaggedForTheSystemUiOverlayPageStillReachesRecorderHome() throws Exception {
        // The backend's answer flags this model for the system UI overlay page; no such page resolves on it.
        java.nio.file.Path data = java.nio.file.Files.createTempDirectory("flagged");
        java.nio.file.Files.createDirectories(data.resolve("api/systemUiSwitch"));
        // Written under the path the server answers for this request, so the app gets this saved
        // reply instead of a real backend's.
        java.nio.file.Files.write(data.resolve("api/systemUiSwitch/query.json"), "{\"ret\":1,\"retCode\":1,\"switchFlag\":0}".getBytes());
        org.dradelor.videoeditor.server.BackendServer backend = new org.dradelor.videoeditor.server.BackendServer(data.toFile());
        // The base address is read back from the server in the next line, not assumed.
        backend.start(0);
        // Set before any activity starts so the app's first request already goes to this server;
        // cleared in finally so later tests do not reach it.
        System.setProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY, backend.getBase());
        try {
            android.app.Application app = RuntimeEnvironment.getApplication();
            AppRunner.startProviders();
            // First start: the user leaves the overlay settings page without turning it on, and the splash closes.
            org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                    android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ERRORED);
            // Built by hand rather than with launchAndFollow, which always grants the overlay;
            // here the test must refuse it.
            org.robolectric.android.controller.ActivityController<RecorderSplashActivity> first = org.robolectric.Robolectric.buildActivity(RecorderSplashActivity.class).setup();
            Intent overlay = AppRunner.idleUntilNextActivity(first.get());
            // A null result means a dialog came first; its OK button leads on to the settings
            // page.
            if (overlay == null) { // the app asks first; the user agrees
                AppRunner.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok));
                overlay = AppRunner.idleUntilNextActivity(first.get());
            }
            assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
            // The user returns without granting, and the splash must close.
            org.robolectric.Shadows.shadowOf(first.get()).receiveResult(overlay, android.app.Activity.RESULT_CANCELED, null);
            assertTrue(first.get().isFinishing());
            // Ends the first splash's life before the next launch starts another.
            first.pause().stop().destroy();
            // The preference is written by background work: up to 100 rounds of 30 ms sleep and a
            // looper idle, about 3 s, until it is no longer empty.
            for (int i = 0; i < 100 && AppPrefs.getPrefString(app, AppPrefs.deviceSupportSystemUiKey).isEmpty(); i++) {
                Thread.sleep(30);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            }
            assertEquals("true", AppPrefs.getPrefString(app, AppPrefs.deviceSupportSystemUiKey));
            // Next start: the user turns it on and comes back.
            assertEquals(MainPagerActivity.class, AppRunner.launchAndFollow(RecorderSplashActivity.class, null, 6).getClass());
        } finally {
            backend.stop();
            System.clearProperty(org.dradelor.videoeditor.database.ConfigServer.SERVER_PROPERTY);
        }
    }
}
