/*
 * Fetches the badge interval from the badge config server and hands it to a callback, on whatever
 * thread runs it. run() builds a GET URL from the application's language, package name, version
 * name and version code, sends it with a 5000 ms connection timeout, and parses the body as JSON.
 * Only a successful reply with ret equal to 1 reaches the callback, as the bare interval_time
 * integer.
 */
package app.audio;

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
import app.util3.Md5Utils;

public class BadgeConfigFetcher implements Runnable {
    public final ResultCallback callback;

    public BadgeConfigFetcher(ResultCallback callbackrs) {
        this.callback = callbackrs;
    }

    @Override
    public void run() {
        try {
            // Called before the URL is built, since the URL reads the application's static lang,
            // packageName, versionName and versionCode fields.
            VideoEditorApplication.getInstance().initAppInfo();
            String send_url = ConfigServer.getBadgeAppIconUrl()
                    + "getAppVerRedDot&lang=" + VideoEditorApplication.lang +
                    "&osTpye=1&pkgName=" + VideoEditorApplication.packageName + "&versionName=" + Md5Utils.doubleUrlEncode(VideoEditorApplication.versionName)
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
                    // Any other ret, a non-200 status, a null entity or an exception leaves the
                    // callback uncalled, so onFailed is never invoked from this class.
                    if (jobj.getInt("ret") == 1) {
                        // The int is autoboxed to an Integer, which the callback in
                        // requestFirstBadge casts back.
                        this.callback.onSuccess(jobj.getInt("interval_time"));
                    }
                }
            }
        } catch (Exception ex) {
            // A malformed body, a missing ret or interval_time key and any exception thrown inside
            // onSuccess all end here and are only logged.
            Logger.logInfo("BadgesTaskManager", "e====" + ex.getMessage());
        }
    }
}
