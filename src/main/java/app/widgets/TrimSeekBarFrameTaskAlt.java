/*
 * Runs a second chain that fills the video frames of a trim seek bar, in the same way as
 * TrimSeekBarFrameTask. Each run takes the next index from the seek bar, grabs the frame at the
 * middle of that slot, rotates it, then scales and centre-crops it to momentWidth by momentHeight.
 * It stores the frame in framesOfVideo, sends message 10 and starts a new thread for the next
 * frame. At index 10 it sets frameTaskAltFlag. It releases the shared retriever only when
 * frameTaskFlag and frameTaskThirdFlag are also set.
 */
package app.widgets;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.obsavel.videoeditor.view.TrimSeekBar;

import media.util.BitmapRotator;

public class TrimSeekBarFrameTaskAlt implements Runnable {

    public final TrimSeekBar seekBar;

    public TrimSeekBarFrameTaskAlt(TrimSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override
    public void run() {
        // The index comes from the seek bar's shared counter, so this chain and the other frame
        // tasks take turns at the ten slots.
        int frameIndex = seekBar.getBitmapIndex();
        if (frameIndex < 10) {
            try {
                // The frame time is the slot start plus half a slot. With an interval of 1,000,000
                // and index 0, the time is 500,000 microseconds.
                Bitmap bitmap = seekBar.dataRetriever.getFrameAtTime((long) (seekBar.momentTimeInterval * frameIndex + seekBar.momentTimeInterval * 0.5));
                if (bitmap != null) {
                    // video_rotate counts only for clips with isFFRotation; lastRotation is
                    // applied afterwards either way.
                    if (seekBar.currentClip.isFFRotation) {
                        if (seekBar.currentClip.video_rotate != 0)
                            bitmap = BitmapRotator.rotate(seekBar.currentClip.video_rotate, bitmap, true);
                    }
                }
                if (bitmap != null) {
                    if (seekBar.currentClip.lastRotation != 0)
                        bitmap = BitmapRotator.rotate(seekBar.currentClip.lastRotation, bitmap, true);
                }
                if (bitmap != null) {
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    // Downscaling happens only when the frame exceeds the target on some side.
                    // Using the larger ratio makes both sides reach the target.
                    if (seekBar.momentWidth < w || seekBar.momentHeight < h) {
                        Bitmap b;
                        {
                            float scale = Math.max(seekBar.momentHeight / (float) h, (seekBar.momentWidth / (float) w));
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);

                            b = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
                        }
                        // Once the scaled copy is made, the source frame is recycled.
                        if (!bitmap.isRecycled()) bitmap.recycle();

                        Bitmap dst;
                        {
                            int nw = b.getWidth();
                            int nh = b.getHeight();

                            int cx = 0;
                            int cy = 0;
                            if (nw != seekBar.momentWidth) {
                                cx = (nw - seekBar.momentWidth) / 2;
                            } else {
                                cy = (nh - seekBar.momentHeight) / 2;
                            }

                            dst = Bitmap.createBitmap(b, cx, cy, seekBar.momentWidth, seekBar.momentHeight);
                        }
                        // The crop may be b itself when it covers the whole bitmap, and in that
                        // case b is kept.
                        if (dst != b && !b.isRecycled()) b.recycle();

                        seekBar.framesOfVideo.set(frameIndex, dst);
                        // Message 10 lets the seek bar's handler react to the new entry in
                        // framesOfVideo.
                        seekBar.handler.sendEmptyMessage(10);
                    } else {
                        seekBar.framesOfVideo.set(frameIndex, bitmap);
                        seekBar.handler.sendEmptyMessage(10);
                    }
                }
                // The next frame is fetched on a new thread only after this one is handled.
                new Thread(new TrimSeekBarFrameTaskAlt(this.seekBar)).start();
            } catch (Exception e) {
                // After an exception this chain stops without starting a new thread or setting its
                // flag.
                e.printStackTrace();
            }
        } else {
            // Marks this chain as finished.
            seekBar.frameTaskAltFlag = true;
            // The retriever is released only by the chain that sees the other two flags already
            // set, and the field is then cleared.
            if (seekBar.dataRetriever != null && seekBar.frameTaskFlag && seekBar.frameTaskThirdFlag) {
                try {
                    seekBar.dataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                seekBar.dataRetriever = null;
            }
        }
    }
}
