/*
 * Drives a running recording under Robolectric through each of its controls and checks the shared
 * recording state after each one. The controls are the countdown window before start, pause and
 * resume from notification intents, the side window's button and a broadcast, a shake sent through
 * the sensor shadow, and screen-off broadcasts. Each test goes through RecorderTest's helpers, so
 * host() first resets the static float-window fields and the recording flag. Every service a test
 * starts is kept in a list; the after-method stops and destroys each one, then joins new threads
 * whose names start with "Write" so their release ends before the next test.
 */
package com.obsavel.videoeditor.windowmanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.state.RecordingState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import stubs.engine.ShadowEncoderSurface;

/** A running recording controlled: countdown, pause/resume (notification, ball, broadcast), shake and screen-off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncoderSurface.class)
public class RecorderControlTest {
    private Application app;
    /**
     * Each service a test starts is added here, so the after-method can stop and destroy it even
     * when an assertion fails partway through.
     */
    private final List<StartRecorderService> services = new ArrayList<>();

    /**
     * Taken when the test instance is made, before any recording starts; the after-method joins
     * only threads missing from this snapshot.
     */
    private final Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();

    @Before
    public void device() {
        app = RecorderTest.host();
    }

    /**
     * The views the shadowed window manager holds right now, used to check which floating windows
     * (countdown timer, small ball) are attached.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** A recording that has started: the service after its countdown (none) ran the encoder start. */
    private StartRecorderService started() {
        // A countdown of zero lets the start run within the short idle below, after which
        // isRecording must be true and the encoder set.
        AppPrefs.setVideoCountdown(app, 0);
        StartRecorderService service = RecorderTest.recording(app);
        services.add(service);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(RecordingState.isRecording());
        assertNotNull(service.recorder.encoder);
        return service;
    }

    /**
     * Ends what a test started (the encoder stops, the service goes) and waits a while for the
     * recording's own threads, whose release sets shared recorder state, so that it does not reach
     * the next test.
     */
    @After
    public void endRecording() throws InterruptedException {
        for (StartRecorderService s : services) {
            // Each service is stopped first and then destroyed, in the order the tests started
            // them.
            s.stopRecorder(false);
            s.onDestroy();
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only threads that appeared after the snapshot are joined, each for at most two
            // seconds, so a stuck thread slows teardown but cannot hang it.
            if (t.getName().startsWith("Write") && !threadsBefore.contains(t)) {
                t.join(2000);
            }
        }
    }

    @Test
    public void countdownShowsTheTimerThenStartsWithTheSmallBall() {
        // With a two-second countdown the timer window is attached and the state is not yet
        // recording; idling six seconds covers the countdown with room to spare, after which the
        // timer is gone and the small ball shows.
        AppPrefs.setVideoCountdown(app, 2);
        StartRecorderService service = RecorderTest.recording(app);
        services.add(service);
        CountTimerView timer = FloatWindowHelper.centerPrompt;
        assertTrue(windows().contains(timer));
        assertFalse(RecordingState.isRecording());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertFalse(windows().contains(timer));
        assertTrue(windows().contains(FloatWindowHelper.smallWindow));
        assertTrue(RecordingState.isRecording());
    }

    @Test
    public void notificationPausesAndResumesTheRecording() {
        StartRecorderService service = started();
        // The ball service is created but not started; the intents saved in the notification's
        // pending intents go to it directly through onStartCommand.
        FloatWindowService ball = Robolectric.buildService(FloatWindowService.class).create().get();
        RecordNotificationHelper notification = new RecordNotificationHelper(app);
        // pausePendingIntent(false) carries the pause and true the resume, as the checks after
        // each call show; pausing also shows the floating ball.
        ball.onStartCommand(shadowOf(notification.pausePendingIntent(false)).getSavedIntent(), 0, 2);
        assertTrue(service.recorder.paused.get());
        assertTrue(FloatWindowHelper.isFloatingShown);
        ball.onStartCommand(shadowOf(notification.pausePendingIntent(true)).getSavedIntent(), 0, 3);
        assertFalse(service.recorder.paused.get());
        // The ball's pause button (the side window a tap on the small ball opens).
        FloatWindowHelper.showSideWindow(app, true, app.getResources().getDisplayMetrics().heightPixels / 2f);
        com.obsavel.videoeditor.AppRunner.tap(FloatWindowHelper.sideWindow.findViewById(R.id.pauseOrHomePageIv));
        assertTrue(service.recorder.paused.get());
        FloatWindowHelper.showSideWindow(app, true, app.getResources().getDisplayMetrics().heightPixels / 2f);
        com.obsavel.videoeditor.AppRunner.tap(FloatWindowHelper.sideWindow.findViewById(R.id.pauseOrHomePageIv));
        assertFalse(service.recorder.paused.get());
        // The pause broadcast does the same.
        app.sendBroadcast(new Intent(app, PauseStateReceiver.class).putExtra("pauseState", true));
        ShadowLooper.idleMainLooper();
        assertTrue(service.recorder.paused.get());
    }

    @Test
    public void shakeStopsTheRecordingOnlyWhenSwitchedOn() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added to the sensor shadow before started(), so that the service
        // has a sensor to register on.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        StartRecorderService service = started();
        // Polls up to 100 × 20 ms, two seconds in all, until the service is a listener, rather
        // than assuming it is registered when started() returns.
        for (int i = 0; i < 100 && !shadowOf(sensors).hasListener(service); i++) {
            Thread.sleep(20);
        }
        // An event of x 0, y 20, z 9.8; the first send comes while shake-stop is off and the
        // recorder must remain, and the same event after the preference is set to "true" clears
        // the recorder and marks the stop as caused by a shake.
        SensorEvent shake = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0f, 20f, 9.8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        assertNotNull(service.recorder);
        AppPrefs.putStringPref(app, AppPrefs.shakeStopRecordKey, "true");
        shadowOf(sensors).sendSensorEventToListeners(shake);
        assertNull(service.recorder);
        assertTrue(AppPrefs.isStopByShake(app));
    }

    @Test
    public void screenOffPausesWhenSetToContinueElseStops() {
        StartRecorderService service = started();
        // With continue-on-screen-off set to "true", screen-off pauses the recording and shows the
        // ball; the second half sets "false" and the same broadcast drops the recorder.
        AppPrefs.putStringPref(app, AppPrefs.screenOffContinueRecordingKey, "true");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(service.recorder.paused.get());
        assertTrue(FloatWindowHelper.isFloatingShown);

        AppPrefs.putStringPref(app, AppPrefs.screenOffContinueRecordingKey, "false");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(service.recorder);
    }
}
