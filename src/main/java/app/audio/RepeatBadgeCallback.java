/*
 * Applies a JSON badge-check result in the same way as NormalRepeatBadgeCallback, differing only
 * in its log text. A success records the time, saves interval_time hours as milliseconds, and sets
 * the badge to 1 or clears it to 0 according to status. A failure clears any shown badge. The
 * request-success flag records which of the two paths ran.
 */
package app.audio;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import app.material.update.ResultCallback;
import app.capture.ui.Logger;
import app.export2.UserPrefs;
import app.util.EditorUtils;
import analytics3.DebugLog;

public class RepeatBadgeCallback implements ResultCallback {
    public final BadgeTaskManager manager;
    public final Context context;

    public RepeatBadgeCallback(BadgeTaskManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            long time = System.currentTimeMillis();
            UserPrefs.setAppIconBadgeTime(this.context, time);
            JSONObject jobj = (JSONObject) result;
            // A missing interval_time throws here, before the interval or badge state is touched,
            // yet the success flag below is still set.
            int int_time = jobj.getInt("interval_time");
            Logger.logInfo("BadgesTaskManager", "====重复====interval_time==" + int_time);
            SharedPreferences.Editor editor = this.context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).edit();
            // E.g. interval_time 12 stores 12 * 3600000L = 43,200,000 ms; the long literal
            // prevents int overflow.
            editor.putLong("app_icon_repeat_badge_interval_time", int_time * 3600000L);
            editor.commit();
            if (jobj.getInt("status") == 1) {
                // Only a change of state touches the badge: status 1 with no badge shows one, any
                // other status with a badge clears it.
                if (!UserPrefs.getIsBadgeAppIcon(this.context)) {
                    DebugLog.log("BGS_BADGE_APP_ICON");
                    EditorUtils.updateBadgeCount(this.context, 1);
                    UserPrefs.setIsBadgeAppIcon(this.context, Boolean.TRUE);
                }
            } else if (UserPrefs.getIsBadgeAppIcon(this.context)) {
                EditorUtils.updateBadgeCount(this.context, 0);
                UserPrefs.setIsBadgeAppIcon(this.context, Boolean.FALSE);
            }
        } catch (Exception exception) {
            // empty catch block
        }
        // Runs after the try, so it is recorded even when the body above threw partway.
        UserPrefs.setAppIconBadgeRequestSuccess(this.context, Boolean.TRUE);
    }

    @Override
    public void onFailed(String message) {
        // Failure removes a shown badge and records the request as unsuccessful.
        if (UserPrefs.getIsBadgeAppIcon(this.context)) {
            EditorUtils.updateBadgeCount(this.context, 0);
            UserPrefs.setIsBadgeAppIcon(this.context, Boolean.FALSE);
        }
        UserPrefs.setAppIconBadgeRequestSuccess(this.context, Boolean.FALSE);
    }
}
