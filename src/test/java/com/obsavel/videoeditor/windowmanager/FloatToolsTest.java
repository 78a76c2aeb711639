/*
 * Exercises the floating ball's tools panel and the rate-us window under Robolectric. Each panel
 * test starts FloatWindowService as the home does, taps the ball's tools button and works with the
 * FloatToolsView that FloatWindowHelper.lowerWindow then holds. Results are read from the shadow
 * window manager's view list, from AppPrefs, from FloatWindowHelper's static fields and from the
 * activities the app starts. device() resets those statics, the recording flag and the overlay
 * permission before each test, because the helper's windows live in static fields that outlive a
 * test.
 */
package com.obsavel.videoeditor.windowmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.cstwtmk.CustomWatermarkActivity;
import com.obsavel.cstwtmk.EditTextWatermarkActivity;
import com.obsavel.cstwtmk.InputTextActivity;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.activity.GoogleVipBuyActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.state.RecordingState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The ball's tools panel (watermark, face camera, screenshot bubble) and the rate-us window. */
@RunWith(RobolectricTestRunner.class)
public class FloatToolsTest {
    private Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        AppRunner.startProviders();
        // Overlays are allowed; without them the service shows no ball, as FloatWindowTest shows.
        ShadowSettings.setCanDrawOverlays(true);
        RecordingState.setRecording(false);
        // Windows left in the helper's static fields by an earlier test are cleared here.
        FloatWindowTest.forgetWindows();
    }

    private List<View> windows() {
        // This is the list of views the shadow window manager holds, which the tests read as the
        // windows now on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The ball as the home's service shows it, and a tap on its tools button. */
    private FloatToolsView openTools() {
        Intent start = new Intent(app, FloatWindowService.class).putExtra("sreenHeight", app.getResources().getDisplayMetrics().heightPixels);
        // onStartCommand runs once with start id 1, which puts the ball in
        // FloatWindowHelper.sideWindow before the tools button is tapped.
        Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1);
        AppRunner.tap(FloatWindowHelper.sideWindow.findViewById(R.id.toolsIv));
        FloatToolsView tools = FloatWindowHelper.lowerWindow;
        // The panel must be added as a window before the test can use it.
        assertTrue(windows().contains(tools));
        return tools;
    }

    private Intent nextActivity() {
        // Idling first lets posted work start its activity; each call takes one started intent off
        // the queue.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenshotBubbleSwitchShowsAndRemovesTheBubble() {
        FloatToolsView tools = openTools();
        // Turning the bubble on saves the preference, adds the screenshot window and closes the
        // panel.
        AppRunner.tap(tools.captureSwitch);
        assertTrue(AppPrefs.isFloatScreenShotOpen(app));
        assertTrue(windows().contains(FloatWindowHelper.screenshotWindow));
        assertFalse(windows().contains(tools));

        // The first panel has closed, so a fresh one is opened; tapping the switch again turns the
        // bubble off and clears the helper's field.
        AppRunner.tap(openTools().captureSwitch);
        assertFalse(AppPrefs.isFloatScreenShotOpen(app));
        assertNull(FloatWindowHelper.screenshotWindow);
    }

    @Test
    public void screenshotBubbleLeftAloneShrinksToItsSmallIcon() {
        AppRunner.tap(openTools().captureSwitch);
        FloatScreenShotView bubble = FloatWindowHelper.screenshotWindow;
        // 3 s untouched, the shrink, then 3 s more: the small icon stands in for the button.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        // A visible recordStateView with toggleView gone is the small-icon state.
        assertEquals(View.VISIBLE, bubble.recordStateView.getVisibility());
        assertEquals(View.GONE, bubble.toggleView.getVisibility());
    }

    /** The ball's service as the home starts it. */
    private FloatWindowService ballService() {
        Intent start = new Intent(app, FloatWindowService.class).putExtra("sreenHeight", app.getResources().getDisplayMetrics().heightPixels);
        return Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void screenshotBubbleStaysOnAfterTheBallIsExited() {
        // The bubble is turned on first, so the exit has something to remove.
        AppRunner.tap(openTools().captureSwitch);
        // The user exits from the ball's notification, applied in the shade as the system applies it.
        FloatWindowService service = ballService();
        FrameLayout shade = new FrameLayout(app);
        // The notification's big view is inflated into a real view tree, so that its exit button
        // can be tapped.
        shade.addView(shadowOf(service).getLastForegroundNotification().bigContentView.apply(app, shade));
        // The shade is added as a status-bar window as wide as the screen, so its views are laid
        // out before the tap.
        app.getSystemService(WindowManager.class).addView(shade, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_STATUS_BAR, 0, PixelFormat.TRANSLUCENT));
        AppRunner.tap(shade.findViewById(R.id.ll_video_exit));
        // The exit tap only starts the service again; calling onStartCommand with that intent, as
        // start id 2, delivers it.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertNull(FloatWindowHelper.screenshotWindow);
        // Later the home shows the ball again and the user folds it to the small ball: the bubble comes back with it.
        ballService();
        AppRunner.tap(FloatWindowHelper.sideWindow.findViewById(R.id.iv_toggle));
        // After the exit removed it, the bubble's window is back on screen once the ball is
        // folded.
        assertTrue(windows().contains(FloatWindowHelper.screenshotWindow));
    }

    @Test
    public void customWatermarkFromAReopenedPanelAsksForVipOnce() {
        // The panel is closed and opened again first, which is the reopened case the test name
        // means.
        AppRunner.tap(openTools().findViewById(R.id.iv_tools_close));
        AppRunner.tap(openTools().findViewById(R.id.rl_personal_watermark));
        // Robolectric records the started intent but does not launch it, so the activity is built
        // from that intent.
        CustomWatermarkActivity cw = Robolectric.buildActivity(CustomWatermarkActivity.class, nextActivity()).setup().get();
        AppRunner.tap(cw.mCustomSwitch);
        AppRunner.tap(cw.mAddTextBtn);
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS); // the click's debounce ends
        ShadowActivity.IntentForResult ask = shadowOf(cw).getNextStartedActivityForResult();
        InputTextActivity input = Robolectric.buildActivity(InputTextActivity.class, ask.intent).setup().get();
        input.mEditTextView.setText("wm-tools");
        // The typed text is confirmed, and the result is then handed back to the watermark screen
        // by hand.
        AppRunner.tap(input.findViewById(R.id.okBtn));
        shadowOf(cw).receiveResult(ask.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        ask = shadowOf(cw).getNextStartedActivityForResult();
        // The second request opens EditTextWatermarkActivity; confirming it is the step that leads
        // to the purchase screen.
        AppRunner.tap(Robolectric.buildActivity(EditTextWatermarkActivity.class, ask.intent).setup().get().findViewById(R.id.okBtn));
        // A user without VIP gets the purchase screen, once.
        int vipScreens = 0;
        // Every started activity is drained, so a second purchase screen would also be counted.
        for (Intent next = nextActivity(); next != null; next = nextActivity()) {
            if (GoogleVipBuyActivity.class.getName().equals(next.getComponent().getClassName())) {
                vipScreens++;
            }
        }
        // Exactly one purchase screen: neither none nor a duplicate.
        assertEquals(1, vipScreens);
    }

    @Test
    public void faceCameraSwitchAddsThePreviewWindowOrAsksForTheCamera() {
        FloatToolsView tools = openTools();
        AppRunner.tap(tools.cameraSwitch);
        // Without the camera feature and permission, the switch asks through
        // PermissionDelegateActivity and the preview does not run.
        Intent ask = nextActivity();
        assertEquals(PermissionDelegateActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("requestCamera", ask.getStringExtra("action"));
        assertFalse(FloatWindowHelper.isRunning);

        // With the camera feature and permission in place, a fresh panel's switch adds the preview
        // window.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppRunner.tap(openTools().cameraSwitch);
        ShadowLooper.idleMainLooper();
        assertTrue(FloatWindowHelper.isRunning);
        assertTrue(windows().contains(FloatWindowHelper.cameraPreview));
        // Off again: the preview leaves the screen.
        View preview = FloatWindowHelper.cameraPreview;
        AppRunner.tap(openTools().cameraSwitch);
        assertFalse(FloatWindowHelper.isRunning);
        assertFalse(windows().contains(preview));
    }

    @Test
    public void watermarkSwitchOffNeedsVipAndIsLockedWhileRecording() {
        FloatToolsView tools = openTools();
        // The watermark is on by default.
        assertTrue(tools.watermarkSwitch.isChecked());
        AppRunner.tap(tools.watermarkSwitch);
        // A free user turning the watermark off is sent to GoogleVipBuyActivity, and the switch
        // stays on.
        assertEquals(GoogleVipBuyActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertTrue(tools.watermarkSwitch.isChecked());

        // While recording, the tap changes neither the switch nor starts any activity.
        RecordingState.setRecording(true);
        tools = openTools();
        AppRunner.tap(tools.watermarkSwitch);
        assertTrue(tools.watermarkSwitch.isChecked());
        assertNull(nextActivity());
    }

    @Test
    public void rateUsFiveStarsOpensTheStoreAndIsNotAskedAgain() {
        // The backend's ad config (AdTrafficControl) turns the floating rate-us window on.
        AppPrefs.putIntPref(app, "five_stars_ad_status", 1);
        // A store app on the device that opens market links.
        Intent market = new Intent().setData(android.net.Uri.parse("market://details?id=" + app.getPackageName()));
        // A ResolveInfo for exactly this market intent lets the package manager resolve it to
        // com.android.vending.
        android.content.pm.ResolveInfo store = new android.content.pm.ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        FloatWindowHelper.showRatingOrAd(app, true);
        RateUsWindowView rate = FloatWindowHelper.ratingWindow;
        assertTrue(windows().contains(rate));
        AppRunner.tap(rate.findViewById(R.id.rate5));
        // Five stars records the answer, closes the window and opens the market link for the app's
        // package.
        assertTrue(AppPrefs.isShowRuteus(app));
        assertFalse(windows().contains(rate));
        assertEquals(market.getData(), nextActivity().getData());
        // Answered: the automatic prompt stays away.
        FloatWindowHelper.showRatingWindow(app, false);
        assertNull(FloatWindowHelper.ratingWindow);
    }

    @Test
    public void rateUsIsADialogWhenConfigOffAndLowStarsOnlyClose() {
        // With five_stars_ad_status still unset, showRatingOrAd shows a dialog and no floating
        // window.
        FloatWindowHelper.showRatingOrAd(app, true);
        assertNull(FloatWindowHelper.ratingWindow);
        assertNotNull(ShadowDialog.getLatestDialog());

        AppPrefs.putIntPref(app, "five_stars_ad_status", 1);
        FloatWindowHelper.showRatingOrAd(app, true);
        // Three stars only closes the window: the answered flag stays false and no store opens.
        AppRunner.tap(FloatWindowHelper.ratingWindow.findViewById(R.id.rate3));
        assertNull(FloatWindowHelper.ratingWindow);
        assertFalse(AppPrefs.isShowRuteus(app));
        assertNull(nextActivity());
    }
}
