/*
 * Static helper that looks up a drawable by resource id through the text config activity's
 * resources and sets it on the given ImageView.
 */
package app.listeners;

import android.widget.ImageView;

import com.obsavel.videoeditor.activity.ConfigTextActivity;

public final class ImageViewHelper {
    public static void setDrawableFromResource(ConfigTextActivity configTextActivity, int i, ImageView imageView) {
        imageView.setImageDrawable(configTextActivity.getResources().getDrawable(i));
    }
}
