/*
 * Performs a GET on the given URL when run and hands the response body text to the callback, or
 * reports a failure message.
 */
package app.material.update;

import app.capture.ui.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GiphyRequest implements Runnable {
    public final String url;
    public final ResultCallback callback;

    public GiphyRequest(String url, ResultCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.logDebug("MaterialGiphyFragment", "URL==" + url);
        try {
            URL urlCurrent = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urlCurrent.openConnection();
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            // Only HTTP 200 counts as success; any other status, or an exception such as the
            // 10-second connect timeout, goes to onFailed.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                callback.onSuccess(ServerApi.readStream(in));
            } else {
                callback.onFailed("网络请求失败");
            }
        } catch (Exception e) {
            callback.onFailed(e.getMessage());
        }
    }
}
