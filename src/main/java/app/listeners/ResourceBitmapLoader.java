/*
 * Decodes a resource id into a Bitmap through the application instance's Resources, so callers
 * need no Context of their own.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obsavel.videoeditor.VideoEditorApplication;

public final class ResourceBitmapLoader {

    public static Bitmap decodeResource(final int resId) {
        return BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getResources(), resId);
    }
}
