/*
 * Builds one placeholder thumbnail for a split seek bar and then starts three threads that call
 * the seek bar's loadFrame. It takes the frame at half of clipDuration, falls back to two
 * thumbnail calls, applies the clip's rotations, and then scales and centre-crops the frame to
 * momentWidth by momentHeight. The result fills ten slots of the thumbnails list.
 * retrieverReleased is reset to false before the loader threads start.
 */
package app.widgets;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import com.obsavel.videoeditor.view.SplitSeekBar;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util3.ThumbnailUtil;
import media.util.BitmapRotator;

public class SplitSeekBarFrameLoader implements Runnable {

    public final SplitSeekBar seekBar;
    public final int index;

    public SplitSeekBarFrameLoader(SplitSeekBar seekBar, int index) {
        this.seekBar = seekBar;
        this.index = index;
    }

    public void run() {
        Bitmap bitmap = null;
        Bitmap finalBitmap = null;
        Bitmap originalBitmap = null;
        SplitSeekBar seekBar = this.seekBar;

        // bitmapCount starts at 0 for index 0 and at -1 for any other index.
        if (index == 0) {
            seekBar.bitmapCount = 0;
        } else {
            seekBar.bitmapCount = -1;
        }

        try {
            // Each run creates a new retriever and stores it on the seek bar; this method does not
            // release it.
            seekBar.retriever = new MediaMetadataRetriever();
            seekBar.retriever.setDataSource(seekBar.videoPath);
            // getFrameAtTime takes microseconds, and the frame is taken at half of clipDuration.
            bitmap = seekBar.retriever.getFrameAtTime((long) (0.5 * seekBar.clipDuration));
            if (bitmap == null) {
                // If the retriever gives no frame, a thumbnail at the target size is tried, and
                // after that one at 120 by 120.
                bitmap = ThumbnailUtil.createVideoThumbnail(seekBar.videoPath, seekBar.momentWidth, seekBar.momentHeight);
            }
            if (bitmap == null) {
                bitmap = ThumbnailUtil.createVideoThumbnail(seekBar.videoPath, 120, 120);
            }
            // video_rotate is applied only when isFFRotation is set; lastRotation is applied after
            // it in either case.
            if (bitmap != null && seekBar.clip.isFFRotation && seekBar.clip.video_rotate != 0) {
                bitmap = BitmapRotator.rotate(seekBar.clip.video_rotate, bitmap, true);
            }
            if (bitmap != null && seekBar.clip.lastRotation != 0) {
                bitmap = BitmapRotator.rotate(seekBar.clip.lastRotation, bitmap, true);
            }
            if (bitmap != null) {
                int ow = bitmap.getWidth();
                int oh = bitmap.getHeight();
                if (seekBar.momentWidth < ow || seekBar.momentHeight < oh) {
                    // The larger ratio makes both sides reach the target. For example, a 1920x1080
                    // frame with a 100x60 target gives max(60/1080, 100/1920) ≈ 0.0556, which
                    // scales the frame to about 107x60.
                    float scale = Math.max(seekBar.momentHeight / (float) oh, (seekBar.momentWidth / (float) ow));
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, ow, oh, matrix, true);

                    int nw = b.getWidth();
                    int nh = b.getHeight();
                    int cx = 0;
                    int cy = 0;
                    // Only the side that overshoots is cropped, and the excess is split evenly. In
                    // the 107x60 case, cx = (107 - 100) / 2 = 3.
                    if (nw != seekBar.momentWidth) {
                        cx = (nw - seekBar.momentWidth) / 2;
                    } else {
                        cy = (nh - seekBar.momentHeight) / 2;
                    }
                    finalBitmap = Bitmap.createBitmap(b, cx, cy, seekBar.momentWidth, seekBar.momentHeight);
                    originalBitmap = b;
                } else {
                    // frames that already fit are used as they are
                    finalBitmap = bitmap;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finalBitmap = null;
        }

        // the source frame and the scaled copy are only needed to build the cropped thumbnail
        if (originalBitmap != null) {
            // This block runs only in the scaled path. The source and scaled bitmaps are recycled
            // unless one of them is the same instance as the final crop.
            if (bitmap != finalBitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (originalBitmap != finalBitmap && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
        }

        seekBar.pendingBitmap = finalBitmap;
        int i = 0;
        // Ten copies of one reference fill the list as placeholders; after an exception all ten
        // are null.
        while (i < 10) {
            seekBar.thumbnails.add(seekBar.pendingBitmap);
            i++;
        }
        if (seekBar.retrieverReleased == null) {
            seekBar.retrieverReleased = new AtomicBoolean();
        }
        seekBar.retrieverReleased.set(false);

        // All three threads get the same index. Their variants differ, but each variant ends in
        // the same loadFrame call.
        new Thread(new SplitSeekBarUpdateTask(this, index, 0)).start();
        new Thread(new SplitSeekBarUpdateTask(this, index, 1)).start();
        new Thread(new SplitSeekBarUpdateTask(this, index, 2)).start();
    }
}
