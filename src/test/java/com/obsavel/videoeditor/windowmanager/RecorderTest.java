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

import com.milelia.screenrecorder.capture.R;

import com.obsavel.videoeditor.activity.RecordFinishActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import app.state.RecordingState;
import app.theme.ThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

/** Recording: the Record tap, the projection grant, the service and the stop that stores the video. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private Application app;

    @Before
    public void device() {
        app = host();
    }

    /** The device as these tests need it: grants, overlay, storage, skin, the AVC encoder. */
    static Application host() {
        Application app = RuntimeEnvironment.getApplication();
        com.obsavel.videoeditor.AppRunner.startProviders();
        // The float skin in use, as the skin screen applies it (nothing applies the saved skin at start).
        ThemeManager.getInstance().ensureContext(app);
        ThemeManager.getInstance().applyTheme(R.style.MyTheme01);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The save path the user chose in settings, on the mounted primary storage.
        AppPrefs.setSavePath(app, new File(Environment.getExternalStorageDirectory(), "Movies/Recordings").getAbsolutePath());
        // The folder exists already: the starter's free-space check and its folder thread both create it.
        new File(AppPrefs.getSavePath(app)).mkdirs();
        FloatWindowHelper.smallWindow = null;
        FloatWindowHelper.windowManager = null;
        FloatWindowHelper.centerPrompt = null;
        FloatWindowHelper.isFloatingShown = false;
        RecordingState.setRecording(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d2c0ffee42");
        // The device's AVC encoder, as the host's codec list reports it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.host.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 4096, 4096)).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level()}).build()).build());
        return app;
    }

    private static MediaCodecInfo.CodecProfileLevel level() {
        MediaCodecInfo.CodecProfileLevel l = new MediaCodecInfo.CodecProfileLevel();
        l.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        l.level = MediaCodecInfo.CodecProfileLevel.AVCLevel52;
        return l;
    }

    /** The system dialog's answer: a result intent holding a projection token. */
    public static Intent projectionGrant() {
        Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> {
                    Class<?> r = m.getReturnType();
                    Object none = r == boolean.class ? (Object) Boolean.FALSE : r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : null;
                    return m.getName().equals("asBinder") ? token : none;
                });
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    private Intent startedService(Class<?> cls) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** The Record tap: the starter activity, its checks and the first-of-day resolution dialog (720p picked). */
    private StartRecorderBackgroundActivity tapRecord() {
        // The home's first run stores the screen's width/height ratio (BaseHomeActivity.onCreate).
        app.getSharedPreferences("user_info", 0).edit().putFloat("width_height_scale", 320f / 470f).commit();
        // The intent the home's Record button (tv_activity_home_start) builds.
        StartRecorderBackgroundActivity starter = Robolectric.buildActivity(StartRecorderBackgroundActivity.class,
                new Intent(app, StartRecorderBackgroundActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        // The 1st and 3rd start of a day ask for the resolution: the user picks 720p.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.rb_2).performClick();
            assertEquals(2, AppPrefs.getVideoResolution(app, -1));
        }
        return starter;
    }

        @Test
    public void recordTapGoesThroughGrantToServiceAndStopStoresTheVideo() throws Exception {
        File saveDir = new File(AppPrefs.getSavePath(app));
        StartRecorderBackgroundActivity starter = tapRecord();
        ShadowActivity.IntentForResult ask = shadowOf(starter).getNextStartedActivityForResult();
        assertEquals(100, ask.requestCode);
        shadowOf(starter).receiveResult(ask.intent, Activity.RESULT_OK, projectionGrant());
        Intent start = startedService(StartRecorderService.class);
        assertEquals("start_record", start.getStringExtra("action"));
        assertTrue(starter.isFinishing());

        StartRecorderService service = Robolectric.buildService(StartRecorderService.class, start).create().startCommand(0, 1).get();
        assertNotNull(service.recorder);
        File video = service.outputFile;
        assertEquals(saveDir, video.getParentFile());
        // The encoder (a device part) writes the file and reports its release.
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        service.recorder.listener.onReleased(null);

        Intent finish = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), finish.getStringExtra("path"));
        VideoDetailsDao dao = new VideoDetailsDao(app);
        for (int i = 0; i < 100 && dao.queryIdByPath(video.getAbsolutePath()) <= 0; i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(dao.queryIdByPath(video.getAbsolutePath()) > 0);
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "videoDbRefresh".equals(i.getAction())));
    }

    /** The service as StartRecorderBackgroundActivity starts it after the grant. */
    static StartRecorderService recording(Application app) {
        Intent start = new Intent(app, StartRecorderService.class).putExtra("action", "start_record")
                .putExtra("data", projectionGrant()).putExtra("code", Activity.RESULT_OK);
        return Robolectric.buildService(StartRecorderService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void notificationStopAndExitEndTheRecording() {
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
        assertEquals(StartRecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertFalse(RecordingState.isRecording());
    }
}
