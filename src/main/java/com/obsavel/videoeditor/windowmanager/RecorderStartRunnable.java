/*
 * Posted from a FloatGroupView to open a screen from the floating window. Mode 0 starts
 * RecorderSplashActivity from the application context in a cleared new task. Any other mode sends
 * a PendingIntent for StartRecorderBackgroundActivity.
 */
package com.obsavel.videoeditor.windowmanager;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RelativeLayout;

import com.obsavel.videoeditor.activity.RecorderSplashActivity;

import java.util.Objects;

/**
 * 悬浮窗触发的跳转：0 打开启动页，其它情况通过PendingIntent启动后台录屏页
 */
public final class RecorderStartRunnable implements Runnable {
    public final int mode;
    public final FloatGroupView parentView;

    public RecorderStartRunnable(FloatGroupView floatGroupView, int mode) {
        this.mode = mode;
        this.parentView = floatGroupView;
    }

    @Override
    public final void run() {
        switch (mode){
            case 0:
                RelativeLayout relativeLayout = parentView;
                Objects.requireNonNull(relativeLayout);
                Intent intent = new Intent();
                // The application context has no activity task, so FLAG_ACTIVITY_NEW_TASK is
                // needed. Together with CLEAR_TASK, it removes any activities already in the
                // target task before the splash starts.
                Context applicationContext = relativeLayout.getContext().getApplicationContext();
                intent.setClass(applicationContext, RecorderSplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                applicationContext.startActivity(intent);
                break;
            default:
                RelativeLayout relativeLayout2 = parentView;
                Objects.requireNonNull(relativeLayout2);
                Intent intent2 = new Intent(relativeLayout2.getContext(), StartRecorderBackgroundActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // From Android S (API 31) a mutability flag is required, so FLAG_IMMUTABLE is
                // added there. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                // for this target and refreshes its extras.
                PendingIntent activity = PendingIntent.getActivity(relativeLayout2.getContext(), 0, intent2, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    // Starts the activity through the PendingIntent instead of a direct
                    // startActivity call. If the intent was cancelled, send() throws and the
                    // failure is only printed.
                    activity.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
