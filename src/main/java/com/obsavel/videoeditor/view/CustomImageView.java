package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.imageloader2.ImageLoader;

/**
 * A thumbnail ImageView that remembers what the ImageLoader last put into it (path, uri, video
 * frame time, decode type). When the loader's cache has recycled the shown bitmap, the view asks the
 * loader for the picture again instead of drawing a dead bitmap.
 */
public class CustomImageView extends ImageView {
    private ImageLoader imageLoader;
    private String imagePath;
    private Uri imageUri;
    private int startTime;
    private String type;
    private boolean forceRefreshUI;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUriExt(Uri uri) {
        this.imageUri = uri;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setForceRefreshUI(boolean forceRefreshUI) {
        this.forceRefreshUI = forceRefreshUI;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && bitmap.isRecycled()) {
                setImageDrawable(null);
                if (imageLoader != null && imagePath != null && type != null) {
                    imageLoader.displayImageAction(imagePath, startTime, this, type, forceRefreshUI);
                } else if (imageUri != null) {
                    setImageURI(imageUri);
                }
                return;
            }
        }
        super.onDraw(canvas);
    }
}
