/*
 * Plain HttpURLConnection helpers for the in-house ad service. post sends a JSON body and returns
 * the open response stream, readResponse drains such a stream into UTF-8 text, and downloadBitmap
 * fetches and decodes an image. Every failure, including a non-200 status, becomes null rather
 * than an exception, so readResponse(post(...)) yields null for a failed request.
 */
package app.ads4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The HTTP calls of the in-house ad service. */
public class HttpUtil {

    /**
     * Applies separately to connecting and to reading, so each stage gives up after 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    /** POSTs the JSON body; the response stream, or null when the request failed. */
    public static InputStream post(String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // A null body still sends an empty POST.
            out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Any status but 200, including 204, counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }
            // The connection stays open; the caller owns this stream and must close it, which
            // readResponse does.
            return connection.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The whole stream as UTF-8 text (closed afterwards), or null for no stream. */
    public static String readResponse(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // A 10,000-byte body takes at least three reads, e.g. 4096, 4096 and 1808 bytes.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed whether reading succeeded or not; an error on close is ignored.
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            InputStream in = connection.getInputStream();
            try {
                // decodeStream gives null for undecodable data, so null here can mean a bad image
                // as well as a failed request.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
