/*
 * Builds the first frame of a GIF-trim seek bar from either a video or an image file, and then
 * starts three threads that call the seek bar's loadFrame. Videos are read through a
 * MediaMetadataRetriever, with two thumbnail fallbacks. Images are decoded with subsampling when
 * they are large. After the clip's rotations are applied, the frame is scaled, turned by
 * lastRotation and centre-cropped to frameWidth by frameHeight. That one bitmap then fills ten
 * slots of the frames list as a placeholder, and framesDone is reset to false before the loaders
 * run.
 */
package app.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import com.obsavel.videoeditor.view.TrimGifSeekBar;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util3.ThumbnailUtil;
import media.util.BitmapRotator;
import org.dradelor.videoeditor.database.VideoEditData;

public class TrimGifFrameLoader implements Runnable {

    public final TrimGifSeekBar seekBar;

    public TrimGifFrameLoader(TrimGifSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    public void run() {
        Bitmap bitmap = null;
        Bitmap finalBitmap = null;
        Bitmap originalBitmap = null;
        // The target size is read once so that every step below uses the same pair.
        final int targetWidth = seekBar.frameWidth;
        final int targetHeight = seekBar.frameHeight;

        try {
            seekBar.retriever = new MediaMetadataRetriever();
            // Clips whose mediaType is VIDEO_TYPE go through the retriever; any other type is
            // decoded as an image file.
            if (seekBar.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
                seekBar.retriever.setDataSource(seekBar.currentPath);
                // startTime is multiplied by 1000 and then 1,000,000 is added, because
                // getFrameAtTime takes microseconds. The frame is therefore taken one second after
                // that point.
                bitmap = seekBar.retriever.getFrameAtTime(seekBar.currentClip.startTime * 1000 + 1000000);
                if (bitmap == null) {
                    bitmap = ThumbnailUtil.createVideoThumbnail(seekBar.currentPath, targetWidth, targetHeight);
                }
                if (bitmap == null) {
                    bitmap = ThumbnailUtil.createVideoThumbnail(seekBar.currentPath, 120, 120);
                }
                if (bitmap != null && seekBar.currentClip.isFFRotation && seekBar.currentClip.video_rotate != 0) {
                    bitmap = BitmapRotator.rotate(seekBar.currentClip.video_rotate, bitmap, true);
                }
            } else {
                BitmapFactory.Options opts;
                // Subsampling is used only when the shorter real side is at least the larger
                // target side.
                if (Math.min(seekBar.currentClip.video_w_real, seekBar.currentClip.video_h_real) >= Math.max(targetWidth, targetHeight)) {
                    opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = false;
                    // The sample size is the shorter real side divided by the larger target side.
                    // For example, a 4000x3000 image with a 200x120 target gives 3000 / 200 = 15.
                    opts.inSampleSize = Math.min(seekBar.currentClip.video_w_real, seekBar.currentClip.video_h_real) / Math.max(targetWidth, targetHeight);
                    bitmap = BitmapFactory.decodeFile(seekBar.currentPath, opts);
                } else {
                    bitmap = BitmapFactory.decodeFile(seekBar.currentPath);
                }
                // For images, video_rotate is applied whenever it is non-zero. For videos, it is
                // applied only when isFFRotation is also set.
                if (bitmap != null && seekBar.currentClip.video_rotate != 0) {
                    bitmap = BitmapRotator.rotate(seekBar.currentClip.video_rotate, bitmap, true);
                }
            }
            int odd = 0;
            // A quarter turn of 90 or 270 swaps width and height, so the scale is chosen against
            // the swapped target.
            if (seekBar.currentClip.lastRotation == 90 || seekBar.currentClip.lastRotation == 270) odd = 1;
            if (bitmap != null) {
                int tw, th;
                if (odd != 0) {
                    tw = targetHeight;
                    th = targetWidth;
                } else {
                    tw = targetWidth;
                    th = targetHeight;
                }

                int ow = bitmap.getWidth();
                int oh = bitmap.getHeight();
                if (tw < ow || th < oh) {

                    // With target 100x60 and lastRotation 90, a 1920x1080 frame is checked against
                    // 60x100. The scale is max(60/1920, 100/1080) ≈ 0.0926, which gives about
                    // 178x100, and that becomes 100x178 after the rotation.
                    float scale = Math.max(tw / (float) ow, (th / (float) oh));
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    // The rotation is added after the scale, so the swapped target sizes chosen
                    // above match the frame once it is turned.
                    matrix.postRotate(seekBar.currentClip.lastRotation);
                    Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, ow, oh, matrix, true);

                    int nw = b.getWidth();
                    int nh = b.getHeight();

                    int cx = 0;
                    int cy = 0;
                    // In the rotated example nw equals frameWidth, so cy = (178 - 60) / 2 = 59 and
                    // the 100x60 crop is centred vertically.
                    if (nw != seekBar.frameWidth) {
                        cx = (nw - seekBar.frameWidth) / 2;
                    } else {
                        cy = (nh - seekBar.frameHeight) / 2;
                    }

                    finalBitmap = Bitmap.createBitmap(b, cx, cy, seekBar.frameWidth, seekBar.frameHeight);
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
            // In the scaled path the decoded frame and the scaled copy are recycled unless one of
            // them is the final crop itself.
            if (!bitmap.isRecycled() && bitmap != finalBitmap)
                bitmap.recycle();
            if (!originalBitmap.isRecycled() && originalBitmap != finalBitmap)
                originalBitmap.recycle();
        }

        // After an exception this is null, and so are all ten placeholder slots.
        seekBar.placeholderBitmap = finalBitmap;

        // fill all ten frame slots with the first frame
        for (int i = 0; i < 10; i++) {
            seekBar.frames.add(seekBar.placeholderBitmap);
        }
        // The flag is created lazily and always set to false before the loader threads start.
        if (seekBar.framesDone == null) {
            seekBar.framesDone = new AtomicBoolean();
        }
        seekBar.framesDone.set(false);

        // Three loader threads run at the same time against the same seek bar.
        new Thread(new TrimGifSeekBarUpdateTask(seekBar, 0)).start();
        new Thread(new TrimGifSeekBarUpdateTask(seekBar, 1)).start();
        new Thread(new TrimGifSeekBarUpdateTask(seekBar, 2)).start();
    }
}
