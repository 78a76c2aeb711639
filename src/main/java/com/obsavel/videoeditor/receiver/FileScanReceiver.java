/*
 * Scans shared storage for photos and videos under DCIM and a Photo folder, groups them by day
 * into moments, stores qualifying moments in the album database, and can build a themed slideshow
 * project from a stored moment and post a notification that opens it. onReceive2 is the entry
 * point: it applies a preference gate and a first-run-date gate, then runs scanMedia either on the
 * calling thread or on a new thread through ScanTask. scanMedia calls queryImages, which fills the
 * shared images and folders fields through buildMediaList, then groups the items by date and hands
 * the groups to processMoments, reporting the outcome code and an optional date to a
 * FileScanCallback. The static sendNotification reads a stored moment back and also reads the
 * receiver's context field, so it depends on onReceive2 having set that field first.
 */
package com.obsavel.videoeditor.receiver;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.RemoteViews;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.FileScanNotificationOpenActivity;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.tool.ImageDetailInfo;
import com.obsavel.videoeditor.tool.MomentsInfo;

import app.audio.FileManager;
import app.audio.FxManager;
import app.audio.NotificationHelper;

import app.receiver.callbacks.FileScanCallback;
import app.receiver.callbacks.ScanTask;

import app.guide.ScanCallback;

import app.capture.ui.ImageAlbum;
import app.capture.ui.Logger;

import app.data.AlbumDbHelper;

import app.export2.IntLogger;
import app.editor.listeners.LogHelper;

import app.util.CommonUtils;

import app.util3.DeviceUtil;
import app.util3.FileUtils;
import app.util3.TimeUtil;

import app.imageloader2.ImageLoader;

import app.timeline.entity.FxThemeU3DEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.SoundEntity;
import org.dradelor.videoeditor.database.VideoEditData;

public class FileScanReceiver {
    /**
     * Every item accepted by the last queryImages call: image-query items first, then video-query
     * items, each in the descending DATE_MODIFIED order of its query. scanMedia groups these by
     * imageDate.
     */
    public List<ImageDetailInfo> images;
    /**
     * Albums keyed by folder path, meaning the file path up to its last slash. The map is reset
     * once per queryImages call and shared by both buildMediaList calls, so one folder keeps one
     * album across images and videos.
     */
    public LinkedHashMap<String, ImageAlbum> folders;
    /**
     * Today's date as yyyy-MM-dd, set by onReceive2. scanMedia compares it with moment dates, so
     * it must be set before scanMedia runs.
     */
    public String curDateStr;
    /**
     * Set by onReceive2. processMoments uses it for database access, and sendNotification uses it
     * for theme loading and music probing.
     */
    public Context context;
    /**
     * Lowercased hardware info joined with Build.MODEL. onReceive2 reads it to decide between
     * synchronous and threaded scanning.
     */
    public String deviceName;
    public Handler handler;
    public FileScanReceiver() {
    }

    /**
     * Runs one scan. It queries media, groups the accepted items into MomentsInfo by imageDate,
     * and stores moments through processMoments. It may also store today's moment separately, then
     * reports the result code and the stored date to the callback. The callback is cast to
     * FileScanCallback, so any other ScanCallback ends in the catch. Nothing is reported when the
     * query yields no items, and every exception is only printed.
     */
    public void scanMedia(Context context, boolean somethingelse, ScanCallback callback) {
        try {
            queryImages(context);
            if (this.images != null && this.images.size() > 0) {
                String dcimPath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getAbsolutePath()
                        + File.separator;
                String photoPath = FileManager.getPrimaryStorageRoot()
                        + File.separator + "Photo" + File.separator;
                // Day string to moment. Each distinct imageDate gets one MomentsInfo.
                ArrayMap<String, MomentsInfo> momentMap = new ArrayMap<>();
                for (ImageDetailInfo imgInfo : this.images) {
                    // Keeps only items under DCIM or the Photo folder. It excludes DCIM entries
                    // whose name begins with V and the app's own DCIM folder. buildMediaList
                    // applies the same exclusions, so here they act as a second guard.
                    if (!(imgInfo.path.startsWith(dcimPath) || imgInfo.path.startsWith(photoPath)) || imgInfo.path.startsWith(dcimPath
                            + "V") || imgInfo.path.startsWith(dcimPath + FileManager.appFolderName)) {
                        continue;
                    }
                    String dateTemp = imgInfo.imageDate;
                    MomentsInfo momentInfo;
                    // Items of the same day share one moment. For example, three items dated the
                    // same day give one moment with pictureCount 3 and three entries in images.
                    if (momentMap.containsKey(dateTemp)) {
                        momentInfo = momentMap.get(dateTemp);

                    } else {
                        momentInfo = new MomentsInfo();
                        momentInfo.images = new ArrayList<>();
                        momentInfo.dateStr = dateTemp;
                        momentMap.put(dateTemp, momentInfo);
                    }
                    momentInfo.images.add(imgInfo);
                    momentInfo.pictureCount++;
                }
                // Stays null unless today's moment is stored below. In that case the callback
                // receives today's date.
                String dateStr = null;
                // The latest stored moment is read before processMoments runs, so all comparisons
                // use the database state from before this scan.
                MomentsInfo latestMoment = AlbumDbHelper.getInstance(context).getLatestMoment();
                // The caller's flag is passed as isPermissionGranted. It selects between
                // incremental comparison with the latest moment and standalone storing.
                int result = this.processMoments(momentMap, somethingelse, latestMoment);
                if (latestMoment != null) {
                    Logger.logInfo("FileScanReceiver", "latestMoment.dateStr:" + latestMoment.dateStr);
                    // A separate attempt to store today's moment is made only when processMoments
                    // returned 0 or 2 and the latest stored moment is not dated today.
                    if (result != 3 && result != 1 && !this.curDateStr.equals(latestMoment.dateStr)) {
                        MomentsInfo curDateStrMomentInfo = AlbumDbHelper.getInstance(context).getMomentByDate(this.curDateStr);
                        // Proceeds only if no moment is stored for today yet.
                        if (curDateStrMomentInfo == null) {
                            Logger.logInfo("FileScanReceiver", "latestMoment.curDateStr:" + this.curDateStr);
                            List<ImageDetailInfo> dateImages = AlbumDbHelper.getInstance(context).getImageDetails(this.curDateStr, true);
                            for (Map.Entry<String, MomentsInfo> entry : momentMap.entrySet()) {
                                MomentsInfo momentInfo = entry.getValue();
                                List<ImageDetailInfo> listss = momentInfo.images;
                                // This path applies no 10-second spacing filter, unlike
                                // processMoments. Today's moment needs at least 10 items, and
                                // every item whose path is not already stored for today is
                                // inserted.
                                if (momentInfo.dateStr.equals(this.curDateStr) && momentInfo.pictureCount >= 10) {
                                    Iterator<ImageDetailInfo> iterator = listss.iterator();
                                    while (iterator.hasNext()) {
                                        ImageDetailInfo imageInfo = iterator.next();
                                        imageInfo.imageType = 1;
                                        boolean exist = false;
                                        Iterator<ImageDetailInfo> iterator2 = dateImages.iterator();
                                        while (iterator2.hasNext()) {
                                            ImageDetailInfo imageInfo2 = iterator2.next();
                                            if (imageInfo.path.equals(imageInfo2.path)) {
                                                exist = true;
                                                break;
                                            }
                                        }
                                        if (!exist) {
                                            imageInfo.imageType = 1;
                                            AlbumDbHelper.getInstance(context).insertImageDetail(imageInfo);
                                        }
                                    }
                                    // After its images are inserted, the moment row is stored. The
                                    // result becomes 3, the code processMoments uses for a newly
                                    // stored moment.
                                    AlbumDbHelper.getInstance(context).insertMoment(momentInfo);
                                    dateStr = this.curDateStr;
                                    result = 3;
                                }
                            }
                        }
                    }
                }
                ((FileScanCallback) callback).onSuccess2(result, dateStr);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
    /**
     * Entry point for a scan. It stops when the scan-notification preference is 2, or when today
     * equals the stored first-run date. A missing first-run date counts as today, so no scan
     * happens on the day that date is recorded. Otherwise it records context and device name and
     * starts the scan with isPermissionGranted set to true.
     */
    public void onReceive2(Context context) {
        Logger.logInfo("FileScanReceiver", "FileScanReceiver onReceive()");
        if (AppPrefs.getFileScanNotificationOpen(context) == 2) {
            return;
        }
        // Same yyyy-MM-dd pattern that processMoments uses to parse moment dates, so curDateStr is
        // comparable with them.
        this.curDateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String firstRunDate = AppPrefs.getPrefString(context, "first_run_app_login_date_flag");
        if (firstRunDate == null || firstRunDate.length() == 0) firstRunDate = this.curDateStr;
        if (firstRunDate.equals(this.curDateStr)) {
            Logger.logInfo("FileScanReceiver", "FileScanReceiver curDateStr " + this.curDateStr + " == FirstRunAppDate End");
            return;
        }
        this.context = context;
        // new Handler() binds to the calling thread's Looper and throws if that thread has none,
        // so onReceive2 must run on a Looper thread.
        this.handler = new Handler();
        this.deviceName = (DeviceUtil.getHardwareInfo() + "," + Build.MODEL).toLowerCase();
        Logger.logInfo("FileScanReceiver", "FileScanReceiver deviceName: " + this.deviceName + " | getAppRuningFlag: " + AppPrefs.getAppRunningFlag(context));
        FileScanCallback fileCallback = new FileScanCallback(this, context);
        // When the app-running flag reads "false" and the device string contains a particular
        // manufacturer substring, the scan runs synchronously on the calling thread. In every
        // other case it runs on a new thread through ScanTask.
        if (AppPrefs.getAppRunningFlag(context).equals("false") && this.deviceName != null && this.deviceName.indexOf("sony") > -1) {
            this.scanMedia(context, true, fileCallback);
            return;
        }
        new Thread(new ScanTask(this, context, true, fileCallback)).start();
    }

    /**
     * Builds a MediaDatabase project from one stored moment and posts a notification that opens
     * it. A null momentDateStr selects the latest moment; otherwise the moment for that date is
     * used. The first parameter is a FileScanReceiver whose context field must already be set. The
     * method returns silently when the moment is missing, has no images, or yields no clips.
     */
    public static void sendNotification(FileScanReceiver context, Context context2, String momentDateStr) {
        MomentsInfo latestMoment;
        if (momentDateStr == null) {
            latestMoment = AlbumDbHelper.getInstance(context2).getLatestMoment();
        } else {
            latestMoment = AlbumDbHelper.getInstance(context2).getMomentByDate(momentDateStr);
        }
        if (latestMoment != null) {
            Logger.logInfo("FileScanReceiver", "sendNotification latestMoment.dateStr:" + latestMoment.dateStr);
            List<ImageDetailInfo> latestMomentImages = AlbumDbHelper.getInstance(context2).getImageDetails(latestMoment.dateStr, false);
            if (latestMomentImages != null && latestMomentImages.size() != 0) {
                // The output directory is created if absent before MediaDatabase is constructed
                // with it.
                String videopath = FileManager.getOutputVideoDir(3);
                String appVideoPath = VideoEditorApplication.mediaCachePath;
                File videoFile = new File(videopath);
                if (!videoFile.exists()) {
                    videoFile.mkdirs();
                }
                MediaDatabase mediaDatabase = new MediaDatabase(videopath, appVideoPath);
                Logger.logDebug("FileScanReceiver", "mMediaDB : " + mediaDatabase);
                for (ImageDetailInfo imgInfo : latestMomentImages) {
                    try {
                        int result;
                        // On Android Q and later the clip is added with width, height, orientation
                        // and duration taken from the MediaStore record. Earlier versions pass
                        // null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            int[] arrinformation = new int[]{imgInfo.width, imgInfo.height, imgInfo.orientation, (int) imgInfo.time};
                            result = mediaDatabase.addClip(null, imgInfo.path, imgInfo.id, "image/video", true, true, arrinformation);
                        } else {
                            result = mediaDatabase.addClip(null, imgInfo.path, imgInfo.id, "image/video", true, true, null);
                        }
                        // A non-zero addClip result skips the item. On 0, the new clip is the last
                        // in the array. A video clip longer than 4000 gets endTime 4000, so a clip
                        // with duration 9000 contributes only its first 4000.
                        if (result != 0) continue;
                        MediaClip clip = mediaDatabase.getClipArray().get(mediaDatabase.getClipArray().size() - 1);
                        if (clip.mediaType != VideoEditData.VIDEO_TYPE || clip.duration <= 4000) continue;
                        clip.endTime = 4000;
                        continue;
                    } catch (Exception exc) {
                        Logger.logDebug("FileScanReceiver", "imageInfo.path : " + (imgInfo != null ? imgInfo.path : "NULL"));
                        exc.printStackTrace();
                        continue;
                    }
                }
                // If every item was rejected, no project or notification is produced.
                if (mediaDatabase.getClipArray().size() == 0) {
                    return;
                }
                // The title is cleared, and a fixed theme id is loaded with the receiver's context
                // and applied, all before the sound list is read.
                mediaDatabase.titleEntity = null;
                FxThemeU3DEntity themeU3DEntity = FxManager.loadThemeConfig(60008, "", mediaDatabase, context.context);
                mediaDatabase.initThemeU3D(themeU3DEntity, true, false, false);
                mediaDatabase.setThemeU3dEntity(themeU3DEntity);
                ArrayList<SoundEntity> mSoundList = mediaDatabase.getSoundList();
                // Theme music is added only when there is no sound, or just one theme sound, and
                // the theme has a non-empty musicConfig. Otherwise the else branch adjusts the
                // existing sounds.
                if ((mSoundList == null || mSoundList.size() == 0 || mSoundList.size() == 1 && mSoundList
                        .get(0).isTheme)
                        && themeU3DEntity != null && !TextUtils.isEmpty(themeU3DEntity.musicConfig)) {
                    try {
                        if (mSoundList != null) {
                            mSoundList.clear();
                            // Existing sounds are cleared and camera-clip audio refreshed before
                            // the theme music is appended.
                            mediaDatabase.upCameraClipAudio();
                        }
                        int videoDuration = mediaDatabase.getTotalDuration();
                        // A musicConfig shaped like a JSON object names the file relative to
                        // u3dThemePath under "path" and holds localized titles. Any other value is
                        // used as a key into the preloaded music map.
                        if (themeU3DEntity.musicConfig.startsWith("{") && themeU3DEntity.musicConfig.endsWith("}")) {
                            try {
                                JSONObject json = new JSONObject(themeU3DEntity.musicConfig);
                                String musicPath = themeU3DEntity.u3dThemePath + json.getString(
                                        "path");
                                File file = new File(musicPath);
                                if (file.exists()) {
                                    int musicDuration = 0;
                                    String title = "";
                                    String lang = DeviceUtil.getLocaleTag();
                                    String loc = DeviceUtil.getLanguage();
                                    // Title lookup order is full locale tag, then language, then
                                    // "en". If none is present the title stays empty.
                                    if (!json.isNull(lang)) {
                                        title = json.getString(lang);
                                    } else if (!json.isNull(loc)) {
                                        title = json.getString(loc);
                                    } else if (!json.isNull("en")) {
                                        title = json.getString("en");
                                    }
                                    try {
                                        // MediaPlayer.create returns null when it cannot open the
                                        // source, and the resulting exception lands in the catch.
                                        // The fallback then prepares a plain MediaPlayer
                                        // synchronously. Each player is released after its
                                        // duration is read.
                                        MediaPlayer mMediaPlayer = MediaPlayer.create(context.context, Uri.parse(
                                                musicPath));
                                        musicDuration = mMediaPlayer.getDuration();
                                        mMediaPlayer.release();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        try {
                                            MediaPlayer mMediaPlayer = new MediaPlayer();
                                            mMediaPlayer.setDataSource(musicPath);
                                            mMediaPlayer.prepare();
                                            musicDuration = mMediaPlayer.getDuration();
                                            mMediaPlayer.release();
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                    // The music spans the whole file and the full video duration.
                                    // A duration of 0 means both probes failed, and then no music
                                    // is added.
                                    if (musicDuration > 0) {
                                        mediaDatabase.addClipAudio(title, musicPath, 0,
                                                musicDuration, musicDuration, true, 0,
                                                videoDuration,
                                                false, true);
                                    }
                                }
                            } catch (Exception exc122) {
                                exc122.printStackTrace();
                            }
                        } else {
                            // A config with no entry in the preload map adds no music. So does an
                            // entry whose file is missing under the preload directory.
                            Map map = (Map) VideoEditorApplication.getPreloadMusicMap().get(
                                    themeU3DEntity.musicConfig);
                            if (map != null) {
                                String musicPath = FileManager.getPreloadMusicDir()
                                        + (String) map.get("fileName");
                                File file = new File(musicPath);
                                if (file.exists()) {
                                    // Preloaded entries store duration as a string, which is
                                    // parsed here. A non-numeric value throws and is caught by the
                                    // enclosing handler.
                                    int musicDuration = Integer.valueOf((String) map.get(
                                            "duration")).intValue();
                                    mediaDatabase.addClipAudio((String) map.get("musicName"), musicPath,
                                            0, musicDuration, musicDuration, true, 0,
                                            videoDuration, false, true);
                                }
                            }
                        }
                    } catch (Exception exc1222) {
                        exc1222.printStackTrace();
                    }
                } else if (mSoundList != null && mSoundList.size() > 0) {
                    // With existing sounds, a lone theme sound is removed. Several sounds, or a
                    // lone camera sound, lead to addCameraClipAudio. A lone sound of any other
                    // kind is stretched to end at the total duration.
                    if (mSoundList.size() == 1 && mSoundList.get(0).isTheme) {
                        mediaDatabase.getSoundList().clear();
                    } else if (mSoundList.size() != 1 || mSoundList.get(0).isCamera) {
                        mediaDatabase.addCameraClipAudio();
                    } else {
                        mediaDatabase.getSoundList().get(0).gVideoEndTime = mediaDatabase
                                .getTotalDuration();
                    }
                }
                // Logs the send time as yyyy-MM-dd HH:mm:ss before the notification is built.
                CommonUtils.logPair("FILE_SCAN_ADD_SEND_NOTIFICATION",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                // The open intent carries open type 1 and the whole MediaDatabase serialized under
                // "momentImages". The receiving activity rebuilds the project from these extras.
                Intent notificationOpenIntent = new Intent(context2,
                        FileScanNotificationOpenActivity.class);
                notificationOpenIntent.putExtra("fileScanOpenType", 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("momentImages", mediaDatabase);
                notificationOpenIntent.putExtras(bundle);
                notificationOpenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bitmap notifyBitmap = null;
                try {
                    // The first clip's path is loaded as the notification image. A failure leaves
                    // it null, and the launcher icon is used instead.
                    notifyBitmap = ImageLoader.getBitmap(
                            mediaDatabase.getClipArray().get(0).path, 0, context2,
                            "hsview");
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                long begin = System.currentTimeMillis();
                // A missing stored timestamp reads as 0, so the 24-hour check below passes on the
                // first run.
                long oldShowDate = 0;
                try {
                    SharedPreferences mysharedpreferences = context2.getSharedPreferences("VideoEditor",
                            Context.MODE_PRIVATE);
                    oldShowDate = mysharedpreferences.getLong(
                            "new_umeng_push_msg_show_date", 0);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                // The notification is posted only if more than 86,400,000 ms (24 hours) have
                // passed since the timestamp read above. For example, 90,000,000 ms later it is
                // posted, and 3,600,000 ms later it is not.
                if (begin - oldShowDate > 86400000) {
                    NotificationHelper notificationHelper = new NotificationHelper(context2);
                    NotificationHelper.LoginRewardNotification loginRewardNotification = notificationHelper.loginRewardNotification;
                    try {
                        long currBeginTime = System.currentTimeMillis();
                        // The custom view uses the scan notification layout. Its icon, title and
                        // tip text are filled before the view is attached to the builder.
                        loginRewardNotification.remoteViews = new RemoteViews(loginRewardNotification.context.getPackageName(), R.layout.layout_file_scan_notify_view);
                        if (notifyBitmap != null) {
                            loginRewardNotification.remoteViews.setImageViewBitmap(R.id.iv_login_rewards_notify_icon, notifyBitmap);
                        } else {
                            loginRewardNotification.remoteViews.setImageViewResource(R.id.iv_login_rewards_notify_icon, R.mipmap.ic_launcher);

                        }
                        loginRewardNotification.remoteViews.setTextViewText(R.id.tv_login_rewards_notify_title, loginRewardNotification.context.getResources().getString(R.string.file_scan_notification_title));
                        loginRewardNotification.remoteViews.setTextViewText(R.id.tv_login_rewards_tip, loginRewardNotification.context.getResources().getString(R.string.file_scan_notification_content));
                        loginRewardNotification.builder.setTicker(loginRewardNotification.context.getResources().getString(R.string.file_scan_notification_title));
                        // A request code from uptimeMillis makes each PendingIntent distinct, so
                        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one.
                        // Android S and later require an explicit mutability flag, so
                        // FLAG_IMMUTABLE is added there.
                        PendingIntent contentIntent = PendingIntent.getActivity(loginRewardNotification.context, (int) SystemClock.uptimeMillis(), notificationOpenIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                        Intent deleteIntent = new Intent(loginRewardNotification.context, LocalPushDeleteReceiver.class);
                        // When the user dismisses the notification, a broadcast goes to
                        // LocalPushDeleteReceiver.
                        PendingIntent mDeleteOperation = PendingIntent.getBroadcast(loginRewardNotification.context, 0, deleteIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
                        loginRewardNotification.builder.setContentIntent(contentIntent);
                        loginRewardNotification.builder.setDeleteIntent(mDeleteOperation);
                        Calendar calendar = Calendar.getInstance();
                        // The hour is 0–23, so the window runs from 9:00 to 20:59. For example,
                        // 20:45 qualifies and 21:00 does not.
                        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                        // Alerts only during daytime and at most once per second
                        if (currentHour >= 9 && currentHour <= 20 && currBeginTime - notificationHelper.lastNotifyTime > 1000) {
                            notificationHelper.lastNotifyTime = currBeginTime;
                            // 5 combines Notification.DEFAULT_SOUND (1) and DEFAULT_LIGHTS (4).
                            // Outside the window the notification is still posted, without them.
                            loginRewardNotification.builder.setDefaults(5);
                        }
                        loginRewardNotification.builder.setContent(loginRewardNotification.remoteViews);
                        // The fixed id 1002 means a later post replaces any notification still
                        // shown under that id.
                        notificationHelper.notificationManager.notify(1002, loginRewardNotification.builder.build());
                        Context pushContext = loginRewardNotification.context;
                        try {
                            // commit writes synchronously. The stored value is the moment this
                            // notification was shown.
                            long showDate = System.currentTimeMillis();
                            SharedPreferences mysharedpreferences2 = pushContext.getSharedPreferences("VideoEditor",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mysharedpreferences2.edit();
                            editor.putLong("new_local_push_msg_show_date", showDate);
                            editor.commit();
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Resets images and folders, then queries MediaStore for images and videos under DCIM or the
     * Photo folder modified no later than the end of today. It returns albums from the video query
     * first, then image albums not merged into them. Each album's items are sorted newest first.
     */
    public final List<ImageAlbum> queryImages(Context context) {
        this.folders = new LinkedHashMap<>();
        this.images = new ArrayList<>();
        List<ImageAlbum> mList = null;
        ContentResolver mContentResolver = context.getContentResolver();
        List<ImageAlbum> list = new ArrayList<>();
        String selection;
        Cursor mCursor;
        String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator;
        String photoPath = FileManager.getPrimaryStorageRoot() + File.separator + "Photo" + File.separator;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, giving 23:59:59.999
        // today. Dividing by 1000 gives seconds, the unit DATE_MODIFIED uses.
        calendar.set(11, 23);
        calendar.set(12, 59);
        calendar.set(13, 59);
        calendar.set(14, 999);
        long endTime = calendar.getTimeInMillis() / 1000;

        // Matches rows whose path starts with either folder, was modified by the end of today, and
        // ends in .jpg, .jpeg, .png or .bmp. Results are newest first.
        selection = "(" + MediaStore.Images.Media.DATA + " LIKE  '" + dcimPath + "%' or " + MediaStore.Images.Media.DATA
                + " LIKE  '" + photoPath + "%') and " +
                MediaStore.Images.Media.DATE_MODIFIED + " <= " + endTime +
                " and (" + MediaStore.Images.Media.DATA + " LIKE  '%.jpg' or " + MediaStore.Images.Media.DATA
                + " LIKE  '%.jpeg' or " + MediaStore.Images.Media.DATA + " LIKE  '%.png' or " +
                MediaStore.Images.Media.DATA + " LIKE  '%.bmp')";
        mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                selection, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // Type 1 marks image rows, so they get image content URIs and no duration.
        List<ImageAlbum> listPicTemp = buildMediaList(mCursor, 1);
        // Same folder and date rules for videos, restricted to .mp4, .3gp and .m4v.
        selection = "(" + MediaStore.Video.Media.DATA + " LIKE  '" + dcimPath + "%' or " + MediaStore.Video.Media.DATA
                + " LIKE  '" + photoPath + "%') and "
                + MediaStore.Video.Media.DATE_MODIFIED + " <= " + endTime +
                "  and (" + MediaStore.Video.Media.DATA + " LIKE  '%.mp4' or " + MediaStore.Video.Media.DATA
                + " LIKE  '%.3gp' or " +
                MediaStore.Video.Media.DATA + " LIKE  '%.m4v')";
        mCursor = mContentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, selection, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
        // Type 0 marks video rows. folders still holds the albums from the image query, so a video
        // in a folder that already has images joins that image album. mList then gains only
        // folders without images.
        mList = buildMediaList(mCursor, 0);
        list.addAll(mList);
        // Each image album is merged into a video album with the same folderPath, which adds its
        // items and count and sets extra to 1. Otherwise it is appended to the result.
        for (ImageAlbum image : listPicTemp) {
            Iterator mListIter = mList.iterator();
            boolean falg1 = false;
            while (mListIter.hasNext()) {
                ImageAlbum image2 = (ImageAlbum) mListIter.next();
                if (image2.folderPath.equals(image.folderPath)) {
                    image2.images.addAll(image.images);
                    image2.extra = 1;
                    image2.imageCount += image.imageCount;
                    falg1 = true;
                    break;
                }
            }
            if (!falg1) {
                list.add(image);
            }
        }
        Iterator<ImageAlbum> imListIter = list.iterator();
        while (imListIter.hasNext()) {
            ImageAlbum image = imListIter.next();
            List<ImageDetailInfo> subImages = image.images;
            // Newest first
            Collections.sort(subImages, new Comparator() {
                @Override
                public int compare(Object d1, Object d2) {
                    // Comparing d2 with d1 reverses the natural order, so time_modified 200 sorts
                    // before 100.
                    return Long.valueOf(((ImageDetailInfo) d2).time_modified).compareTo(Long.valueOf(((ImageDetailInfo) d1).time_modified));
                }
            });
        }
        return list;
    }

    /**
     * Turns one MediaStore cursor into albums. Each accepted item goes into images and into its
     * folder's album in folders. Only albums first created during this call are returned. mTyp 1
     * reads rows as images; any other value reads them as videos with a DURATION column. The
     * cursor must be non-null and is closed after reading, and an empty cursor gives an empty
     * list.
     */
    public final List<ImageAlbum> buildMediaList(Cursor cursor, int mTyp) {
        List<ImageAlbum> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            int _idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            int _dataColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            int cloumNameColumn = cursor.getColumnIndexOrThrow("bucket_display_name");
            // The index is discarded. The call only requires that bucket_id exists, since
            // getColumnIndexOrThrow throws if it is absent.
            cursor.getColumnIndexOrThrow("bucket_id");
            int dateColumn = cursor.getColumnIndexOrThrow("date_modified");
            ImageAlbum image = null;
            String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
            do {
                String path = cursor.getString(_dataColumn);
                // Rows are skipped silently when the path has no slash or FileUtils reports size
                // 0. Rows in DCIM entries beginning with V, or in the app folder, are logged and
                // skipped.
                if (path.indexOf("/") != -1 && FileUtils.getFileSize(path) != 0) {
                    if (!path.startsWith(dcimPath + "V")
                            && !path.startsWith(dcimPath + FileManager.appFolderName)) {
                        int id = cursor.getInt(_idColumn);
                        String cloum = cursor.getString(cloumNameColumn);
                        String cloumName = cursor.getString(cloumNameColumn);
                        long modifiedData = cursor.getLong(dateColumn);
                        long mDurationtime = 0;
                        ImageDetailInfo item = new ImageDetailInfo();
                        // The content URI is the image or video collection URI with the row _ID
                        // appended, matching the id stored in item.id.
                        if (mTyp == 1) {
                            item.contentUri = ContentUris
                                    .withAppendedId(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            cursor.getInt(cursor
                                                    .getColumnIndex(MediaStore.MediaColumns._ID)));
                        } else {
                            mDurationtime = cursor.getLong(cursor
                                    .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                            item.contentUri = ContentUris
                                    .withAppendedId(
                                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                            cursor.getInt(cursor
                                                    .getColumnIndex(MediaStore.MediaColumns._ID)));
                        }
                        item.mediatype = mTyp;
                        item.id = id;
                        item.path = path;
                        item.time_modified = modifiedData;
                        // time holds the video duration and stays 0 for images. sendNotification
                        // passes it as the clip duration on Q and later.
                        item.time = mDurationtime;
                        if (cloumName != null) {
                            item.name = cloumName;
                        } else {
                            item.name = "";
                        }
                        // imageDate is the day key scanMedia groups by and processMoments parses
                        // as yyyy-MM-dd.
                        item.imageDate = TimeUtil.formatDate(modifiedData);
                        // For example, /storage/emulated/0/DCIM/Camera/a.jpg yields the folder
                        // /storage/emulated/0/DCIM/Camera.
                        String folderPath = path.substring(0, path.lastIndexOf("/"));
                        if (this.folders.containsKey(folderPath)) {
                            image = this.folders.get(folderPath);
                        } else {
                            image = new ImageAlbum();
                            // A new album takes the id, bucket name and path of the first item
                            // seen in its folder.
                            image.id = id;
                            image.bucketName = cloum;
                            image.folderPath = folderPath;
                            image.firstPath = path;
                            image.images = new ArrayList<>();
                            this.folders.put(folderPath, image);
                            list.add(image);
                        }
                        image.imageCount++;
                        image.images.add(item);
                        this.images.add(item);
                    } else {
                        LogHelper.log("buildMediaCursor path continue : ", path, "FileScanReceiver");
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /*
    * Stores moments with enough images and returns:
    * 0 when nothing was stored,
    * 1 when a moment was stored without comparing to the latest moment,
    * 2 when new images were added to the latest moment,
    * 3 when a moment newer than the latest moment was stored.
    */
    public final int processMoments(ArrayMap<String, MomentsInfo> momentMap, boolean isPermissionGranted, MomentsInfo latestMoment) throws Exception {
        // type keeps the last value assigned. When several moments store something, the last one
        // processed in the ArrayMap's iteration order decides the result.
        int type = 0;
        Iterator<Map.Entry<String, MomentsInfo>> momentIter = momentMap.entrySet().iterator();
        // The outer loop runs its body once and leaves at the break.
        while (true) {
            while (momentIter.hasNext()) {
                Map.Entry<String, MomentsInfo> momentItem = momentIter.next();
                MomentsInfo moment = momentItem.getValue();
                IntLogger.logInt(new StringBuilder("m.dateStr:").append(moment.dateStr)
                        .append(" , m.pictureCount:"), moment.pictureCount, "FileScanReceiver");
                // The spacing reference is per moment. It stays 0 except in the same-date branch,
                // where it starts from a stored image.
                long lastImageDateModify = 0;
                // With the flag set and a latest moment present, moments dated before it are
                // ignored, its own date gets incremental additions, and later dates are stored
                // whole. Otherwise each moment is judged on its own.
                if (isPermissionGranted && latestMoment != null) {
                    SimpleDateFormat formatter;
                    formatter = new SimpleDateFormat("yyyy-MM-dd");
                    // Dates are parsed as yyyy-MM-dd. A dateStr in another form throws
                    // ParseException, which propagates to scanMedia's catch.
                    Date momentDate = formatter.parse(moment.dateStr);
                    formatter = new SimpleDateFormat("yyyy-MM-dd");
                    Date latestMomentDate = formatter.parse(latestMoment.dateStr);
                    if (momentDate.getTime() >= latestMomentDate.getTime()) {
                        if (latestMoment.dateStr.equals(moment.dateStr)) {
                            int newCount = 0;
                            List<ImageDetailInfo> dateImages = AlbumDbHelper
                                    .getInstance(this.context)
                                    .getImageDetails(latestMoment.dateStr, true);
                            List<ImageDetailInfo> image = moment.images;
                            if (dateImages != null && dateImages.size() > 0) {
                                // The spacing check starts from the time_modified of the first
                                // stored image for that date, so a scanned image within 10 of it
                                // is skipped.
                                lastImageDateModify = dateImages.get(0).time_modified;
                            } else {
                                lastImageDateModify = 0;
                            }
                            Iterator<ImageDetailInfo> iter = image.iterator();
                            while (iter.hasNext()) {
                                ImageDetailInfo imageInfo = iter.next();
                                // An item is considered only if its time_modified differs by at
                                // least 10 from the last considered one, in seconds for
                                // DATE_MODIFIED. For example, with a start of 100, items at 105,
                                // 112 and 118 give: 105 skipped, 112 kept, 118 skipped.
                                if (!(Math.abs(imageInfo.time_modified - lastImageDateModify) >= 10L)) {
                                    continue;
                                }
                                lastImageDateModify = imageInfo.time_modified;
                                Iterator<ImageDetailInfo> iterator2 = dateImages.iterator();
                                boolean flagTemp = false;
                                while (iterator2.hasNext()) {
                                    ImageDetailInfo info2 = iterator2.next();
                                    // A kept item is inserted only if no stored image for that
                                    // date has the same path.
                                    if (!imageInfo.path.equals(info2.path)) {
                                        continue;
                                    }
                                    flagTemp = true;
                                    break;
                                }
                                if (!flagTemp) {
                                    imageInfo.imageType = 1;
                                    AlbumDbHelper.getInstance(this.context).insertImageDetail(imageInfo);
                                    newCount++;
                                    type = 2;
                                }
                            }
                            if (newCount > 0) {
                                // The in-memory count and the moment row both rise by the number
                                // of new images. For example, 12 stored plus 3 new gives 15.
                                latestMoment.pictureCount += newCount;
                                AlbumDbHelper albumDbHelper = AlbumDbHelper.getInstance(this.context);
                                try {
                                    // The pictureCount update runs inside a transaction. A failure
                                    // is only printed.
                                    albumDbHelper.db.beginTransaction();
                                    albumDbHelper.db.execSQL("update moment set pictureCount='" + latestMoment.pictureCount + "' where dbId=" + latestMoment.dbId);
                                    albumDbHelper.db.setTransactionSuccessful();
                                    albumDbHelper.db.endTransaction();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (moment.pictureCount >= 10) {
                            List<ImageDetailInfo> images = moment.images;
                            List<ImageDetailInfo> backImages = new ArrayList<>();
                            Iterator<ImageDetailInfo> imageIter = images.iterator();
                            while (imageIter.hasNext()) {
                                ImageDetailInfo imageInfo = imageIter.next();
                                if (Math.abs(imageInfo.time_modified - lastImageDateModify) >= 10L) {
                                    backImages.add(imageInfo);
                                    lastImageDateModify = imageInfo.time_modified;
                                }
                            }
                            // For example, 12 items of which 3 lie within 10 seconds of the
                            // previous kept item leave 9, so nothing is stored for that date.
                            if (backImages.size() >= 10) {
                                imageIter = backImages.iterator();
                                while (imageIter.hasNext()) {
                                    ImageDetailInfo imageInfo2 = imageIter.next();
                                    imageInfo2.imageType = 1;
                                    AlbumDbHelper.getInstance(this.context).insertImageDetail(imageInfo2);
                                }
                                AlbumDbHelper.getInstance(this.context).insertMoment(moment);
                                type = 3;
                            }
                        }
                    }
                } else if (moment.pictureCount >= 10) {
                    List<ImageDetailInfo> images = moment.images;
                    List<ImageDetailInfo> backImages = new ArrayList<>();
                    Iterator<ImageDetailInfo> imageIter = images.iterator();
                    while (imageIter.hasNext()) {
                        ImageDetailInfo imageInfo = imageIter.next();
                        if (Math.abs(imageInfo.time_modified - lastImageDateModify) >= 10L) {
                            backImages.add(imageInfo);
                            lastImageDateModify = imageInfo.time_modified;
                        }
                    }
                    // Every spaced item is marked imageType 1 and inserted before the moment row
                    // itself is stored.
                    if (backImages.size() >= 10) {
                        imageIter = backImages.iterator();
                        while (imageIter.hasNext()) {
                            ImageDetailInfo imageInfo2 = imageIter.next();
                            imageInfo2.imageType = 1;
                            AlbumDbHelper.getInstance(this.context).insertImageDetail(imageInfo2);
                        }
                        AlbumDbHelper.getInstance(this.context).insertMoment(moment);
                        type = 1;
                    }
                }
            }
            break;
        }

        return type;
    }
}
