/*
 * Builds and posts the screen recorder's ongoing notification in several layouts, from an idle
 * panel with record, home and exit buttons to a recording panel with pause or resume, stop and
 * tools buttons. The constructor creates a low-importance channel and one shared
 * NotificationCompat builder. Every later method changes that same builder, attaches a RemoteViews
 * panel, and then either returns builder.build() or posts the result under id 2537, so each post
 * replaces the previous one. Buttons are wired to PendingIntents from the factory methods at the
 * end, which target StartRecorderService, FloatWindowService, StartRecorderBackgroundActivity or
 * RecorderSplashActivity.
 */
package com.obsavel.videoeditor.windowmanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import app.export2.ExportConfig;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.RecorderSplashActivity;
import app.export2.VideoConfig;
import analytics3.DebugLog;
import app.theme.ThemeManager;

public class RecordNotificationHelper {

    /**
     * Used for every string, theme lookup and PendingIntent this helper creates.
     */
    public Context context;

    /**
     * Single builder shared by all methods. The title, icon and ongoing flag set in the
     * constructor carry into every notification, and a custom view set by one call stays until
     * another call replaces it.
     */
    public androidx.core.app.NotificationCompat.Builder builder;

    /**
     * Posts every notification under the same id, 2537.
     */
    public NotificationManager notificationManager;

    public RecordNotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0; on older versions NotificationCompat ignores the
        // builder's channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Must equal the id passed to the builder below, or notifications on Android 8.0+
            // would target a channel that was never created.
            String channelId = "record_channel_id_mobi";
            String channelName = "record channel";
            // Low importance plus the null sound keep this persistent notification silent.
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, channelName,
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("record notification");
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        builder = new androidx.core.app.NotificationCompat.Builder(context.getApplicationContext(),
                "record_channel_id_mobi");
        // ExportConfig.mode must be non-null because equals is called on it. If it matches none of
        // the three modes, configureBuilder is never called and the builder keeps no title or
        // small icon.
        if (ExportConfig.mode.equals(VideoConfig.MODE_NONE)) {
            // NONE and DOUBLE both use the start-recording string, with one product name in it
            // swapped for another, as the title; SINGLE uses the app name instead.
            configureBuilder(
                    context.getString(R.string.string_notification_start_recording).replace("V Recorder", "Mobi Recorder"),
                    R.mipmap.ic_launcher_white);
        } else if (ExportConfig.mode.equals(VideoConfig.MODE_SINGLE)) {
            configureBuilder(context.getString(R.string.app_name),
                    R.mipmap.ic_launcher_white);
        } else if (ExportConfig.mode.equals(VideoConfig.MODE_DOUBLE)) {
            configureBuilder(
                    context.getString(R.string.string_notification_start_recording).replace("V Recorder", "Mobi Recorder"),
                    R.mipmap.ic_launcher_white);
        }
    }

    /**
     * Applies the base settings every layout relies on: ongoing so it can't be swiped away,
     * priority -1 (PRIORITY_LOW), the event category, and a timestamp of now. Both branches set
     * the same values, and a mode outside NONE, SINGLE and DOUBLE leaves the builder unchanged.
     */
    public final void configureBuilder(String appName, int icon) {
        if (ExportConfig.mode.equals(VideoConfig.MODE_NONE)
                || ExportConfig.mode.equals(VideoConfig.MODE_SINGLE)) {
            builder.setOngoing(true);
            builder.setContentTitle(appName);
            builder.setSmallIcon(icon);
            builder.setCategory("event");
            builder.setPriority(-1);
            long when = System.currentTimeMillis();
            builder.setWhen(when);
        } else if (ExportConfig.mode.equals(VideoConfig.MODE_DOUBLE)) {
            builder.setOngoing(true);
            builder.setContentTitle(appName);
            builder.setSmallIcon(icon);
            builder.setCategory("event");
            builder.setPriority(-1);
            long when = System.currentTimeMillis();
            builder.setWhen(when);
        }
    }

    /**
     * Wires the three buttons shared by the update layouts and posts the notification at once.
     * Home and tools both open RecorderSplashActivity but use request codes 0 and 2, so they
     * remain two distinct PendingIntents. Because this method calls notify itself, a caller that
     * attaches more clicks afterwards must notify again under 2537 to replace this post.
     */
    public final void bindClickIntents(boolean isStartRecord, RemoteViews contentView) {
        // 点击 Recorder 进入 app
        PendingIntent pi = activityPendingIntent(0);
        contentView.setOnClickPendingIntent(R.id.mainPagerLayout, pi);
        // 点击 Tools 进入 app
        pi = activityPendingIntent(2);
        contentView.setOnClickPendingIntent(R.id.toolsLayout, pi);
        // 点击 Pause 暂停/恢复 已开启的录像
        pi = pausePendingIntent(isStartRecord);
        contentView.setOnClickPendingIntent(R.id.videoPauseLayout, pi);
        notificationManager.notify(2537, builder.build());
    }

    /**
     * Posts the expanded recording panel. isStartRecord selects the pause button's face: true
     * shows the start icon and label, and its click sends pauseState = false; false shows the
     * pause icon and label, and its click sends pauseState = true.
     */
    public void showUpdateNotification(boolean isStartRecord) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.layout_set_self_update_notification);
        contentView.setTextViewText(R.id.tv_record_video_title,
                context.getString(R.string.string_notification_stop_recording));
        contentView.setTextViewText(R.id.tv_record_video_content,
                context.getString(R.string.string_notification_stop_tap));
        contentView.setImageViewResource(R.id.notificationPauseIv, isStartRecord ? R.drawable.notification_ic_start : R.drawable.notification_ic_pause);
        contentView.setTextViewText(R.id.notificationPauseTv, context.getString(isStartRecord ? R.string.start_make_video_editorchoose : R.string.material_pause_state));
        // Set before the clicks below are attached. The clicks still take effect because the
        // builder holds this same RemoteViews object and build() runs only afterwards.
        builder.setCustomBigContentView(contentView);

        // 点击关闭，停止录像
        PendingIntent pi = stopServicePendingIntent();
        contentView.setOnClickPendingIntent(R.id.rl_video_record_stop, pi);

        bindClickIntents(isStartRecord, contentView);

        Notification notification = builder.build();

        // Second post under 2537, which replaces the one bindClickIntents already made, now with
        // the stop button wired as well.
        notificationManager.notify(2537, notification);
    }

    /**
     * Returns the idle panel without posting it, leaving the caller to decide how to post. Two
     * start areas share one PendingIntent to StartRecorderBackgroundActivity, and the main-pager
     * area opens RecorderSplashActivity.
     */
    public Notification buildStartNotification() {
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.layout_set_self_notification);
        contentView.setTextViewText(R.id.tv_record_video_title,
                context.getString(R.string.string_notification_start_recording).replace("V Recorder", "Mobi Recorder"));
        contentView.setTextViewText(R.id.tv_record_video_content,
                context.getString(R.string.string_notification_start_tap));
        builder.setCustomBigContentView(contentView);
        contentView.setOnClickPendingIntent(R.id.ll_video_main_pager,
                activityPendingIntent(0));
        PendingIntent intent = mainActivityPendingIntent();
        contentView.setOnClickPendingIntent(R.id.ll_video_record_start, intent);
        contentView.setOnClickPendingIntent(R.id.ll_record_start_video, intent);
        PendingIntent exitPI = exitPendingIntent();
        contentView.setOnClickPendingIntent(R.id.ll_video_exit, exitPI);
        Notification notification = builder.build();
        return notification;
    }

    /**
     * Recording panel for the alternate layout. Its icons and background come from the current
     * theme's attributes rather than fixed drawables.
     */
    public void showXiaomiUpdateNotification(boolean isStartRecord) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.layout_xiaomi_self_update_notification);
        contentView.setImageViewResource(R.id.notificationPauseIv, isStartRecord ? R.drawable.notification_ic_start : R.drawable.notification_ic_pause);

        // Replaces the icon set on the line above. RemoteViews applies its actions in order, so
        // this themed icon is the one shown.
        contentView.setImageViewResource(R.id.notificationPauseIv, ThemeManager.resolveThemeAttr(context, isStartRecord ? R.attr.ic_notice_start : R.attr.ic_notice_pause));
        contentView.setImageViewResource(R.id.iv_notice_home, ThemeManager.resolveThemeAttr(context, R.attr.ic_notice_home));
        contentView.setImageViewResource(R.id.iv_notice_tool, ThemeManager.resolveThemeAttr(context, R.attr.ic_notice_tools));
        contentView.setImageViewResource(R.id.iv_video_record_stop, ThemeManager.resolveThemeAttr(context, R.attr.ic_notice_stop));
        contentView.setInt(R.id.rl_notification_content, "setBackgroundResource", ThemeManager.resolveThemeAttr(context, R.attr.bg_notice_content));

        // bindClickIntents already posts once here; the notify at the end of this method replaces
        // that post, now carrying this layout and its stop button.
        bindClickIntents(isStartRecord, contentView);
        // 点击 Stop 直接关闭录像
        PendingIntent pi = stopServicePendingIntent();

        contentView.setOnClickPendingIntent(R.id.ll_video_record_stop, pi);
        builder.setCustomBigContentView(contentView);
        Notification notification = builder.build();
        notificationManager.notify(2537, notification);
    }

    /**
     * Posts the collapsed panel from buildCompactNotification under 2537.
     */
    public void showCompactNotification(boolean isRecord, boolean isStartRecord) {
        Notification mNotification = buildCompactNotification(isRecord, isStartRecord);
        notificationManager.notify(2537, mNotification);
    }

    /**
     * Builds the collapsed panel, whose three buttons change role with isRecord: idle shows
     * record, home and exit, while recording shows pause or resume, stop and tools. For example,
     * isRecord = true with isStartRecord = false gives the pause icon, and its click sends
     * FloatWindowService pauseState = true.
     */
    public Notification buildCompactNotification(boolean isRecord, boolean isStartRecord) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.layout_set_self_notification);
        // Used only while recording; when isRecord is false, the record icon takes this slot.
        int rePauseState = isStartRecord ? R.attr.ic_notice_start : R.attr.ic_notice_pause;
        rePauseState = ThemeManager.resolveThemeAttr(context, rePauseState);
        contentView.setImageViewResource(R.id.startOrPauseResume, isRecord ? rePauseState : ThemeManager.resolveThemeAttr(context, R.attr.ic_notice_record));
        contentView.setImageViewResource(R.id.homeOrStop, ThemeManager.resolveThemeAttr(context, isRecord ? R.attr.ic_notice_stop : R.attr.ic_notice_home));
        contentView.setImageViewResource(R.id.exitAppOrTool, ThemeManager.resolveThemeAttr(context, isRecord ? R.attr.ic_notice_tools : R.attr.ic_notice_exit));
        contentView.setInt(R.id.ll_notification_content, "setBackgroundResource", ThemeManager.resolveThemeAttr(context, R.attr.bg_notice_content));

        // Sets only the collapsed view, so any big view set on the shared builder by an earlier
        // call stays attached.
        builder.setCustomContentView(contentView);
        contentView.setOnClickPendingIntent(R.id.startOrPauseResume, isRecord ? pausePendingIntent(isStartRecord) : mainActivityPendingIntent());
        contentView.setOnClickPendingIntent(R.id.homeOrStop, isRecord ? stopServicePendingIntent() : activityPendingIntent(0));
        contentView.setOnClickPendingIntent(R.id.exitAppOrTool, isRecord ? activityPendingIntent(2) : exitPendingIntent());
        Notification mNotification = builder.build();
        return mNotification;
    }


    /**
     * Idle panel for the alternate layout, returned without posting. The main area opens
     * RecorderSplashActivity, start opens StartRecorderBackgroundActivity, and exit sends
     * video_exit to FloatWindowService.
     */
    public Notification buildXiaomiNotification() {
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.layout_xiaomi_self_notification);

        builder.setCustomContentView(contentView);
        contentView.setOnClickPendingIntent(R.id.ll_video_record_main,
                activityPendingIntent(0));
        contentView.setOnClickPendingIntent(R.id.ll_video_record_start,
                mainActivityPendingIntent());
        contentView.setOnClickPendingIntent(R.id.ll_video_record_exit,
                exitPendingIntent());
        Notification notification = builder.build();
        return notification;
    }

    /**
     * Posts the detailed panel under 2537, replacing whatever notification this helper posted
     * last.
     */
    public void showDetailedNotification(boolean isRecord, boolean isStartRecord) {
        Notification mNotification = buildDetailedNotification(isRecord, isStartRecord);
        notificationManager.notify(2537, mNotification);
    }

    /**
     * Builds the expanded themed panel. It uses the same button roles as buildCompactNotification,
     * adds a title, a description and button labels whose text depends on isRecord and
     * isStartRecord, and makes the content area itself clickable.
     */
    public Notification buildDetailedNotification(boolean isRecord, boolean isStartRecord) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.layout_set_self_notification);
        int rePauseState = isStartRecord ? R.attr.ic_notice_start : R.attr.ic_notice_pause;
        rePauseState = ThemeManager.resolveThemeAttr(context, rePauseState);
        contentView.setImageViewResource(R.id.startOrPauseResume, isRecord ? rePauseState : ThemeManager.resolveThemeAttr(context, R.attr.ic_notice_record));
        contentView.setImageViewResource(R.id.homeOrStop, ThemeManager.resolveThemeAttr(context, isRecord ? R.attr.ic_notice_stop : R.attr.ic_notice_home));
        contentView.setImageViewResource(R.id.exitAppOrTool, ThemeManager.resolveThemeAttr(context, isRecord ? R.attr.ic_notice_tools : R.attr.ic_notice_exit));


        String title = context.getString(isRecord ? R.string.string_notification_stop_recording : R.string.string_notification_start_recording).replace("V Recorder", "Mobi Recorder");
        RemoteViews contentText = contentView;
        String toEdit = title;
        int viewId = R.id.tv_record_video_title;
        int colorAttr = R.attr.notice_title;
        // -1 stands for "no themed color". If resolving the attribute or looking up the color
        // throws, the error is logged and the text keeps the layout's own color.
        int color = -1;
        try {
            // Two steps: the theme attribute yields a color resource id, which ContextCompat then
            // turns into the ARGB value.
            color = ThemeManager.resolveThemeAttr(context, colorAttr);
            Context context2 = context;
            color = androidx.core.content.ContextCompat.getColor(context2, color);
        } catch (Exception e2) {
            DebugLog.log(e2);
            color = -1;
        }
        if (color != -1) {
            contentText.setTextColor(viewId, color);
        }
        contentText.setTextViewText(viewId, toEdit);

        // Same resolve-then-color steps for the description line, using the notice_des attribute.
        contentText = contentView;
        toEdit = context.getString(isRecord ? R.string.string_notification_stop_tap :
                R.string.string_notification_start_tap);
        viewId = R.id.tv_record_video_content;
        colorAttr = R.attr.notice_des;
        int color2 = -1;
        try {
            color2 = ThemeManager.resolveThemeAttr(context, colorAttr);
            Context context3 = context;
            color2 = androidx.core.content.ContextCompat.getColor(context3, color2);
        } catch (Exception e4) {
            DebugLog.log(e4);
            color2 = -1;
        }
        if (color2 != -1) {
            contentText.setTextColor(viewId, color2);
        }
        contentText.setTextViewText(viewId, toEdit);

        contentView.setInt(R.id.rl_notification_content, "setBackgroundResource", ThemeManager.resolveThemeAttr(context, R.attr.bg_notice_content));
        contentView.setInt(R.id.rl_notification_body, "setBackgroundResource", ThemeManager.resolveThemeAttr(context, R.attr.bg_notice_body));

        String recordBtn = context.getString(isRecord ? R.string.string_stop_text : R.string.string_record_text);
        // The pause label has three cases: idle shows the record text, recording with
        // isStartRecord true shows guide_start, and recording with isStartRecord false shows the
        // pause text.
        String tvPause = context.getString(isRecord ? (isStartRecord ? R.string.guide_start : R.string.material_pause_state) : R.string.string_record_text);
        String tvHome = context.getString(isRecord ? R.string.string_stop_text : R.string.stirng_home_text);
        String tvTool = context.getString(isRecord ? R.string.tools : R.string.string_exit_text);

        // recordBtn gets its label but no themed color; only the three button labels below are
        // recolored.
        contentView.setTextViewText(R.id.recordBtn, recordBtn);
        int btnColor = -1;
        try {
            btnColor = ThemeManager.resolveThemeAttr(context, R.attr.notice_btn);
            Context context = this.context;
            btnColor = androidx.core.content.ContextCompat.getColor(context, btnColor);
        } catch (Exception e) {
            DebugLog.log(e);
            btnColor = -1;
        }
        if (btnColor != -1) {
            contentView.setTextColor(R.id.tv_notification_start_pause_resume, btnColor);
            contentView.setTextColor(R.id.tv_notification_home_stop, btnColor);
            contentView.setTextColor(R.id.tv_notification_exit_tool, btnColor);
        }
        contentView.setTextViewText(R.id.tv_notification_start_pause_resume, tvPause);
        contentView.setTextViewText(R.id.tv_notification_home_stop, tvHome);
        contentView.setTextViewText(R.id.tv_notification_exit_tool, tvTool);
        // Replaces only the big view; a collapsed view set by an earlier buildCompactNotification
        // call stays on the shared builder.
        builder.setCustomBigContentView(contentView);
        contentView.setOnClickPendingIntent(R.id.ll_video_record_start, isRecord ? pausePendingIntent(isStartRecord) : mainActivityPendingIntent());
        contentView.setOnClickPendingIntent(R.id.ll_video_main_pager, isRecord ? stopServicePendingIntent() : activityPendingIntent(0));
        contentView.setOnClickPendingIntent(R.id.ll_video_exit, isRecord ? activityPendingIntent(2) : exitPendingIntent());
        // A tap on the content background stops recording while recording, or opens
        // StartRecorderBackgroundActivity when idle.
        contentView.setOnClickPendingIntent(R.id.rl_notification_content, isRecord ? stopServicePendingIntent() : mainActivityPendingIntent());

        Notification mNotification = builder.build();
        return mNotification;
    }

    /**
     * 停止录制
     */
    public final PendingIntent stopServicePendingIntent() {
        // Sends action=notifStop to StartRecorderService. Request code 0 does not clash with
        // exitPendingIntent's code 0 because the target service class differs, and the component
        // is part of PendingIntent identity.
        Intent intent2 = new Intent(context, StartRecorderService.class);
        intent2.putExtra("action", "notifStop");
        // Android 12 (S) requires an explicit mutability flag. FLAG_UPDATE_CURRENT replaces the
        // extras of an existing matching PendingIntent instead of keeping stale ones.
        PendingIntent pi = PendingIntent.getService(context, 0, intent2,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        return pi;
    }

    //跳开始录像转场页
    public final PendingIntent mainActivityPendingIntent() {
        // NEW_TASK is needed because context may not be an Activity.
        Intent mainIntent = new Intent(context, StartRecorderBackgroundActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, mainIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final PendingIntent pausePendingIntent(boolean isStartRecord) {
        Intent intent = new Intent(context, FloatWindowService.class);
        // Sends the opposite of isStartRecord, so isStartRecord = true puts pauseState = false.
        // Request code 288 keeps this separate from exitPendingIntent, which targets the same
        // service with code 0. Extras don't count toward PendingIntent identity, so with equal
        // codes FLAG_UPDATE_CURRENT would overwrite one intent's extras with the other's.
        intent.putExtra("pauseState", !isStartRecord);
        return PendingIntent.getService(context, 288, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final PendingIntent activityPendingIntent(int code) {
        // Carries no extras, so the request code (0 for home, 2 for tools) is all that keeps each
        // button's PendingIntent separate.
        Intent mainIntent = new Intent(context, RecorderSplashActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, code, mainIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public final PendingIntent exitPendingIntent() {
        Intent exitIntent = new Intent(context, FloatWindowService.class);
        // FloatWindowService receives video_exit = true; pausePendingIntent explains why the two
        // use different request codes.
        exitIntent.putExtra("video_exit", true);
        return PendingIntent.getService(context, 0, exitIntent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE
                        | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
