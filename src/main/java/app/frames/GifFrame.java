package app.frames;

import android.graphics.Bitmap;

/** One decoded frame of a GIF sticker and how long it shows, in ms. */
public class GifFrame {
    public Bitmap bitmap;
    public int duration;

    public GifFrame() {
    }

    public GifFrame(Bitmap bitmap, int duration) {
        this.bitmap = bitmap;
        this.duration = duration;
    }
}
