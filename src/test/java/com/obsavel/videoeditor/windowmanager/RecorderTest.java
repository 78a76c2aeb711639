/*
 * Runs a screen recording end to end under Robolectric: the home's Record tap, the starter
 * activity's projection request, the service started with the grant, and stops from the home, the
 * notification and the ball. host() prepares the device that RecorderControlTest also uses: audio
 * permission, overlay, mounted storage with an existing save folder, cleared static window fields
 * and recording flag, and one AVC surface encoder in the codec list. projectionGrant() builds the
 * system dialog's result and recording() starts the service the way the starter does.
 * recordFromHome() chains the whole UI path and returns the running service for the tests to stop.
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
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;

import com.obsavel.videoeditor.activity.RecordFinishActivity;
import com.obsavel.videoeditor.activity.RecordFinishActivityTest;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.state.RecordingState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import stubs.engine.ShadowEncoderSurface;
import stubs.engine.ShadowMediaProjection;
import java.lang.reflect.Proxy;

/** Recording: the Record tap, the projection grant, the service and the stop that stores the video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMediaProjection.class, ShadowEncoderSurface.class})
public class RecorderTest {
    private Application app;

    @Before
    public void device() {
        app = host();
    }

    /** The device as these tests need it: grants, overlay, storage, the AVC encoder. */
    static Application host() {
        Application app = RuntimeEnvironment.getApplication();
        com.obsavel.videoeditor.AppRunner.startProviders();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The save path set in settings: the app's own folder on the mounted primary storage, which the encoder
        // writes directly (Robolectric's MediaStore fake gives every file it creates another name).
        AppPrefs.setSavePath(app, new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + app.getPackageName() + "/files/" + Environment.DIRECTORY_MOVIES).getAbsolutePath());
        // The folder exists already: the starter's free-space check and its folder thread both create it.
        new File(AppPrefs.getSavePath(app)).mkdirs();
        // The float-window helper keeps its windows and flags in static fields that outlive a
        // test, so each setup clears them along with the recording flag.
        FloatWindowHelper.smallWindow = null;
        FloatWindowHelper.windowManager = null;
        FloatWindowHelper.centerPrompt = null;
        FloatWindowHelper.isFloatingShown = false;
        RecordingState.setRecording(false);
        // A fixed ANDROID_ID, so code that reads the device id gets the same value in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d2c0ffee42");
        // The device's AVC encoder, as the host's codec list reports it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.host.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4096, 4096)).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level()}).build()).build());
        return app;
    }

    // Profile and level the encoder reports: AVC High at level 5.2, the only entry in its
    // capabilities.
    private static MediaCodecInfo.CodecProfileLevel level() {
        MediaCodecInfo.CodecProfileLevel l = new MediaCodecInfo.CodecProfileLevel();
        l.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        l.level = MediaCodecInfo.CodecProfileLevel.AVCLevel52;
        return l;
    }

    /** The system dialog's answer: a result intent holding a projection token. */
    public static Intent projectionGrant() {
        // A new Binder serves as the token; the proxy answers asBinder with it and every other
        // call with false, 0, 0L or null according to the return type.
        Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> {
                    Class<?> r = m.getReturnType();
                    Object none = r == boolean.class ? (Object) Boolean.FALSE : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
                    return m.getName().equals("asBinder") ? token : none;
                });
        // attachInterface makes queryLocalInterface on the token return the proxy, so code reading
        // the extra back as IMediaProjection gets it in-process.
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // The key under which the framework's projection manager looks for the token in the result
        // intent.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    private Intent startedService(Class<?> cls) {
        // Drains the started-service queue and returns the first intent for the given class,
        // discarding any before it, or null once the queue is empty; a later call therefore sees
        // only services started after the ones already taken.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** The home's Record tap, the grant and the countdown: the recording runs and the home's button shows Stop. */
    private StartRecorderService recordFromHome(Activity home) throws Exception {
        TextView record = home.findViewById(R.id.tv_activity_home_start);
        com.obsavel.videoeditor.AppRunner.tap(record);
        // The starter activity is built from the intent RecordFinishActivityTest.started gives for
        // that class.
        StartRecorderBackgroundActivity starter = Robolectric.buildActivity(StartRecorderBackgroundActivity.class,
                RecordFinishActivityTest.started(StartRecorderBackgroundActivity.class)).setup().get();
        // The 1st and 3rd start of a day ask for the resolution: the user picks 720p.
        Dialog resolution = ShadowDialog.getLatestDialog();
        // Whether the dialog shows depends on the day's start count, so the tap is made only when
        // the latest dialog is showing and has the rb_2 option; picking it stores resolution 2.
        if (resolution != null && resolution.isShowing() && resolution.findViewById(R.id.rb_2) != null) {
            com.obsavel.videoeditor.AppRunner.tap(resolution.findViewById(R.id.rb_2));
            assertEquals(2, AppPrefs.getVideoResolution(app, -1));
        }
        ShadowActivity.IntentForResult ask = shadowOf(starter).getNextStartedActivityForResult();
        // The starter asks for the projection with request code 100; answering RESULT_OK with
        // projectionGrant() makes it start the recorder service with action start_record.
        assertEquals(100, ask.requestCode);
        shadowOf(starter).receiveResult(ask.intent, Activity.RESULT_OK, projectionGrant());
        Intent start = startedService(StartRecorderService.class);
        assertEquals("start_record", start.getStringExtra("action"));
        // The service is built from that intent and started with start id 1; the later stops
        // deliver id 2.
        StartRecorderService service = Robolectric.buildService(StartRecorderService.class, start).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // the countdown
        assertTrue(RecordingState.isRecording());
        assertEquals(home.getString(R.string.string_stop_text), record.getText().toString());
        return service;
    }

    @Test
    public void recordTapGoesThroughGrantToServiceAndRecordTapAgainStoresTheVideo() throws Exception {
        Activity home = com.dravelor.recorder.editor.RecordVideoListFragmentTest.home();
        StartRecorderService service = recordFromHome(home);
        // The output file must lie directly in the save folder that host() set.
        File video = service.outputFile;
        assertEquals(new File(AppPrefs.getSavePath(app)), video.getParentFile());
        // Half a second gives the recording time to write data before the stop, which the length
        // check below needs.
        Thread.sleep(500);

        // The user taps Record (now Stop) again; the service gets the home's stop.
        com.obsavel.videoeditor.AppRunner.tap(home.findViewById(R.id.tv_activity_home_start));
        // The tap only queued a service intent; delivering it to the same service instance runs
        // the stop, which starts RecordFinishActivity with the file path.
        service.onStartCommand(startedService(StartRecorderService.class), 0, 2);
        Intent finish = RecordFinishActivityTest.started(RecordFinishActivity.class);
        assertEquals(video.getAbsolutePath(), finish.getStringExtra("path"));
        assertTrue(video.length() > 0);
        VideoDetailsDao dao = new VideoDetailsDao(app);
        // The video row may be stored after onStartCommand returns, so the test polls up to 100 ×
        // 50 ms, five seconds, until queryIdByPath gives a positive id.
        for (int i = 0; i < 100 && dao.queryIdByPath(video.getAbsolutePath()) <= 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(dao.queryIdByPath(video.getAbsolutePath()) > 0);
    }

    @Test
    public void notificationStopShowsRecordOnTheShownHome() throws Exception {
        Activity home = com.dravelor.recorder.editor.RecordVideoListFragmentTest.home();
        StartRecorderService service = recordFromHome(home);
        Thread.sleep(500);
        // Taken after the recording has run, so it holds the recording's Write threads; after the
        // notification stop each of them is joined for up to five seconds.
        Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();
        service.onStartCommand(shadowOf(new RecordNotificationHelper(app).stopServicePendingIntent()).getSavedIntent(), 0, 2);
        // The recording's threads end: the encoder's release stores the video and clears the state.
        for (Thread t : threadsBefore) {
            if (t.getName().startsWith("Write")) {
                t.join(5000);
            }
        }
        // Idling the main looper lets posted updates reach the home, whose button must show the
        // Record text again.
        ShadowLooper.idleMainLooper();
        assertFalse(RecordingState.isRecording());
        assertEquals(home.getString(R.string.string_record_text),
                ((TextView) home.findViewById(R.id.tv_activity_home_start)).getText().toString());
    }

    /** The service as StartRecorderBackgroundActivity starts it after the grant. */
    static StartRecorderService recording(Application app) {
        // The same extras the starter sends: action start_record, the grant intent under data and
        // RESULT_OK under code. Nothing is idled here, so callers run any countdown themselves, as
        // started() does.
        Intent start = new Intent(app, StartRecorderService.class).putExtra("action", "start_record")
                .putExtra("data", projectionGrant()).putExtra("code", Activity.RESULT_OK);
        return Robolectric.buildService(StartRecorderService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void notificationStopAndExitEndTheRecording() {
        // Started without the home or the starter, so only the service and its notification path
        // are exercised.
        StartRecorderService service = recording(app);
        assertNotNull(service.recorder);
        RecordNotificationHelper notification = new RecordNotificationHelper(app);
        // Stop: the service drops the recorder without saving and shows the small ball again.
        service.onStartCommand(shadowOf(notification.stopServicePendingIntent()).getSavedIntent(), 0, 2);
        assertNull(service.recorder);
        assertNotNull(FloatWindowHelper.smallWindow);
        // Exit: the ball's service ends the recorder service and clears the notifications.
        FloatWindowService ball = Robolectric.buildService(FloatWindowService.class).create().get();
        ball.onStartCommand(shadowOf(notification.exitPendingIntent()).getSavedIntent(), 0, 1);
        // The exit intent makes the ball service stop StartRecorderService; the next
        // stopped-service intent must name that class, and no notification may remain.
        assertEquals(StartRecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertFalse(RecordingState.isRecording());
    }
}
