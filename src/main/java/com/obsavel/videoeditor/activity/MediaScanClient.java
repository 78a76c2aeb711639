/*
 * Implements both media scanner client callbacks as empty methods, so a scan that uses this client
 * connects and completes with no follow-up action.
 */
package com.obsavel.videoeditor.activity;

import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

    @Override
    public void onMediaScannerConnected() {
        // 连接到Android的媒体扫描服务后被调用。
        return;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Scan完成后被调用
        return;
    }

}
