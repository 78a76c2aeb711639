/*
 * Asks the system media scanner to index one file. The constructor connects,
 * onMediaScannerConnected starts the scan on a new thread, and onScanCompleted disconnects, so
 * each instance serves a single scan.
 */
package app.material.update;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScannerConnection connection;

    public File file;

    public MediaScanNotifier(Context ctx, File file) {
        this.file = file;
        connection = new MediaScannerConnection(ctx, this);
        // 连接
        connection.connect();
    }

    // 连接建立完毕，执行扫描动作
    @Override
    public void onMediaScannerConnected() {
        new Thread(() -> connection.scanFile(file.getAbsolutePath(), null)).start();

    }

    // 扫描完毕
    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }

}
