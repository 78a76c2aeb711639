/*
 * Requests the app-icon badge configuration from the badge server in two ways. checkAppIconBadge
 * sends the request on a new thread and passes the whole JSON reply, or a failure message, to the
 * caller's callback. The JSONObject it delivers matches what the repeat badge callbacks cast their
 * result to. requestFirstBadge runs BadgeConfigFetcher for the same URL and stores only the
 * returned interval, converted to milliseconds, in the user_info preferences.
 */
package app.audio;

import android.content.Context;
import android.content.SharedPreferences;


import com.obsavel.videoeditor.VideoEditorApplication;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.dradelor.videoeditor.database.ConfigServer;

import app.material.update.ResultCallback;
import app.capture.ui.Logger;
import app.export2.UserPrefs;
import app.util3.Md5Utils;
import app.util3.NetworkStateCallback;

public class BadgeTaskManager {

  /**
   * A null ctx or NetworkStateCallback.connected being false calls onFailed right away on the
   * caller's thread. Otherwise every outcome is reported from the new thread, and an exception
   * thrown inside onSuccess is caught as well and followed by onFailed.
   */
  public static void checkAppIconBadge(Context ctx, ResultCallback callback) {
    if (ctx == null) {
      callback.onFailed("不标记app");
      return;
    }
    boolean isNetWorkConnected = NetworkStateCallback.connected;
    if (!isNetWorkConnected) {
      callback.onFailed("不标记app");
      return;
    }

    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          VideoEditorApplication.getInstance().initAppInfo();
          String send_url = ConfigServer.getBadgeAppIconUrl() + "getAppVerRedDot&lang=" + VideoEditorApplication.lang
                  + "&osTpye=1&pkgName=" + VideoEditorApplication.packageName + "&versionName=" + Md5Utils.doubleUrlEncode(VideoEditorApplication.versionName)
                  + "&versionCode=" + VideoEditorApplication.versionCode;
          HttpClient client = new DefaultHttpClient();
          HttpGet get = null;
          get = new HttpGet(send_url);
          client.getParams().setParameter("http.connection.timeout", 5000);
          HttpResponse response = client.execute(get);
          if (response.getStatusLine().getStatusCode() == 200) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
              String text = EntityUtils.toString(entity);
              JSONObject jobj = new JSONObject(text);
              // The status key is read before ret is checked, so a reply without status throws
              // here and ends in onFailed even when ret is 1.
              Logger.logInfo("BadgesTaskManager", "status========" + jobj.getInt("status"));
              if (jobj.getInt("ret") == 1) {
                // Passes the whole JSONObject, whereas BadgeConfigFetcher passes only
                // interval_time.
                callback.onSuccess(jobj);
              } else {
                callback.onFailed("不标记app");
              }
            } else {
              callback.onFailed("不标记app");
            }
          } else {
            callback.onFailed("不标记app");
          }
        } catch (Exception ex) {
          Logger.logInfo("BadgesTaskManager", "e====" + ex.getMessage());
          callback.onFailed("不标记app");
        }
      }
    }).start();
  }

  public void requestFirstBadge(Context ctx) {
    long time = System.currentTimeMillis();
    // Stored before any request, so the time is recorded even when the device is offline or the
    // fetch fails; onSuccess overwrites it with the completion time.
    UserPrefs.setAppIconBadgeTime(ctx, time);
    ResultCallback callback = new ResultCallback() {
      @Override
      public void onSuccess(Object result) {
        long time = System.currentTimeMillis();
        UserPrefs.setAppIconBadgeTime(ctx, time);
        int int_timeFirst = (Integer) result;
        Logger.logError("BadgesTaskManager", "====第一次====interval_time==" + int_timeFirst);
        SharedPreferences.Editor editor = ctx.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).edit();
        // Hours to milliseconds: an interval_time of 24 gives 24 * 3600000L = 86,400,000. The long
        // literal keeps the product from overflowing int.
        editor.putLong("app_icon_first_badge_interval_time", int_timeFirst * 3600000L);
        editor.commit();
      }

      @Override
      public void onFailed(String message) {
      }
    };
    boolean isNetWorkConnected = NetworkStateCallback.connected;
    if (isNetWorkConnected) {
      // When offline nothing is fetched. Because onFailed is empty, a failed fetch leaves the
      // stored first-badge interval unchanged.
      new Thread(new BadgeConfigFetcher(callback)).start();
    }
  }
}
