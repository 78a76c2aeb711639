/*
 * Runs a screen-recording session as a foreground service. onStartCommand reads an "action" extra:
 * "start_record" turns a MediaProjection grant into a configured GlScreenRecorder, while
 * "video_exit" and "notifStop" stop it. The start path derives an encoder size from the saved
 * resolution, the chosen AVC encoder's alignment and range limits and the orientation setting. It
 * also builds video and audio configs, picks a file path or MediaStore entry and defers the real
 * start to a RecordFinishTask posted after a countdown delay. While recording, event-bus codes, a
 * screen-off receiver, a self-rescheduling free-space check and an accelerometer listener pause,
 * resume, rotate or stop the recorder through the shared recorder field. stopRecorder with save
 * set runs the finish flow: it resets preferences, counts videos, opens RecordFinishActivity and
 * may warn that no voice was captured.
 */
package com.obsavel.videoeditor.windowmanager;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.SoundPool;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Range;

import androidx.appcompat.app.AlertDialog;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.activity.RecordFinishActivity;
import com.obsavel.videoeditor.tool.AppPrefs;

import analytics2.AnalyticsTracker;
import app.premium.MultiCallback;
import analytics3.DebugLog;
import io.reactivex.disposables.Disposable;
import app.glrender.GlScreenRecorder;
import app.glrender.MediaEncoder;
import event.Event;
import event.EventBus;
import event.EventListener;
import app.util.Utils;
import app.audio.FileManager;
import app.editor.listeners.LogHelper;
import app.imageloader2.ImageLoader;
import app.listeners.DialogClickHandler;
import event.RecordFinishedEvent;
import app.export2.UserPrefs;
import app.service.registry.ServiceRegistry;
import app.state.ActivityUtil;
import app.state.RecordingState;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.util3.DialogUtils;
import app.util3.NetworkUtils;
import app.util3.OrientationDetector;
import app.util3.PermissionHelper;
import app.util3.StepUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StartRecorderService extends Service implements EventListener, SensorEventListener {
    /**
     * The active recorder, or null when idle; stopRecorder clears it after flagging its encoder,
     * and every handler that touches it checks for null first.
     */
    public GlScreenRecorder recorder = null;

    /**
     * Static, so it outlives a single service instance; assigned from the projection grant in
     * onStartCommand and cleared in onDestroy.
     */
    public static MediaProjection mediaProjection = null;
    public ScreenStateReceiver screenReceiver;
    public StartRecorderService service;
    public SiteFetcher videoConfig;
    public AudioEncodeConfig audioConfig;
    public File outputFile;
    /**
     * Nulled in onDestroy; every posting site checks it first, so tasks that fire after
     * destruction stop rescheduling.
     */
    public volatile RecorderHandler handler;
    public Sensor mGravity;
    public SensorManager mSensorManager;
    /**
     * Space watchdog: each run schedules message 1 five seconds ahead, and RecorderHandler turns
     * that back into another run, so it loops every 5 s, but the disk query itself happens at most
     * once per 30 s. The query runs on a one-thread executor and the verdict is handled back on
     * the main thread.
     */
    public Runnable spaceCheckTask = new Runnable() {
        @Override
        public void run() {
            // Rescheduling comes first so the loop keeps going even on runs that skip the disk
            // query.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, 5000L);
            }
            long currentTimeMillis = System.currentTimeMillis();
            long j = lastSpaceCheckTime;
            // With lastSpaceCheckTime starting at 0, the first run always queries; later runs
            // query only once more than 30000 ms have passed since the last result arrived.
            if (currentTimeMillis - j > 30000) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // getFreeSpace runs on the executor thread so disk access stays off the
                        // main thread; the result is parked in the field for the main-thread check
                        // below.
                        freeSpaceBytes = StartRecorderBackgroundActivity.getFreeSpace(getApplicationContext());
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // 104857600 bytes is 100 MiB (100 × 1024 × 1024); below that the
                                // recording is stopped without the finish flow, and
                                // ScreenTaskRunnable runs 2.5 s later.
                                if (freeSpaceBytes < 104857600L) {
                                    EventLogger.logEvent(StartRecorderService.this, "TOAST_NO_SPACE_SECOND",
                                            "录制过程中空间不足弹出toast");
                                    stopRecorder(false);
                                    if (handler != null) {
                                        handler.postDelayed(new ScreenTaskRunnable(StartRecorderService.this), 2500L);
                                    }
                                }
                                // Stamped after every query, whatever its outcome, so the next
                                // query waits another 30 s from here.
                                lastSpaceCheckTime = System.currentTimeMillis();
                            }
                        });
                    }
                };
                Utils.createExecutor(1).execute(runnable);
            }
        }
    };
    public long lastSpaceCheckTime = 0;
    public Vibrator vibrator;
    public Disposable shakeDisposable;
    /**
     * Written on the executor thread and read on the main thread by the posted check.
     */
    public long freeSpaceBytes;
    /**
     * Set only on Android Q and later when saving outside the app's own folder, where the
     * MediaStore row is inserted; handed to RecordFinishActivity as the "uri" extra.
     */
    public Uri contentUri;
    /**
     * Set by onStartCommand from the orientation preference and read by the 202 event handler to
     * choose the rotation.
     */
    public int orientation = 0; // 0 横屏 1 竖屏

    public StartRecorderService() {
    }

    /**
     * Binding is not offered; the service is driven only through onStartCommand intents and
     * event-bus events.
     */
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onEvent(Event event) {
        if (event == null) {
            return;
        } else if (event.code == 201) {
            if (recorder != null) {
                recorder.pause();
                return;
            }
        } else if (event.code == 200) {
            if (recorder != null) {
                recorder.resume();
                return;
            }
        } else if (event.code == 109) {
            // Unlike the other codes, 109 acts even when no recorder exists, so the service always
            // shuts down.
            this.stopRecorder(false);
            this.stopSelf();
            return;
        } else {
            if (event.code != 202) return;
            if (this.recorder == null) {
                return;
            } else {
                // The event data must be an Integer here; anything else fails the cast.
                int orient = (int) event.data;
                if (this.orientation == 0) { //横屏
                    if (orient == 2) {
                        this.recorder.setRotation(270);
                        this.recorder.swapSize = true;
                    } else {
                        this.recorder.setRotation(0);
                        this.recorder.swapSize = false;
                    }
                } else {
                    if (this.orientation == 1) {
                        if (orient == 2) {
                            this.recorder.setRotation(0);
                            this.recorder.swapSize = false;
                        } else {
                            this.recorder.setRotation(90);
                            this.recorder.swapSize = true;
                        }
                    } else {
                        return;
                    }
                }

            }
        }
    }

    /**
     * Goes foreground first, then registers for the same five event codes that onDestroy
     * unregisters, plus the screen receiver. The handler is bound to the main looper, so the space
     * loop and the start task run on the main thread. The shake sound is loaded into a local pool.
     * When an accelerometer exists, the shake-listening work is handed to MultiCallback on
     * ServiceRegistry.secondaryService, and the Disposable is kept so onDestroy can cancel it.
     */
    public void onCreate() {
        super.onCreate();
        ForegroundNotificationHelper.startForegroundNotification(this);
        EventBus.getInstance().register(109, this);
        EventBus.getInstance().register(110, this);
        EventBus.getInstance().register(200, this);
        EventBus.getInstance().register(201, this);
        EventBus.getInstance().register(202, this);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        localIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        localIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // The custom package-name + ".capture" action is accepted by ScreenStateReceiver but
        // currently triggers nothing there.
        localIntentFilter.addAction(getPackageName() + "" +
                ".capture");
        screenReceiver = new ScreenStateReceiver();
        registerReceiver(screenReceiver, localIntentFilter);
        ImageLoader.getInstance(getApplicationContext());
        handler = new RecorderHandler(Looper.getMainLooper());
        service = this;
        SoundPool pool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        pool.load(this, R.raw.weichat_shake_audio, 1);
        vibrator = (Vibrator) service.getSystemService(Service.VIBRATOR_SERVICE);
        //抖动监听
        this.mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (this.mSensorManager != null) {
            mGravity = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mGravity != null) {

                io.reactivex.Observable<Integer> observable = io.reactivex.Observable.just(1);
                MultiCallback callback = new MultiCallback(this);
                shakeDisposable = observable.map(callback)
                        .subscribeOn(ServiceRegistry.secondaryService)
                        .subscribe();
            }
        }
    }

    /**
     * Tears down in the reverse order of onCreate. The recording flag is cleared even if
     * stopRecorder never ran. Pending handler messages are dropped and the handler is nulled so
     * the space loop cannot reschedule, and the sensor listener and shake subscription are
     * released.
     */
    public void onDestroy() {
        super.onDestroy();
        DebugLog.log("onDestroy");
        EventBus.getInstance().unregister(201, this);
        EventBus.getInstance().unregister(200, this);
        EventBus.getInstance().unregister(202, this);
        EventBus.getInstance().unregister(109, this);
        EventBus.getInstance().unregister(110, this);
        RecordingState.setRecording(false);
        if (this.screenReceiver != null) {
            unregisterReceiver(this.screenReceiver);
        }
        if (this.pauseReceiver != null) {
            unregisterReceiver(this.pauseReceiver);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        mediaProjection = null;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener((SensorEventListener) this);

        }
        if (shakeDisposable != null) {
            shakeDisposable.dispose();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (RecordingState.isRecording() && AppPrefs.isShakeStopRecord(getApplicationContext())) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];
                if (Math.abs(x) >= 17 || Math.abs(y) >= 17 || Math.abs(z) >= 17) {
                    //摇动手机
                    if (!NetworkUtils.isRepeatedClick(5000)) {
                        vibrator.vibrate(100);
                    }
                    this.stopRecorder(false);
                    AppPrefs.setStopByShake(getApplicationContext(), true);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Returns at once while recorder is null; otherwise tells the user, stops without saving and
     * brings back the small floating window.
     */
    public final void onPermissionDenied() {
        if (recorder == null) {
            return;
        }
        ToastHelper.showToastWithOptions("Permission denied! Screen recorder is cancel", 0, 0);
        stopRecorder(false);

        FloatWindowHelper.showSmallWindow(this);


    }

    /**
     * Picks the AVC encoder with the largest supported size. It starts from the first encoder;
     * when there are several, it walks them all and takes one whenever both its width and height
     * upper bounds are at least the best so far, so ties go to the later encoder. For example,
     * encoders with upper bounds 1920×1088 and 4096×2176 yield the second, while one with a wider
     * but shorter range than the current best is skipped. The chosen name is written into
     * avcName[0] when an array is given. At least one AVC encoder must exist, or the [0] index
     * fails.
     */
    public final MediaCodecInfo.VideoCapabilities selectAvcCapabilities(String[] avcName) {
        Range<Integer> maxW = new Range(0, 0);
        Range<Integer> maxH = new Range(0, 0);
        MediaCodecInfo avc = VideoCodecHelper.getEncoderInfos(MediaFormat.MIMETYPE_VIDEO_AVC)[0];


        if (VideoCodecHelper.getEncoderInfos(MediaFormat.MIMETYPE_VIDEO_AVC).length > 1) {
            for (MediaCodecInfo mediaCodecInfo : VideoCodecHelper.getEncoderInfos(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                String[] types = mediaCodecInfo.getSupportedTypes();

                MediaCodecInfo.CodecCapabilities cap = mediaCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
                if (cap == null) continue;
                Range<Integer> sw = cap.getVideoCapabilities().getSupportedWidths();
                Range<Integer> sh = cap.getVideoCapabilities().getSupportedHeights();
                // Because maxW and maxH start at 0..0, the first encoder with AVC capabilities
                // always qualifies.
                boolean ws = sw.getUpper() >= maxW.getUpper();

                boolean hs = sh.getUpper() >= maxH.getUpper();
                if (ws && hs) {
                    maxW = sw;
                    maxH = sh;
                    avc = mediaCodecInfo;

                    DebugLog.log("max:" + sw + "x" + sh + " name:" + mediaCodecInfo.getName() + " " + Arrays.toString(types));
                }
            }
        } else {
            // In the single-encoder case the logged ranges are the untouched 0..0 starting values.
            DebugLog.log("only one AVC CODEC:" + maxW + "x" + maxH + " name:" + avc.getName());
        }
        if (avcName != null)
            avcName[0] = avc.getName();
        return avc.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).getVideoCapabilities();
    }

    /**
     * Stops by setting the encoder's flags (recordingRequested false, audioReleased true) and
     * dropping the recorder reference, with no direct stop call. With save false, that is all it
     * does. With save true it also runs the finish flow, which needs outputFile from a prior
     * successful start.
     */
    public final void stopRecorder(boolean save) {
        Logger.logInfo("new", "stopRecorder is passed!");
        if (recorder != null) {
            MediaEncoder encoder = recorder.encoder;
            if (encoder != null) {
                encoder.recordingRequested = false;
                Logger.logInfo("OpenGLVideoEncoder", "stoping");
                encoder.audioReleased = true;
            }
            recorder = null;
        }
        if (save) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new RecordFinishedEvent());
            AppPrefs.putBooleanPref(this, "VideoEditor", "personalize_watermark_once", false);
            // Clears the one-shot preference that matches the current resolution index (0, 1 or
            // 2); other indexes clear nothing.
            int resolution = AppPrefs.getVideoResolution(this, 1);
            if (resolution == 0) {
                AppPrefs.putIntPref(this, "RECORD_2K", 0);
            } else if (resolution == 1) {
                AppPrefs.putIntPref(this, "record_1080p_float", 0);
            } else if (resolution == 2) {
                AppPrefs.putIntPref(this, "RECORD_720P", 0);
            }
            AppPrefs.getOrientation(this, 2);
            // Re-derives the best resolution from the capabilities of the encoder that
            // selectAvcCapabilities would choose.
            VideoCodecHelper.applyBestResolution(this, selectAvcCapabilities(null));
            RecordingState.setRecording(false);

            ForegroundNotificationHelper.updateNotification(this);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            FloatWindowHelper.isFloatingShown = false;
            AppPrefs.setVideoCountFlag(this, true);
            AppPrefs.setVideoCount(this, AppPrefs.getVideoCount(this) + 1);
            // The finish side uses RecordFinishTask with mode 0 on its own thread, while
            // onStartCommand posts mode 1 to begin recording.
            new Thread(new RecordFinishTask(this, 0)).start();

            String path = this.outputFile.getAbsolutePath();

            Uri uri = contentUri;
            Intent intent = new Intent(getApplicationContext(), RecordFinishActivity.class);
            intent.putExtra("isGIF", false);
            intent.putExtra("path", path);
            intent.putExtra("uri", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            DebugLog.log("launch");
            int recordSource = AppPrefs.getIntPref(this, "audio_sources", 0);
            boolean enableAUdio = AppPrefs.isVideoAudio(this);
            int videoDate = AppPrefs.getVideoDate(this);
            Calendar instance = Calendar.getInstance();
            // Calendar field 6 is DAY_OF_YEAR, so the preset step applies only when the saved
            // video date equals today's day of the year, the count flag is set and StepUtils
            // accepts the current count.
            boolean is_presetStep = videoDate == instance.get(6) && AppPrefs.isVideoCountFlag(this)
                    && StepUtils.isPresetStep(AppPrefs.getVideoCount(this));
            int toast = -1;
            // The no-voice dialog appears only when audio was enabled, this is not a preset-step
            // moment and the encoder saw no voice. On Q or later with source 1 it shows the
            // internal tip; otherwise only source 0 gets the external tip. For example, API 28
            // with source 1 enters the first branch, fails the source 0 test and shows nothing.
            if (!is_presetStep && enableAUdio) {
                if (!MediaEncoder.hasVoice) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || recordSource != 1) {
                        if (recordSource == 0) {
                            toast = R.string.external_no_voice_tip;
                        }
                    } else {
                        toast = R.string.internal_no_voice_tip;
                    }
                }
                if (toast != -1) {
                    AlertDialog dialog = new AlertDialog.Builder(this, R.style.MyAlertDialog)
                            .setMessage(toast)
                            .setPositiveButton(R.string.got_it, DialogClickHandler.dismissListener)
                            .create();
                    // The dialog is shown from a service with no activity, so it needs an overlay
                    // window type.
                    DialogUtils.setOverlayWindowType(dialog);
                    dialog.show();
                }
            }
            // hasVoice is static and set during encoding, so it is reset here for the next
            // recording.
            MediaEncoder.hasVoice = false;


            DebugLog.log("FLOAT_EXPORT_SHOW");
            AnalyticsTracker.getInstance(this.getApplicationContext()).logEvent("FLOAT_EXPORT_SHOW", "StartRecorderService");
            if (RecordingState.withCamera.get()) {
                //有摄像头
                AnalyticsTracker.getInstance(this.getApplicationContext()).logEvent("RECORD_SUCCESS_WITHCAMERA", "StartRecorderService");
            } else {
                //无摄像头
                AnalyticsTracker.getInstance(this.getApplicationContext()).logEvent("RECORD_SUCCESS_NOCAMERA", "StartRecorderService");
            }
            // The camera flag is reset after logging, so the next recording starts without a
            // camera unless it is set again.
            RecordingState.withCamera.set(false);
            //录制成功
            boolean isWaterMask = AppPrefs.getWater(this, UserPrefs.getWatermarks(this));

            if (isWaterMask) {
                //带水印
                AnalyticsTracker.getInstance(this.getApplicationContext()).logEvent("RECORD_SUCCESS_WATERMARK", "StartRecorderService");
            } else {
                //不带水印
                AnalyticsTracker.getInstance(this.getApplicationContext()).logEvent("RECORD_SUCCESS_NOWATERMARK", "StartRecorderService");
            }
            if (AppPrefs.isStopByShake(getApplicationContext())) {
                AppPrefs.setStopByShake(getApplicationContext(), false);
                AnalyticsTracker.getInstance(getApplicationContext()).logEvent("RECORD_BYSHAKE_SUCCESS", "摇动手机录制成功");
            }
            // The background activity's static start and stop times are zeroed so the next session
            // starts from a clean state.
            StartRecorderBackgroundActivity.lastStopTime=0;
            StartRecorderBackgroundActivity.lastStartTime=0;
            //全部录制成功
                   EnjoyStaInternal.getInstance().eventReportNormal("ALL_RECORD_SUCCESS");

        }
    }

    /**
     * Reacts to screen state broadcasts; only screen-off changes recording, while the other
     * actions are just logged.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {
        public ScreenStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Logger.logInfo("StartRecorderService", "onReceive: 1");
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                Logger.logInfo("StartRecorderService", "onReceive: 2");
                // With the screen-off preference on, recording active and isFloatingShown false,
                // it pauses. It then toggles the side window's pause state, or flips
                // isFloatingShown when there is no side window, and refreshes the notification
                // with that flag. In every other case the screen going off stops recording without
                // saving.
                if (AppPrefs.isScreenOffContinueRecording(context) && RecordingState.isRecording()) {
                    if (!FloatWindowHelper.isFloatingShown) {
                        // 屏幕关闭后，暂停录制。
                        if (recorder != null) {
                            recorder.pause();
                        }
                        if (FloatWindowHelper.sideWindow != null) {
                            FloatWindowHelper.sideWindow.togglePauseState();
                        } else {
                            FloatWindowHelper.isFloatingShown = !FloatWindowHelper.isFloatingShown;
                        }

                        ForegroundNotificationHelper.showNotification(context, FloatWindowHelper.isFloatingShown);
                    }
                } else {
                    StartRecorderService.this.stopRecorder(false);
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                Logger.logInfo("StartRecorderService", "onReceive: 3");
            } else if ((StartRecorderService.this.getPackageName() + ".capture").equals(action)) {

            }

        }
    }

    /**
     * Handles only message 1, which reposts spaceCheckTask; together with the task's own delayed
     * send this forms the 5 s loop.
     */
    public final class RecorderHandler extends Handler {
        public RecorderHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    post(StartRecorderService.this.spaceCheckTask);
                }
                break;
            }
        }
    }

    /**
     * Released in onDestroy only when non-null.
     */
    public PauseStateReceiver pauseReceiver;
    /**
     * Built as yyyyMMdd-HHmmss-WIDTHxHEIGHT.mp4, for example 20240101-120000-1080x1920.mp4.
     */
    public String fileName;


    /**
     * Re-enters the foreground on every start and then branches on the "action" extra. A null
     * intent, which happens when the system restarts the service, and any unknown action do
     * nothing further. Every path returns the superclass result.
     */
    public int onStartCommand(Intent intent, int flags, int bootTime) {
        ForegroundNotificationHelper.startForegroundNotification(this);
        if (intent == null) {
            return super.onStartCommand(intent, flags, bootTime);
        }
        String action = intent.getStringExtra("action");
        // Exit from the notification removes the notification, stops without saving and ends the
        // service.
        if (action != null && action.equals("video_exit")) {//从通知栏停止
            AnalyticsTracker.getInstance(this).logEvent("NOTIF_CLICK_EXIT", "StartRecorderService");
            stopForeground(true);
            this.stopRecorder(false);
            stopSelf();
            return super.onStartCommand(intent, flags, bootTime);
        }
        if (action != null && action.equals("start_record")) {//通知栏开始录屏
            FloatWindowHelper.hideSmallWindow();

            AnalyticsTracker.getInstance(this).logEvent("NOTIF_CLICK_RECORD", "StartRecorderService");
            // The "code" and "data" extras are the result of the screen-capture consent request.
            // Any exception is swallowed, and the null check below decides whether to go on. A
            // failure in registerCallback after getMediaProjection succeeded therefore still
            // proceeds.
            Intent parcel = (Intent) intent.getParcelableExtra("data");
            int code = intent.getIntExtra("code", 0);
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getApplicationContext()
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            try {

                StartRecorderService.mediaProjection = mediaProjectionManager.getMediaProjection(code, parcel);
                // From Android 14 a projection needs a registered callback before its virtual display.
                StartRecorderService.mediaProjection.registerCallback(new MediaProjection.Callback() { }, null);
            } catch (Exception unused) {
                ;
            }
            if (StartRecorderService.mediaProjection != null) {
                //设置recorder
                int[] resolutionSize = VideoCodecHelper.getResolutionSize(AppPrefs.getVideoResolution(
                        getApplicationContext(), 1));
                int videoQuality = 0;
                int defaultWidth = resolutionSize[0];
                int defaultHeight = resolutionSize[1];
                float f = (float) defaultWidth;
                float scale = (f * 1.0f) / 1080.0f;

                if (UserPrefs.getWidthHeightScale(getApplicationContext()) != 0.0f) {
                    defaultHeight = (int) (f / UserPrefs.getWidthHeightScale(getApplicationContext()));
                }

                // Odd heights are made even, so 2347 becomes 2346.
                if ((defaultHeight & 1) == 1) {
                    defaultHeight--;
                }
                String[] avcName = new String[1];
                MediaCodecInfo.VideoCapabilities caps = selectAvcCapabilities(avcName);

                Range<Integer> hs = caps.getSupportedHeights();
                Range<Integer> ws = caps.getSupportedWidths();
                try {
                    Logger.logInfo("StartRecorderService", "support H:" + hs.getLower() + "~" + hs.getUpper());
                    Logger.logInfo("StartRecorderService", "support W:" + ws.getLower() + "~" + ws.getUpper());
                    Logger.logInfo("StartRecorderService", "the height for supporting W:" + defaultWidth + " is: " + caps.getSupportedHeightsFor(defaultWidth));
                    Logger.logInfo("StartRecorderService", "the width for supporting H:" + defaultHeight + " is: " + caps.getSupportedWidthsFor(defaultHeight));
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                // Puts the long side in width before alignment, so the width limits apply to the
                // long side.
                if (defaultWidth < defaultHeight) {
                    final int tmp = defaultWidth;
                    defaultWidth = Math.max(defaultWidth, defaultHeight);
                    defaultHeight = Math.min(tmp, defaultHeight);
                }

                // Rounds down to the encoder's width alignment, so 2346 with alignment 16 becomes
                // 146 × 16 = 2336, then clamps to the supported range. When it exceeds the upper
                // bound, height is recomputed from the ratio preference, or from height/width when
                // that is 0. For example, 4096×2160 against an upper bound of 1920 gives 0.527 ×
                // 1920, which becomes 1012.
                int alignWidth = defaultWidth / caps.getWidthAlignment();
                alignWidth *= caps.getWidthAlignment();

                if (alignWidth < ws.getLower()) {
                    alignWidth = ws.getLower();
                }
                if (alignWidth > ws.getUpper()) {
                    alignWidth = ws.getUpper();
                    float ratio = UserPrefs.getWidthHeightScale(getApplicationContext());
                    if (ratio == 0.0f) {
                        ratio = defaultHeight * 1.0f / defaultWidth;
                    }
                    defaultHeight = (int) (alignWidth * (ratio * 1.0f));
                }

                // Height gets the same treatment: 1012 with alignment 16 becomes 63 × 16 = 1008,
                // then it is clamped to the height range.
                int alignHeight = defaultHeight / caps.getHeightAlignment();
                alignHeight *= caps.getHeightAlignment();

                if (alignHeight < hs.getLower()) {
                    alignHeight = hs.getLower();
                }
                if (alignHeight > hs.getUpper()) {
                    alignHeight = hs.getUpper();
                }

                defaultWidth = alignWidth;
                defaultHeight = alignHeight;

                // Orientation preference 2 follows the device, 1 forces portrait and 0 forces
                // landscape. In landscape, the aligned sides are swapped so width takes the short
                // side, and portrait keeps the long side as width. Any other value leaves both the
                // size and the orientation field as they were.
                int orientationAsVideo = AppPrefs.getOrientation(getApplicationContext(), 2);

                switch (orientationAsVideo) {
                    case 2://系统方向
                        boolean isTurnV = OrientationDetector.isTurnVertical(this);
                        if (!isTurnV) {
                            orientation = 0;
                            defaultWidth = alignHeight;
                            defaultHeight = alignWidth;
                        } else {
                            orientation = 1;
                        }
                        break;
                    case 1://竖屏
                        orientation = 1;
                        break;
                    case 0:
                        orientation = 0;
                        defaultWidth = alignHeight;
                        defaultHeight = alignWidth;
                        break;
                }
                Logger.logInfo("defaultWidth", "width =" + defaultWidth + "  height =" + defaultHeight + "===" + (defaultHeight & 1) + "===" + (defaultHeight + 1 & 1));

                //设置videoBitrate
                switch (AppPrefs.getVideoQuality(getApplicationContext(), 5)) {
                    case 0:
                        videoQuality = 12000;
                        break;
                    case 1:
                        videoQuality = 8000;
                        break;
                    case 2:
                        videoQuality = 5000;
                        break;
                    case 3:
                        videoQuality = 4000;
                        break;
                    case 4:
                        videoQuality = 3000;
                        break;
                    case 5:
                        videoQuality = 2000;
                        break;
                    case 6:
                        videoQuality = 1500;
                        break;
                    case 7:
                        videoQuality = 1000;
                        break;
                }

                int frameRate;
                // Maps fps index 0–5 to 60, 50, 40, 30, 25 and 15; the default index 2 gives 40,
                // and any other index gives 0.
                switch (AppPrefs.getVideoFps(getApplicationContext(), 2)) {
                    case 0:
                        frameRate = 60;
                        break;
                    case 1:
                        frameRate = 50;
                        break;
                    case 2:
                        frameRate = 40;

                        break;
                    case 3:

                        frameRate = 30;
                        break;
                    case 4:
                        frameRate = 25;
                        break;
                    case 5:
                        frameRate = 15;
                        break;
                    default:
                        frameRate = 0;
                }
                videoConfig = new SiteFetcher(defaultWidth, defaultHeight, videoQuality * 1000, frameRate, 1, avcName[0],
                        MediaFormat.MIMETYPE_VIDEO_AVC, null, scale);


                boolean enableAudio = AppPrefs.isVideoAudio(getApplicationContext());
                LogHelper.logWithFlag("config audio:", enableAudio, "StartRecorderService");
                // AAC audio is configured only when the audio preference is on, at 80000 bps and
                // 44100 Hz; otherwise audioConfig is null.
                audioConfig = enableAudio ? new AudioEncodeConfig("OMX.google.aac.encoder", MediaFormat.MIMETYPE_AUDIO_AAC, 80000, 44100, 1, 1) : null;
                if (videoConfig == null) {
                    ToastHelper.showToastWithOptions("Create ScreenRecorder failure", 0, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getApplicationContext())) {
                        FloatWindowHelper.showSmallWindow(getApplicationContext());
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        FloatWindowHelper.showSmallWindow(getApplicationContext());
                    }
                    if (StartRecorderService.mediaProjection != null) {
                        StartRecorderService.mediaProjection.stop();
                    }
                } else {
                    // saveInApp is true when the record folder path contains the package name. On
                    // Q and later only that in-app folder is created here, while the other
                    // location is written through MediaStore. Before Q the folder must already
                    // exist or be creatable. Otherwise onPermissionDenied runs and the start is
                    // abandoned.
                    File folder = StartRecorderBackgroundActivity.getRecordDir(this.getApplicationContext());
                    boolean saveInApp = folder.getAbsolutePath().contains(getPackageName());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (saveInApp) {
                            if (!folder.exists() && !folder.mkdirs()) {
                                this.onPermissionDenied();
                                return super.onStartCommand(intent, flags, bootTime);//视频文件夹创建失败
                            }
                        } else {
                            folder.getAbsoluteFile();
                        }
                    } else if (!folder.exists() && !folder.mkdirs()) {
                        this.onPermissionDenied();
                        return super.onStartCommand(intent, flags, bootTime);//视频文件夹创建失败
                    }

                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
                    Date date = new Date();
                    String timeStamp = format.format(date);

                    fileName = timeStamp + "-" + videoConfig.width + "x" + videoConfig.height + ".mp4";
                    ParcelFileDescriptor descriptor = null;
                    // On Q and later, outside the app folder, a MediaStore row is inserted under
                    // Movies/appFolderName with IS_PENDING set to 1 and opened read-write. The
                    // recorder then writes through that descriptor, and a missing descriptor or
                    // any error abandons the start.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !saveInApp) {
                        Uri uri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                        ContentValues captureContentValues = new ContentValues();
                        captureContentValues.put(
                                MediaStore.Video.VideoColumns.RELATIVE_PATH,
                                Environment.DIRECTORY_MOVIES + File.separator + FileManager.appFolderName
                        );
                        captureContentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                        captureContentValues.put(MediaStore.MediaColumns.ALBUM, FileManager.appFolderName);
                        captureContentValues.put(MediaStore.MediaColumns.DATE_ADDED, date.getTime());
                        captureContentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                        captureContentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
                        this.contentUri = this.getContentResolver().
                                insert(uri, captureContentValues
                                );
                        try {
                            descriptor = getContentResolver().openFileDescriptor(contentUri, "rw");
                            if (descriptor == null) {
                                onPermissionDenied();
                                return super.onStartCommand(intent, flags, bootTime);
                            }
                        } catch (Throwable e) {
                            onPermissionDenied();
                            e.printStackTrace();
                            return super.onStartCommand(intent, flags, bootTime);
                        }
                    }

                    // Set on every path; in the MediaStore case it is the path passed as the
                    // "path" extra and logged, while the data itself goes through the descriptor.
                    outputFile = new File(folder, fileName);

                    Logger.logError(
                            "StartRecorderService",
                            "Create recorder with :" + videoConfig + " \n " + audioConfig + "\n " + outputFile
                    );

                    recorder = new GlScreenRecorder(this);
                    // The watermark size and position follow scale. At scale 1.0 the size is
                    // 240/1.8 → 133 by 150/1.8 → 83. The position is width − (66 + 94) and height
                    // − (41 + 64), so a 1080×1920 video places it at 920, 1815. Size goes into
                    // scaleX/scaleY and position into offsetX/offsetY.
                    Bitmap bitmap = ((BitmapDrawable) getDrawable(R.drawable.watermark)).getBitmap();
                    recorder.watermarkBitmap = bitmap;
                    // watermark size and position scale with the output resolution
                    float videoScale = videoConfig.scale;
                    int watermarkWidth = (int) (240 * videoScale / 1.8F);
                    int watermarkHeight = (int) (150 * videoScale / 1.8F);
                    int videoWidth = videoConfig.width;
                    int videoHeight = videoConfig.height;
                    int watermarkX = videoWidth - (watermarkWidth / 2 + (int) (94.0F * videoScale));
                    int watermarkY = videoHeight - (watermarkHeight / 2 + (int) (videoScale * 64.0F));
                    recorder.scaleY = watermarkHeight;
                    recorder.scaleX = watermarkWidth;
                    recorder.offsetX = watermarkX;
                    recorder.offsetY = watermarkY;

                    UserPrefs.getWatermarks(this);


                    // A non-VIP user with the "watermark" preference at 1 gets one recording
                    // without the watermark. That preference is reset to 0 and the water flag set
                    // to true for next time. Otherwise the watermark appears when the user is not
                    // VIP or when getWater returns true.
                    boolean notVip = !ActivityUtil.isVip(this);
                    boolean flag = AppPrefs.getWater(this, notVip);
                    if (notVip && AppPrefs.getIntPref(this, "watermark", 0) == 1) {
                        AppPrefs.putIntPref(this, "watermark", 0);
                        AppPrefs.setWater(this, true);
                        notVip = false;
                        flag = false;
                    }
                    boolean videoWaterMask = notVip || flag;

                    recorder.hasWatermark = videoWaterMask;
                    recorder.mContext = this;
                    recorder.mMediaProjection = StartRecorderService.mediaProjection;
                    // The output target is the MediaStore descriptor on Q and later outside the
                    // app folder, and the file path in every other case.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (saveInApp) {
                            recorder.note = outputFile.getAbsolutePath();
                        } else this.recorder.parcelFd = descriptor;
                    } else {
                        recorder.note = outputFile.getAbsolutePath();
                    }
                    recorder.enabled = enableAudio;

                    // Applies the same rotation mapping as the 202 event, with the device's
                    // current vertical state standing in for the event data.
                    if (orientation == 0) {
                        if (OrientationDetector.isTurnVertical(this)) {
                            recorder.setRotation(270);
                            recorder.swapSize = true;

                        } else {
                            recorder.setRotation(0);
                            recorder.swapSize = false;

                        }
                    } else if (orientation == 1) {
                        if (OrientationDetector.isTurnVertical(this)) {
                            recorder.setRotation(0);
                            recorder.swapSize = false;
                        } else {
                            recorder.setRotation(90);
                            recorder.swapSize = true;
                        }
                    }
                    // The recorder receives the frame rate in frameCounter, the bitrate in
                    // pendingFrames and the width-to-height ratio in frameTime.
                    recorder.frameCounter = videoConfig.frameRate;
                    recorder.outWidth = videoWidth;
                    recorder.outHeight = videoHeight;
                    recorder.pendingFrames = videoConfig.bitrate;
                    recorder.frameTime = videoWidth * 1.0F / (videoHeight * 1.0F);
                    recorder.label = videoConfig.codecName;
                    recorder.listener = new RecorderCallback(this);

                    boolean permissionGranted = true;
                    // With audio on, either RECORD_AUDIO or the media permissions must be granted.
                    // Otherwise onPermissionDenied runs, which now finds a recorder and stops it.
                    if (enableAudio) {


                        if (AppPrefs.isVideoAudio(this)) {
                            PermissionHelper permissionHelper = PermissionHelper.INSTANCE;
                            permissionGranted = (PermissionHelper.hasPermissions("android.permission.RECORD_AUDIO")
                                    || PermissionHelper.hasPermissions(PermissionHelper.mediaPermissions.toArray(new String[0])));
                        }
                        if (!permissionGranted) {
                            onPermissionDenied();
                            return super.onStartCommand(intent, flags, bootTime);//录制音频权限未授权
                        }
                    }

                    Logger.logInfo("new", "startRecorder is passed!");
                    if (recorder != null) {


                        // Countdown index 0 starts after 100 ms and shows the small window unless
                        // the float-window preference is set. Indexes 1, 2 and 3 wait 4, 6 and 11
                        // s and show the center window instead of the small one. Any other index
                        // starts after 100 ms with no window change.
                        int countdown = AppPrefs.getVideoCountdown(getApplicationContext(), 1);
                        long delayMillis = 100;
                        if (countdown == 0) {
                            if (!AppPrefs.isFloatWindow(getApplicationContext())) {
                                FloatWindowHelper.showSmallWindow(getApplicationContext());
                            }
                        } else if (AppPrefs.getVideoCountdown(getApplicationContext(), 1) == 1) {
                            delayMillis = 4000;
                            FloatWindowHelper.showCenterWindow(getApplicationContext());

                            FloatWindowHelper.hideSmallWindow();
                        } else if (AppPrefs.getVideoCountdown(getApplicationContext(), 1) == 2) {
                            delayMillis = 6000;
                            FloatWindowHelper.showCenterWindow(getApplicationContext());

                            FloatWindowHelper.hideSmallWindow();
                        } else if (AppPrefs.getVideoCountdown(getApplicationContext(), 1) == 3) {
                            delayMillis = 11000;
                            FloatWindowHelper.showCenterWindow(getApplicationContext());

                            FloatWindowHelper.hideSmallWindow();
                        }

                        // On Q and later, allows other apps' audio capture to include this app's
                        // sound.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
                            if (am != null) {
                                am.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
                            }
                        }
                        // The recording starts only when RecordFinishTask with mode 1 runs on the
                        // main-looper handler after the countdown delay.
                        this.handler.postDelayed(

                                new RecordFinishTask(this, 1), delayMillis
                        );
                    }
                }


            } else {
                // Reached when no projection was obtained, whether the grant was refused or
                // getMediaProjection threw.
                ToastHelper.showToastWithOptions("projection null", 0, 0);

            }
            return super.onStartCommand(intent, flags, bootTime);
        }
        // "notifStop" stops without saving but keeps the service alive and brings back the small
        // window; any other action ends here unchanged.
        if (action == null || !action.equals("notifStop")) {
            return super.onStartCommand(intent, flags, bootTime);

        }
        AnalyticsTracker.getInstance(this).logEvent("NOTIF_CLICK_STOP", "StartRecorderService");

        this.stopRecorder(false);
        FloatWindowHelper.showSmallWindow(this);
        return super.onStartCommand(intent, flags, bootTime);
    }
}
