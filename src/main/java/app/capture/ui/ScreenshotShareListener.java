/*
 * Handles a tap on the capture popup's share button: while the popup is showing it logs an
 * analytics event, dismisses the popup and, if imagePath is set, sends the image through a system
 * chooser.
 */
package app.capture.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import analytics2.AnalyticsTracker;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 分享截图的监听
 */
public class ScreenshotShareListener implements View.OnClickListener {
    public final CaptureTipsPopup dialog;

    public ScreenshotShareListener(CaptureTipsPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!dialog.isShowing()) {
            return;
        }
        // 处理分享截图的事件
        AnalyticsTracker.getInstance(dialog.context).logEvent("CAMERA_SUC_SHARE", "截图分享");
        dialog.dismiss();
        // With a null path the popup still closes but nothing is shared.
        if (dialog.imagePath != null) {
            File shareFile = new File(dialog.imagePath);
            Uri uri = Uri.fromFile(shareFile);
            Intent shareIntent = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(dialog.context,
                        dialog.context.getPackageName() + ".fileprovider", shareFile);
            }
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.setType("image/*");
            dialog.context.startActivity(Intent.createChooser(shareIntent, "share"));
        }
    }
}
