/*
 * Applies a JSON badge-check result to the app icon. On success it records the time, stores the
 * repeat interval in milliseconds and sets or clears the badge to match the reply's status. A
 * stored badge flag makes the badge count change only when the state flips. Both outcomes record
 * whether the request succeeded.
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

public class NormalRepeatBadgeCallback implements ResultCallback {
    public final BadgeTaskManager managerrs;
    public final Context contexts;

    public NormalRepeatBadgeCallback(BadgeTaskManager badgeManagerrs, Context cons) {
        this.managerrs = badgeManagerrs;
        this.contexts = cons;
    }

    @Override
    public void onSuccess(Object result) {
        try {
            long time = System.currentTimeMillis();
            UserPrefs.setAppIconBadgeTime(this.contexts, time);
            JSONObject jobj = (JSONObject) result;
            int int_time = jobj.getInt("interval_time");
            Logger.logInfo("BadgesTaskManager", "====正常重复====interval_time==" + int_time);
            SharedPreferences.Editor editor = this.contexts.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).edit();
            // Hours to milliseconds, e.g. 6 gives 21,600,000; written under the same key that
            // RepeatBadgeCallback uses.
            editor.putLong("app_icon_repeat_badge_interval_time", int_time * 3600000L);
            editor.commit();
            if (jobj.getInt("status") == 1) {
                // The flag check makes repeated successes idempotent, so the event log and count 1
                // happen once until the badge is cleared.
                if (!UserPrefs.getIsBadgeAppIcon(this.contexts)) {
                    DebugLog.log("BGS_BADGE_APP_ICON");
                    EditorUtils.updateBadgeCount(this.contexts, 1);
                    UserPrefs.setIsBadgeAppIcon(this.contexts, Boolean.TRUE);
                }
            } else if (UserPrefs.getIsBadgeAppIcon(this.contexts)) {
                EditorUtils.updateBadgeCount(this.contexts, 0);
                UserPrefs.setIsBadgeAppIcon(this.contexts, Boolean.FALSE);
            }
        } catch (Exception exception) {
            // empty catch block
        }
        // Set to TRUE even when parsing threw, since the empty catch swallows errors such as a
        // missing status key; values written before the throw are kept.
        UserPrefs.setAppIconBadgeRequestSuccess(this.contexts, Boolean.TRUE);
    }

    @Override
    public void onFailed(String message) {
        // Any failure clears a shown badge to count 0 and records that the request did not
        // succeed.
        if (UserPrefs.getIsBadgeAppIcon(this.contexts)) {
            EditorUtils.updateBadgeCount(this.contexts, 0);
            UserPrefs.setIsBadgeAppIcon(this.contexts, Boolean.FALSE);
        }
        UserPrefs.setAppIconBadgeRequestSuccess(this.contexts, Boolean.FALSE);
    }
}
