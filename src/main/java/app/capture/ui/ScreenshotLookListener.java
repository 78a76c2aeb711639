/*
 * Handles a tap on the capture popup's view button: while the popup is showing it logs an
 * analytics event, dismisses the popup and opens ImageLookActivity on the capture, or shows a
 * toast if the image file is gone.
 */
package app.capture.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import analytics2.AnalyticsTracker;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.ImageLookActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 查看截图的监听
 */
public class ScreenshotLookListener implements View.OnClickListener {
    public final CaptureTipsPopup dialog;

    public ScreenshotLookListener(CaptureTipsPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Taps after the popup is dismissed do nothing.
        if (!dialog.isShowing()) {
            return;
        }
        // 处理点击查看截图的事件
        AnalyticsTracker.getInstance(dialog.context).logEvent("CAMERA_SUC_VIEW", "截图查看");
        dialog.dismiss();
        File imageFile = new File(dialog.imagePath);
        if (imageFile.exists()) {
            try {
                Intent intent_image = new Intent(dialog.context, ImageLookActivity.class);
                Bundle bundle_image = new Bundle();
                // The viewer gets a one-item list holding captureInfo, opened at position 0.
                ArrayList imageDetailsBean_list = new ArrayList<>();
                imageDetailsBean_list.add(dialog.captureInfo);
                bundle_image.putSerializable("imageDetailsBeanList", imageDetailsBean_list);
                bundle_image.putInt("position", 0);
                intent_image.putExtras(bundle_image);
                dialog.context.startActivity(intent_image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastHelper.showText(dialog.context.getString(R.string.string_the_image_deleted_text));
        }
    }
}
