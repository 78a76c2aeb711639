package app.material.update;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.dradelor.videoeditor.database.ConfigServer;

import app.util3.Md5Utils;

/**
 * Same request flow as the home ad request, but aimed at the materialTopAdvert endpoint. run
 * builds the query from page, item, app fields and the token, performs a GET and reports the text
 * or a failure through the callback.
 */
public class MaterialAdRequest implements Runnable {
    public final int item;
    public final int page;
    public final ResultCallback callback;

    public MaterialAdRequest(int page, int item, ResultCallback callback) {
        this.page = page;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void run() {
        String path = ConfigServer.getAdsUrl() + "materialTopAdvert";

        try {
            String wipeoffAdStr = "0";
            // The flag E turns wipeoffAd from "0" into "1".
            if (VideoEditorApplication.E) {
                wipeoffAdStr = "1";
            }
            // Resolution goes out as screenWidthPixels*screenHeightPixels, e.g. 720*1280. An exception
            // here leaves the path partly built and the request is still sent.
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
        // A null or empty token means no access_token parameter is sent; otherwise the token is
        // URL-encoded before it is appended.
        if (token != null && token.length() > 0) {
            path += "&access_token=" + URLEncoder.encode(ConfigServer.token);
        }

        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            // The body is read only for HTTP 200; any other code gives a fixed failure message,
            // and exceptions pass their message to onFailed.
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
