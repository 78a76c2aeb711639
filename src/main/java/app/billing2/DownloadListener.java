/*
 * Receives progress updates, each with an id, category, byte count and format, and a completion
 * signal.
 */
package app.billing2;

public interface DownloadListener {
    void onUpdate(String id, String category, long bytes, String format);
    void onComplete();
}
