package app.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.capture.ui.Logger;

/**
 * Plain HTTP calls to the backend. Each returns the whole answer body as a stream, or null when
 * the server could not be reached or did not answer 200. A GET carries its content (JSON text) as
 * the query value "param"; a POST carries it as the body.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final int TIME_OUT = 15000;

    public static InputStream get(String url, String content) {
        String target = url;
        if (content != null && content.length() > 0) {
            try {
                String sep = url.endsWith("?") || url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?");
                target = url + sep + "param=" + URLEncoder.encode(content, "UTF-8");
            } catch (Exception e) {
                Logger.logError(TAG, "encode failed: " + e);
            }
        }
        return request(target, "GET", null);
    }

    public static InputStream post(String url, String content) {
        return request(url, "POST", content == null ? "" : content);
    }

    private static InputStream request(String url, String method, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Charset", "UTF-8");
            if (body != null) {
                byte[] data = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                conn.setRequestProperty("Content-Length", String.valueOf(data.length));
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data);
                }
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.logError(TAG, method + " " + url + " -> " + conn.getResponseCode());
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return new ByteArrayInputStream(out.toByteArray());
        } catch (Exception e) {
            Logger.logError(TAG, method + " " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
