package com.obsavel.videoeditor.gifdecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Plays a GIF from a stream (the guide animations, the GIF sticker preview) at a set size. The
 * decoder holds the decoded GIF until {@link Decoder#release()}; clearing {@link #running} stops the
 * animation.
 */
public class GifView extends ImageView {

    /** How the GIF is shown: after full decoding, decoded while playing, or only its first frame. */
    public enum GifImageType {
        WAIT_FINISH, SYNC_DECODER, COVER
    }

    /** The decoded GIF. */
    public static class Decoder {
        public final GifDrawable drawable;

        Decoder(GifDrawable drawable) {
            this.drawable = drawable;
        }

        public void release() {
            drawable.stop();
            drawable.recycle();
        }
    }

    public Decoder decoder;
    public volatile boolean running;
    private GifImageType imageType = GifImageType.SYNC_DECODER;
    private int displayWidth;
    private int displayHeight;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageType(GifImageType type) {
        this.imageType = type;
    }

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        requestLayout();
    }

    /** Decodes the GIF in the stream and shows it (animated unless the type is COVER). */
    public void setGifImage(InputStream stream) {
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        InputStream in = stream.markSupported() ? stream : new BufferedInputStream(stream);
        GifDrawable drawable;
        try {
            drawable = new GifDrawable(in);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        decoder = new Decoder(drawable);
        setScaleType(ScaleType.FIT_CENTER);
        setImageDrawable(drawable);
        if (imageType == GifImageType.COVER) {
            drawable.stop();
            drawable.seekToFrame(0);
            running = false;
        } else {
            running = true;
            drawable.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (displayWidth > 0 && displayHeight > 0) {
            setMeasuredDimension(displayWidth, displayHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (!running && decoder != null && imageType != GifImageType.COVER && decoder.drawable.isPlaying()) {
            decoder.drawable.stop();
        }
        super.onDraw(canvas);
    }
}
