/*
 * Declares what an image target exposes: drawable and bitmap setters that report success, a
 * recycled check, an id, a scale type from getRequest, a view and a size.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public interface ImageTarget {

    boolean setDrawable(Drawable drawable);

    boolean setBitmap(Bitmap bitmap);

    boolean isRecycled();

    ImageScaleType getRequest();

    int getId();

    View getView();

    int getWidth();

    int getHeight();
}
