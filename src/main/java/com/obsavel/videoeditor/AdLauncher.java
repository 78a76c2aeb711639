package com.obsavel.videoeditor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

import app.listeners.LogUtil;

/**
 * Small entry points used by the recorder settings and the app-wall handles: whether the server
 * config locks the high resolutions behind pro, the screen's short-to-long side ratio, and the
 * launch of a network's app wall.
 */
public class AdLauncher {

    /** The pro lock follows the server config's 720p pay switch (seven_twenty_pay_status). */
    public static boolean isProLockEnabled(Context context) {
        return VideoEditorApplication.sevenTwentyPayEnabled;
    }

    /** Short side over long side of the real display, e.g. 1080 x 2160 gives 0.5; 0 if unknown. */
    public static float getScreenRatio(Activity activity) {
        if (activity == null) {
            return 0f;
        }
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        int longSide = Math.max(size.x, size.y);
        if (longSide == 0) {
            return 0f;
        }
        return Math.min(size.x, size.y) / (float) longSide;
    }

    /**
     * Opens the app wall of the named network. No network in this build serves an app wall, so
     * the request is only logged.
     */
    public static void launchAd(Context context, String channelName) {
        LogUtil.info("wall", "no app wall for channel: " + channelName);
    }
}
