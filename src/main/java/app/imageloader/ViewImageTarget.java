/*
 * Partial ImageTarget over a view that is held only through a weak reference; getRequest, getView
 * and the size are left to subclasses. Drawables and bitmaps are applied only on the main thread
 * and only while the view is still reachable, and either setter returns false otherwise.
 */
package app.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.image.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ViewImageTarget implements ImageTarget {

    /**
     * Weak, so this target never keeps the view alive; isRecycled reports a cleared reference.
     */
    public Reference<View> viewRef;
    public boolean attached;

    public ViewImageTarget(View view) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        } else {
            this.viewRef = new WeakReference(view);
            this.attached = true;
        }
    }

    @Override
    public boolean setDrawable(Drawable drawable) {
        // Off the main thread nothing is set, and the call returns false after a warning.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View imageView = this.viewRef.get();
            // The view must be an ImageView; any other view type throws ClassCastException on the
            // cast below.
            if (imageView != null) {
                ((ImageView) imageView).setImageDrawable(drawable);
                // Animated drawables are started so that they play once shown.
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).start();
                }

                return true;
            }
        } else {
            Logger.write(5, null, "Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
        }

        return false;
    }

    @Override
    public boolean isRecycled() {
        return this.viewRef.get() == null;
    }

    @Override
    public boolean setBitmap(Bitmap bitmap) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            View imageView = this.viewRef.get();
            if (imageView != null) {
                ((ImageView) imageView).setImageBitmap(bitmap);
                return true;
            }
        } else {
            Logger.write(5, null, "Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
        }

        return false;
    }

    @Override
    public int getId() {
        View view = this.viewRef.get();
        // Once the view is collected, the id falls back to this target's own hash, so the id
        // changes at that point.
        return view == null ? super.hashCode() : view.hashCode();
    }
}
