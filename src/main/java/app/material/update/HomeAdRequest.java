/*
 * Builds the homeTopAdvert request from the ads base URL, the page and item values, fields of
 * VideoEditorApplication and an optional access token. When run, it performs the GET and passes
 * the response text to the callback, or reports a failure message.
 */
package app.material.update;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.dradelor.videoeditor.database.ConfigServer;

import app.util3.Md5Utils;

public class HomeAdRequest implements Runnable {
    public final int item;
    public final int page;
    public final ResultCallback callback;

    public HomeAdRequest(int page, int item, ResultCallback callback) {
        this.page = page;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void run() {
        String path = ConfigServer.getAdsUrl() + "homeTopAdvert";

        try {
            String wipeoffAdStr = "0";
            // wipeoffAd is sent as "1" when the flag E is set and "0" otherwise.
            if (VideoEditorApplication.E) {
                wipeoffAdStr = "1";
            }
            // screenResolution is sent as screenWidthPixels*screenHeightPixels, e.g. 1080*1920. If
            // building the parameters throws, the request still goes out with the path built so far.
            path += "&page=" + page + "&item=" + item + "&osType="
                    + "1" + "&lang=" + VideoEditorApplication.lang
                    + "&versionCode=" + VideoEditorApplication.versionCode
                    + "&versionName=" + Md5Utils.doubleUrlEncode(VideoEditorApplication.versionName)
                    + "&pkgname=" + VideoEditorApplication.packageName
                    + "&screenResolution=" + VideoEditorApplication.screenWidthPixels
                    + "*" + VideoEditorApplication.screenHeightPixels
                    + "&wipeoffAd=" + wipeoffAdStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String token = ConfigServer.token;
        // The token is added only when it is non-empty, and it is URL-encoded first.
        if (token != null && token.length() > 0) {
            path += "&access_token=" + URLEncoder.encode(ConfigServer.token);
        }

        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            // Only a 200 response is read and passed to onSuccess; other statuses and exceptions,
            // including the 10-second connect timeout, end in onFailed.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                callback.onSuccess(ServerApi.readStream(inputStream));
            } else {
                callback.onFailed("网络请求失败");
            }
        } catch (Exception e) {
            callback.onFailed(e.getMessage());
        }
    }
}
