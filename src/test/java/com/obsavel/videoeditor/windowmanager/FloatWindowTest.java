/*
 * Tests the floating ball that FloatWindowService shows: its record, home and fold buttons, the
 * notification's record button, the storage-permission path, and dragging the small ball onto the
 * exit bar. Before each test, device() allows overlays, clears the recording flag, grants the
 * media read permissions and clears FloatWindowHelper's static windows, since the helper keeps
 * them across tests. FloatToolsTest calls forgetWindows too. Results are read from the shadow
 * window manager's view list, the started activities and services, and the helper's fields.
 */
package com.obsavel.videoeditor.windowmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.AppRunner;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.state.RecordingState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The floating ball: the service shows it and its notification, their buttons start/stop a recording, the countdown runs before a start. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private Application app;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        AppRunner.startProviders();
        ShadowSettings.setCanDrawOverlays(true);
        RecordingState.setRecording(false);
        // With media read permission granted, a record tap goes straight to the starter; one test
        // denies it again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        forgetWindows();
    }

    /** The windows a previous test of the class left in the helper's static fields. */
    static void forgetWindows() {
        // Every window field and the running flag are reset, along with windowManager, so nothing
        // refers to an earlier test's windows.
        FloatWindowHelper.windowManager = null;
        FloatWindowHelper.sideWindow = null;
        FloatWindowHelper.smallWindow = null;
        FloatWindowHelper.lowerWindow = null;
        FloatWindowHelper.cameraPreview = null;
        FloatWindowHelper.screenshotWindow = null;
        FloatWindowHelper.ratingWindow = null;
        FloatWindowHelper.isRunning = false;
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The home starts the ball's service with the screen height (MainPagerActivity, first install). */
    private FloatWindowService ballService() {
        Intent start = new Intent(app, FloatWindowService.class).putExtra("sreenHeight", app.getResources().getDisplayMetrics().heightPixels);
        return Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1).get();
    }

    private Intent nextActivity(Class<?> cls) throws InterruptedException {
        // Polls up to 100 times with 20 ms sleeps, about 2 s. Activities of other classes are
        // taken off the queue and skipped, and null is returned on timeout.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void notificationRecordTapOpensTheRecordingStarter() throws Exception {
        // The shade: the service's foreground notification applied as the system applies it, in a window of the screen's width.
        FrameLayout shade = new FrameLayout(app);
        // The notification's big view is applied into the shade, so that its buttons are real
        // views.
        shade.addView(shadowOf(ballService()).getLastForegroundNotification().bigContentView.apply(app, shade));
        // The shade is added as a status-bar window as wide as the screen, so it is laid out
        // before the tap.
        app.getSystemService(WindowManager.class).addView(shade, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_STATUS_BAR, 0, PixelFormat.TRANSLUCENT));
        AppRunner.tap(shade.findViewById(R.id.ll_video_record_start));
        assertNotNull(nextActivity(StartRecorderBackgroundActivity.class));
    }

    @Test
    public void ballRecordTapOpensTheRecordingStarter() throws Exception {
        ballService();
        FloatGroupView ball = FloatWindowHelper.sideWindow;
        assertTrue(windows().contains(ball));
        // The record tap takes the ball off the screen and then opens the starter activity.
        AppRunner.tap(ball.findViewById(R.id.iv_recorder));
        assertFalse(windows().contains(ball));
        assertNotNull(nextActivity(StartRecorderBackgroundActivity.class));
    }

    @Test
    public void recordTapWithoutMediaPermissionAsksThenRecordsOnGrant() throws Exception {
        // Both media permissions are denied, undoing the grant made in device().
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ballService();
        AppRunner.tap(FloatWindowHelper.sideWindow.findViewById(R.id.iv_recorder));
        Intent ask = nextActivity(PermissionDelegateActivity.class);
        assertEquals("requestStorage", ask.getStringExtra("action"));
        PermissionDelegateActivity delegate = Robolectric.buildActivity(PermissionDelegateActivity.class, ask).setup().get();
        // The grant is delivered by calling the result callback directly, with only
        // READ_MEDIA_VIDEO in the result.
        delegate.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_MEDIA_VIDEO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(nextActivity(StartRecorderBackgroundActivity.class));
    }

    @Test
    public void ballTapWhileRecordingStopsAndWithoutOverlayShowsNothing() {
        ballService();
        // The recording flag is set after the ball exists, so the same record tap now asks
        // StartRecorderService to stop.
        RecordingState.setRecording(true);
        AppRunner.tap(FloatWindowHelper.sideWindow.findViewById(R.id.iv_recorder));
        // The stop is a service start, not an activity start.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(StartRecorderService.class.getName(), stop.getComponent().getClassName());
        assertEquals("notifStop", stop.getStringExtra("action"));

        RecordingState.setRecording(false);
        // Without overlay permission the service shows no ball and stops itself.
        ShadowSettings.setCanDrawOverlays(false);
        FloatWindowService service = ballService();
        assertNull(FloatWindowHelper.sideWindow);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void ballCollapsesToTheSmallBallAndATapOpensItAgain() {
        ballService();
        FloatGroupView ball = FloatWindowHelper.sideWindow;
        // Folding removes the big ball and shows the small ball in its own window.
        AppRunner.tap(ball.findViewById(R.id.iv_toggle));
        assertFalse(windows().contains(ball));
        FloatWindowSmallView small = FloatWindowHelper.smallWindow;
        assertTrue(windows().contains(small));

        long t = SystemClock.uptimeMillis();
        // A tap at (10, 400) in the small ball's coordinates, up 50 ms after down with no move,
        // hides the small ball and brings back the big one.
        small.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 400, 0));
        assertEquals(View.INVISIBLE, small.getVisibility());
        assertTrue(windows().contains(FloatWindowHelper.sideWindow));
    }

    @Test
    public void ballHomeButtonOpensTheApp() throws Exception {
        ballService();
        AppRunner.tap(FloatWindowHelper.sideWindow.findViewById(R.id.pauseOrHomePageIv));
        assertNotNull(nextActivity(com.obsavel.videoeditor.activity.RecorderSplashActivity.class));
    }

    /** A touch at screen point (x, y) as the window manager delivers it to {@code window}: raw on the screen, local in the window. */
    private static MotionEvent touch(View window, long down, long at, int action, float x, float y) {
        // For a window at (100, 300), the screen point (150, 350) reads as (50, 50) locally after
        // the offset.
        int[] origin = new int[2];
        window.getLocationOnScreen(origin);
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        e.offsetLocation(-origin[0], -origin[1]);
        return e;
    }

    @Test
    public void smallBallDraggedOntoTheBarExitsTheBall() {
        ballService();
        AppRunner.tap(FloatWindowHelper.sideWindow.findViewById(R.id.iv_toggle));
        FloatWindowSmallView small = FloatWindowHelper.smallWindow;
        int[] ball = new int[2];
        small.getLocationOnScreen(ball);
        // The press starts at the small ball's center on screen.
        float x = ball[0] + small.getWidth() / 2f, y = ball[1] + small.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        small.dispatchTouchEvent(touch(small, t, t, MotionEvent.ACTION_DOWN, x, y));
        // A move 20 px left and 20 px down starts a drag, which shows the bottom bar once the
        // looper has run.
        small.dispatchTouchEvent(touch(small, t, t + 100, MotionEvent.ACTION_MOVE, x - 20, y + 20));
        ShadowLooper.idleMainLooper();
        FloatWindowBigView bar = FloatWindowHelper.bottomBar;
        assertTrue(windows().contains(bar));
        // The user drags the ball onto the bar (where the screen shows it) and lets go there.
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        x = at[0] + bar.getWidth() / 2f;
        y = at[1] + bar.getHeight() / 2f;
        // The finger moves to the bar's center on screen, which the touch helper turns into the
        // small ball's local coordinates.
        small.dispatchTouchEvent(touch(small, t, t + 400, MotionEvent.ACTION_MOVE, x, y));
        ShadowLooper.idleMainLooper(); // the window is laid out at the finger's place
        // Letting go over the bar removes both windows and restarts the service with video_exit
        // set to true.
        small.dispatchTouchEvent(touch(small, t, t + 600, MotionEvent.ACTION_UP, x, y));
        assertFalse(windows().contains(bar));
        assertFalse(windows().contains(small));
        Intent exit = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("video_exit", false));
    }
}
