package app.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.frames.GifFrame;
import pl.droidsonroids.gif.GifDecoder;
import pl.droidsonroids.gif.InputSource;

/**
 * Decodes a GIF sticker into a GifInfo on a worker thread. Frames are added to gifInfo.frames one
 * by one as they are decoded, each flipped for gifInfo.mirrorType (1 horizontally, 2 on both axes,
 * 3 vertically, as the still stickers are); then frameCount and the total play time are set and
 * loaded goes true last, also when decoding fails. Callers wait on frames or loaded.
 */
public class GifStickerDecoder {
    public final Context context;
    public final GifInfo gifInfo;

    public GifStickerDecoder(Context context, GifInfo gifInfo) {
        this.context = context;
        this.gifInfo = gifInfo;
    }

    /** Starts decoding the stream; the stream is closed when done. */
    public void decode(final InputStream in) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                GifDecoder decoder = null;
                try {
                    decoder = new GifDecoder(new InputSource.InputStreamSource(new BufferedInputStream(in)));
                    int count = decoder.getNumberOfFrames();
                    int total = 0;
                    for (int i = 0; i < count; i++) {
                        Bitmap frame = Bitmap.createBitmap(decoder.getWidth(), decoder.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        decoder.seekToFrame(i, frame);
                        int duration = decoder.getFrameDuration(i);
                        gifInfo.frames.add(new GifFrame(mirror(frame, gifInfo.mirrorType), duration));
                        total += duration;
                    }
                    gifInfo.frameCount = count;
                    gifInfo.totalDuration = total;
                    gifInfo.duration = total;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (decoder != null) {
                        decoder.recycle();
                    }
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    gifInfo.loaded = true;
                }
            }
        }, "GifStickerDecoder").start();
    }

    static Bitmap mirror(Bitmap frame, int mirrorType) {
        Matrix matrix = new Matrix();
        switch (mirrorType) {
            case 1:
                matrix.postScale(-1, 1);
                break;
            case 2:
                matrix.postScale(-1, -1);
                break;
            case 3:
                matrix.postScale(1, -1);
                break;
            default:
                return frame;
        }
        Bitmap flipped = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, false);
        if (flipped != frame) {
            frame.recycle();
        }
        return flipped;
    }
}
