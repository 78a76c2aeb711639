/*
 * Callback contract through which download progress, completion and errors are reported.
 */
package app.download;

public interface DownloadCallback {
    void onError2(Exception exception, String str, Object obj);

    void onFinish(Object obj);

    void onProgress(Object obj);
}
