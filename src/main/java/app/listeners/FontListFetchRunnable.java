/*
 * Fetches the font list from the server and caches the raw response. run builds a JSON request
 * carrying app language, version, package label and a fresh request id, sends it through
 * ServerApi.fetchZone, and writes the returned string into the "user_info" preferences under
 * "font_list" for later reads.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigTextActivity;

import app.material.update.ServerApi;
import app.util3.DeviceUtil;
import app.util3.UniqueIdGenerator;

import org.json.JSONObject;

public class FontListFetchRunnable implements Runnable {
    public final ConfigTextActivity activity;

    public FontListFetchRunnable(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            JSONObject payload = new JSONObject();
            // A startId of 0 requests the list from its beginning.
            payload.put("startId", 0);
            payload.put("lang", VideoEditorApplication.language);
            payload.put("versionCode", VideoEditorApplication.versionCode);
            payload.put("versionName", VideoEditorApplication.versionName);
            // The actionId repeats the path passed to fetchZone below, so both must be changed
            // together.
            payload.put("actionId", "/fontClient/getFonts.htm");
            payload.put("osType", 1);
            payload.put("pkgName", DeviceUtil.getPackageLabel(VideoEditorApplication.getInstance()));
            payload.put("requestId", UniqueIdGenerator.generateId());
            String json = ServerApi.fetchZone("/fontClient/getFonts.htm", payload.toString());
            // Preferences are opened from the activity's stored context, so the activity must have
            // set activityContext before this runs.
            SharedPreferences.Editor editor = this.activity.activityContext.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
            editor.putString("font_list", json);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
