/*
 * Performs one of two recording steps, chosen by mode. Mode 0 finishes a recording: it reads the
 * saved file's info through the Tools library, stores a MediaItem with VideoDetailsDao, sends
 * duration and settings analytics, and always broadcasts videoDbRefresh. Any other mode starts
 * one: it builds a MediaEncoder from the service's GlScreenRecorder settings, attaches an
 * AudioRecord for the microphone or playback capture and launches the write thread. It then
 * registers the pause receiver, marks recording as active, shows the foreground notification and
 * schedules the free space check.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.tool.AppPrefs;
import app.state.RecordingState;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.glrender.GlScreenRecorder;
import app.glrender.MediaEncoder;
import app.glrender.RenderThread;
import media.MediaItem;
import app.util.CommonUtils;
import analytics2.AnalyticsTracker;
import app.util3.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.melvetor.danmaku.helper.SystemUtility;

public final class RecordFinishTask implements Runnable {
    /**
     * 0 selects the finishing step; every other value selects the starting step.
     */
    public final int mode;

    public final StartRecorderService service;

    public RecordFinishTask(final StartRecorderService service, final int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                StartRecorderService service = this.service;
                final MediaProjection tempProjection = StartRecorderService.mediaProjection;
                // Full path of the finished file: the record directory plus the service's
                // fileName.
                String str2 = StartRecorderBackgroundActivity.getRecordDir(service.getApplicationContext()) + "/" + service.fileName;
                MediaItem mediaItem = new MediaItem();
                mediaItem.name = service.fileName;
                mediaItem.path = str2;
                // Keeps only the calendar day in yyyy-MM-dd form, formatted in the default locale.
                mediaItem.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "";
                int videoInfo;
                // Labelled block, so a library load failure can break past the saving steps and
                // still reach the analytics check and the refresh broadcast.
                saveRecord:
                {
                    try {
                        // The native library must load before the file info can be read; if it
                        // fails, the service stops itself.
                        Tools.loadFfmpegLibrary();
                    } catch (UnsatisfiedLinkError UnsatisfiedLinkError) {
                        Logger.logError("StartRecorderService", UnsatisfiedLinkError.toString());
                        ToastHelper.showToastWithOptions("Can not load library !", 1, 0);
                        service.stopSelf();
                        // A null path makes TextUtils.isEmpty true below, so the settings
                        // analytics are skipped as well.
                        str2 = null;
                        break saveRecord;
                    }
                    // Element 3 is used as the duration: divided by 1000 into whole seconds for
                    // the buckets and passed to the minute and second formatter.
                    int[] videoParmeter = Tools.getVideoInfo(str2);
                    
                    Logger.logError("StartRecorderService", "orT:" + videoParmeter[3]);
                    String timeMinSecNoMilliFormt = SystemUtility.getTimeMinSecNoMilliFormt(videoParmeter[3]);
                    Logger.logError("StartRecorderService", "t:" + timeMinSecNoMilliFormt);
                    int i2 = videoParmeter[3] / 1000;
                    Logger.logError("StartRecorderService", "t/1000:" + i2);
                    // Integer division truncates, so 45900 gives 45 and logs
                    // RECORD_SUCCESS_30_60S; each bound is inclusive, so exactly 30 falls in the
                    // 0-30 bucket.
                    if (i2 <= 30) {
                        AnalyticsTracker.getInstance(service.getApplicationContext()).logEvent("RECORD_SUCCESS_0_30S", "StartRecorderService");
                    } else if (i2 <= 60) {
                        AnalyticsTracker.getInstance(service.getApplicationContext()).logEvent("RECORD_SUCCESS_30_60S", "StartRecorderService");
                    } else if (i2 <= 600) {
                        AnalyticsTracker.getInstance(service.getApplicationContext()).logEvent("RECORD_SUCCESS_60_10MIN", "StartRecorderService");
                    } else if (i2 <= 1800) {
                        AnalyticsTracker.getInstance(service.getApplicationContext()).logEvent("RECORD_SUCCESS_10_30MIN", "StartRecorderService");
                    } else {
                        AnalyticsTracker.getInstance(service.getApplicationContext()).logEvent("RECORD_SUCCESS_30MIN_MORE", "StartRecorderService");
                    }
                    mediaItem.duration = timeMinSecNoMilliFormt;
                    // Width and height are not measured here and are stored as 0.
                    mediaItem.width = 0;
                    mediaItem.height = 0;
                    // Size is stored as text formatted by FileUtils.
                    mediaItem.size = FileUtils.getFileSizeText(str2);
                    //First check if the device is on Android 10
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // uri
                        if (null != service.contentUri) {
                            mediaItem.uri = service.contentUri.toString();
                        }
                    }
                    VideoDetailsDao videoDetailsDao = new VideoDetailsDao(service.getApplicationContext());
                    // Saving happens only inside the block, so no record is stored when the
                    // library failed to load.
                    videoDetailsDao.insertRecord(mediaItem);
                }
                if (!TextUtils.isEmpty(str2)) {
                    Map<String, String> map = new ArrayMap<>();
                    // The file info is read a second time for the same element 3 duration.
                    videoInfo = Tools.getVideoInfo(str2)[3];
                    // Buckets in the same units: 420000 is above 300000 and at most 600000, so it
                    // gets "5-10"; a duration of 0 matches no range and gets an empty string.
                    map.put("Duration", videoInfo > 0 && videoInfo <= 300000 ? "0-5" : videoInfo > 300000 && videoInfo <= 600000 ? "5-10" : videoInfo > 600000 && videoInfo <= 900000 ? "10-15" : videoInfo > 1200000 && videoInfo <= 1800000 ? "20-30" : videoInfo > 1800000 && videoInfo <= 3600000 ? "30-60" : videoInfo > 3600000 ? "60above" : "");
                    // Stored orientation 2 is reported as "portait"; any other value as
                    // "landscape".
                    map.put("Orientation", AppPrefs.getOrientation(service.getApplicationContext(), 2) == 2 ? "portait" : "landscape");
                    map.put("Audio", AppPrefs.isVideoAudio(service.getApplicationContext()) ? "audio" : "noaudio");
                    // Each chained comparison reads the preference again; indexes 0 to 5 map to
                    // 60, 50, 40, 30, 25 and 15, and any other value to an empty string.
                    map.put("FPS", AppPrefs.getVideoFps(service.getApplicationContext(), 3) == 0 ? "60" : AppPrefs.getVideoFps(service.getApplicationContext(), 3) == 1 ? "50" : AppPrefs.getVideoFps(service.getApplicationContext(), 3) == 2 ? "40" : AppPrefs.getVideoFps(service.getApplicationContext(), 3) == 3 ? "30" : AppPrefs.getVideoFps(service.getApplicationContext(), 3) == 4 ? "25" : AppPrefs.getVideoFps(service.getApplicationContext(), 3) == 5 ? "15" : "");
                    // Quality indexes 0 to 7 map to the labels 12, 8, 5, 4, 3, 2, 1.5 and 1;
                    // anything else gives an empty string.
                    map.put("Quality", AppPrefs.getVideoQuality(service.getApplicationContext(), 2) == 0 ? "12" : AppPrefs.getVideoQuality(service.getApplicationContext(), 2) == 1 ? "8" : AppPrefs.getVideoQuality(service.getApplicationContext(), 2) == 2 ? "5" : AppPrefs.getVideoQuality(service.getApplicationContext(), 2) == 3 ? "4" : AppPrefs.getVideoQuality(service.getApplicationContext(), 2) == 4 ? "3" : AppPrefs.getVideoQuality(service.getApplicationContext(), 2) == 5 ? "2" : AppPrefs.getVideoQuality(service.getApplicationContext(), 2) == 6 ? "1.5" : AppPrefs.getVideoQuality(service.getApplicationContext(), 2) == 7 ? "1" : "");
                    // Resolution index 0 is the 2K setting, which also gets an event of its own.
                    if (AppPrefs.getVideoResolution(service.getApplicationContext(), 1) == 0) {
                        AnalyticsTracker.getInstance(service.getApplicationContext()).logEvent("2K录制成功", "StartRecorderService");
                    }
                    // Indexes 0 to 5 map to 2K, 1080, 720, 480, 360 and 240.
                    map.put("resolution", AppPrefs.getVideoResolution(service.getApplicationContext(), 1) == 0 ? "2K" : AppPrefs.getVideoResolution(service.getApplicationContext(), 1) == 1 ? "1080" : AppPrefs.getVideoResolution(service.getApplicationContext(), 1) == 2 ? "720" : AppPrefs.getVideoResolution(service.getApplicationContext(), 1) == 3 ? "480" : AppPrefs.getVideoResolution(service.getApplicationContext(), 1) == 4 ? "360" : AppPrefs.getVideoResolution(service.getApplicationContext(), 1) == 5 ? "240" : "");
                    service.getApplicationContext();
                    CommonUtils.logMap("RECORD_SUCCESS", map);
                    AnalyticsTracker.getInstance(service.getApplicationContext()).logEvent("RECORD_SUCCESS", "StartRecorderService");
                    // An audio_sources value of 1 is counted as an internal audio success.
                    if (AppPrefs.getIntPref(service, "audio_sources", 0) == 1) {
                        AnalyticsTracker.getInstance(service.getApplicationContext()).logEvent("AUDIO_INTERNAL_SUCCESS", "StartRecorderService");
                    }
                }
                // Sent on every mode 0 run, including after a library load failure.
                service.sendBroadcast(new Intent("videoDbRefresh"));
                return;
            }
            default: {
                StartRecorderService service = this.service;
                // Without a recorder the encoder setup is skipped, but the receiver, state,
                // notification and space check steps below still run.
                GlScreenRecorder recorder = service.recorder;
                if (recorder != null) {
                    // A new encoder replaces any earlier one on the recorder at each start.
                    recorder.encoder = new MediaEncoder(recorder.label);
                    int audioSett = AppPrefs.getIntPref(recorder.mContext, "audio_sources", 0);
                    MediaEncoder encoder = recorder.encoder;
                    int videoWidth = recorder.outWidth;
                    int height = recorder.outHeight;
                    encoder.videoWidth = videoWidth;
                    encoder.videoHeight = height;
                    encoder.frameRate = recorder.frameCounter;
                    // Frame rate and bitrate come from the recorder's frameCounter and
                    // pendingFrames fields as they stand.
                    encoder.videoBitrate = recorder.pendingFrames;
                    //First check if the device is on Android 10
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Android 10 and above the recorder's file descriptor, when present,
                        // takes precedence over the path in note.
                        if (null != recorder.parcelFd) {
                            encoder.outputFd = recorder.parcelFd;
                        } else {
                            encoder.outputPath = recorder.note;
                        }
                    } else {
                        encoder.outputPath = recorder.note;
                    }
                    // The recorder receives the encoder's callbacks.
                    encoder.listener = recorder;
                    encoder.recordAudio = recorder.enabled;
                    // Any non-zero audio_sources selects playback capture instead of the
                    // microphone.
                    encoder.internalAudio = 0 != audioSett;
                    MediaProjection mediaProjection = recorder.mMediaProjection;
                    int sampleRate = 44100;
                    int index = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    // The buffer is at least 8192 bytes; a larger minimum is rounded up to the
                    // next multiple of 1024 and doubled, so 10000 gives (9 + 1) * 1024 * 2 =
                    // 20480.
                    int bufSize = 8192 >= index ? 8192 : (index / 1024 + 1) * 1024 * 2;
                    if (encoder.internalAudio) {
                        // Playback capture needs Android 10 and the media projection; below that
                        // no AudioRecord is assigned for internal audio.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            AudioPlaybackCaptureConfiguration.Builder builder = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
                            // Only audio played with USAGE_MEDIA is captured.
                            builder.addMatchingUsage(AudioAttributes.USAGE_MEDIA);
                            encoder.audioRecord = new AudioRecord.Builder().setAudioPlaybackCaptureConfig(builder.build()).setBufferSizeInBytes(bufSize).setAudioFormat(new AudioFormat.Builder()
                                    .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                    .setSampleRate(sampleRate)
                                    .build())
                                    .build();
                        }
                    } else {
                        // Microphone input uses the same 44100 Hz mono 16-bit format and buffer
                        // size.
                        encoder.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize);
                    }
                    MediaEncoder startedEncoder = recorder.encoder;
                    // Set before the write thread is created, so the request is already in place
                    // when it starts.
                    startedEncoder.recordingRequested = true;
                    new RenderThread(startedEncoder, "WriteVideoThread").start();
                }
                // Created once per service and reused on later starts.
                if (null == service.pauseReceiver) {
                    service.pauseReceiver = new PauseStateReceiver();
                }
                service.registerReceiver(service.pauseReceiver, new IntentFilter());
                service.getApplicationContext();
                // Marks recording as active before the notification is shown.
                RecordingState.setRecording(true);
                ForegroundNotificationHelper.showNotification(service.getApplicationContext(), false);
                if (null != service.handler && null != service.spaceCheckTask) {
                    // The free space check first runs one second after the start, and only when
                    // both the handler and the task exist.
                    service.handler.postDelayed(service.spaceCheckTask, 1000L);
                }
            }
        }
    }
}
