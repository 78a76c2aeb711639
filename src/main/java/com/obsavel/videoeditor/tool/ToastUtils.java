/*
 * Shows a short or long toast on the application context from
 * VideoEditorApplication.getInstance(), so callers need no Context; one overload takes text, the
 * other a string resource id.
 */
package com.obsavel.videoeditor.tool;

import android.widget.Toast;

import com.obsavel.videoeditor.VideoEditorApplication;

/** Shows a toast from anywhere; duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String message, int duration) {
        Toast.makeText(VideoEditorApplication.getInstance(), message, duration).show();
    }

    public static void show(int messageRes, int duration) {
        Toast.makeText(VideoEditorApplication.getInstance(), messageRes, duration).show();
    }
}
