/*
 * Decodes an image file into a Bitmap and then hands it to OpenGL ES as a 2D texture. A caller
 * sets imagePath, calls load on any thread to fill the bitmap field, then calls upload on a thread
 * with a current GL context. upload creates the texture once, stores its name in glTextureId and
 * recycles the bitmap. To load again, a caller must reload the bitmap and reset glTextureId below
 * zero. The static decodeCount and loadedTextures are shared by every instance.
 */
package app.zalderia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.capture.ui.Logger;

import app.util.Utils;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.util3.DeviceUtil;
import app.util.MemoryUtils;

import hl.productor.fxlib.MediaPreviewRenderer;

import media.util.BitmapRotator;

import java.util.Vector;

public class ImageTexture
{
    /**
     * Counts mode 2 and 3 loads across all instances; it only feeds the decode log line.
     */
    public static int decodeCount = 0;
    /**
     * Shared across all instances; nothing in this class reads or writes it.
     */
    public static Vector loadedTextures = new Vector<>();
    public static String logTag = "FxTexture";
    /**
     * Must be set before load, since every decode path reads it.
     */
    public String imagePath;
    /**
     * Records the mode of the last load call.
     */
    public int loadMode;
    public int textureId;
   
    public ImageTexture()
    {
        this.textureId = -1;
        this.imagePath = "";
        // 33071 is GL_CLAMP_TO_EDGE, applied to both texture axes in upload.
        this.wrapMode = 33071;
        bitmap = (null);
        glTextureId = (-1);
        loadMode = (0);
    }

    // modes 2 and 3 decode with memory-dependent settings; other modes, or a failure there,
    // decode with a sample size computed from the image size
    public void load(int mode)
    {
        this.loadMode = mode;
        if (mode == 2 || mode == 3) {
            try {
                // Incremented before any decoding, so loads that fail in this path still count.
                decodeCount++;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                if (mode == 2) {
                    // Screens whose shorter side is at least 720 px keep the default ARGB_8888
                    // unless memory is low. Smaller screens always decode at ARGB_4444, half the
                    // bytes per pixel.
                    if (Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight) >= 720) {
                        VideoEditorApplication.getInstance();
                        String deviceInfo = DeviceUtil.androidId;
                        double totalMemory;
                        try {
                            totalMemory = MemoryUtils.toMegabytes(DeviceUtil.getTotalMemory());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Treating a failed lookup as 0 MB forces the ARGB_4444 branch below.
                            totalMemory = 0.0;
                        }
                        // Low memory means under 1024 MB of device memory, or a heap limit under
                        // 256 MB. For example, 3000 MB of device memory with a 192 MB heap still
                        // picks ARGB_4444.
                        if (totalMemory < 1024.0 || Utils.roundDouble(Runtime.getRuntime().maxMemory() / 1024.0 / 1024.0, 4, 4) < 256.0) {
                            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                        }
                    } else {
                        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    }
                }
                // Stays 1 for mode 2, and for mode 3 if the size lookup throws, so the image is
                // then decoded at full resolution.
                int[] sampleSize = {1};
                if (mode == 3) {
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    int minSide = Math.min(VideoEditorApplication.screenWidth, VideoEditorApplication.screenHeight);
                    try {
                        int[] imageSize = BitmapRotator.getImageSize(this.imagePath);
                        int width = imageSize[0];
                        int height = imageSize[1];
                        Logger.logInfo(logTag, "imageWidth:" + width + " | " + height + " * " + this.imagePath);
                        // On screens wider than 720 px, the image is subsampled to roughly the
                        // screen's short side. For example, width 4000 with minSide 1080 gives
                        // round(3.70) = 4. Values of 1 or less decode at full size.
                        if (minSide > 720) {
                            sampleSize[0] = Math.round((float) width / minSide);
                            options.inSampleSize = sampleSize[0];
                            this.bitmap = BitmapFactory.decodeFile(this.imagePath, options);
                            Logger.logInfo(logTag,
                                    "bitmap Width=" + this.bitmap.getWidth() + " | " + this.bitmap.getHeight()
                                    + " | opt.inSampleSize= " + options.inSampleSize + " | bitmap.getByteCount= "
                                    + this.bitmap.getByteCount());
                            if (this.bitmap != null && this.bitmap.getWidth() != minSide) {
                                // The result is rescaled to exactly minSide wide, keeping the
                                // aspect ratio. For example, a 1000x750 decode becomes 1080x810.
                                Bitmap scaledBitmap = Bitmap.createScaledBitmap(this.bitmap, minSide, Math.round((float) this.bitmap.getHeight() * minSide / this.bitmap.getWidth()), true);
                                if (!this.bitmap.isRecycled()) {
                                    this.bitmap.recycle();
                                }
                                this.bitmap = scaledBitmap;
                            }
                            // Returning here skips the shared decode at the end of the mode 2/3
                            // block.
                            return;
                        }
                        // The divisor is twice the short screen side, capped at 1024. For example,
                        // minSide 480 gives 960, and width 3000 gives a sample size of 3.
                        int targetSide = minSide * 2;
                        sampleSize[0] = width / (targetSide > 1024 ? 1024 : targetSide);
                        // Integer division yields 0 for images narrower than the divisor, so the
                        // size is clamped to 1.
                        if (sampleSize[0] == 0) {
                            sampleSize[0] = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                options.inSampleSize = sampleSize[0];
                this.bitmap = BitmapFactory.decodeFile(this.imagePath, options);
                Logger.logInfo(logTag,
                        "decodeFile bitmap Width=" + this.bitmap.getWidth() + " | " + this.bitmap.getHeight()
                        + " | opt.inSampleSize= " + options.inSampleSize + " | bitmap.getByteCount= "
                        + this.bitmap.getByteCount() + " | opt.inPreferredConfig: " + options.inPreferredConfig + " | " + decodeCount);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int width = 0;
        int height = 0;
        // If the size cannot be read, width and height stay 0 and are passed on to
        // computeSampleSizes as they are.
        try {
            int[] imageSize = BitmapRotator.getImageSize(this.imagePath);
            width = imageSize[0];
            height = imageSize[1];
            Logger.logInfo(logTag, "imageWidth:" + width + " | " + height + " * " + this.imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inSampleSize = MediaPreviewRenderer.computeSampleSizes(width, height)[0];
            this.bitmap = BitmapFactory.decodeFile(this.imagePath, options);
            Logger.logInfo(logTag,
                    "bitmap Width=" + this.bitmap.getWidth() + " | " + this.bitmap.getHeight() + " | opt.inSampleSize= "
                    + options.inSampleSize + " | bitmap.getByteCount= " + this.bitmap.getByteCount());
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // On failure, this retries without options, so the image decodes at full size and
                // default config.
                this.bitmap = BitmapFactory.decodeFile(this.imagePath);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            Logger.logError(logTag, e.toString());
            System.gc();
        }
    }
	
    public void upload()
    {
    	// Without a bitmap there is nothing to upload, and glTextureId stays unchanged.
    	if (this.bitmap == null) {
            return;
          }
    	 // A non-negative name means the texture already exists, so repeated calls do nothing.
    	 if (this.glTextureId >= 0) {
             return;
           }
    	 int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        this.glTextureId=(textureIds[0]);
        // 3553 is GL_TEXTURE_2D. The parameters that follow set min and mag filtering to GL_LINEAR
        // (9729) and wrap S and T (10242, 10243) to wrapMode.
        GLES20.glBindTexture(3553, this.glTextureId);
        GLES20.glTexParameterf(3553, 10241, 9729.0F);
        GLES20.glTexParameterf(3553, 10240, 9729.0F);
        GLES20.glTexParameterf(3553, 10242,  this.wrapMode);
        GLES20.glTexParameterf(3553, 10243,  this.wrapMode);
        if (this.bitmap != null) {
            // Uploads mip level 0 only, with no mipmaps generated, which matches the non-mipmapped
            // min filter above.
            GLUtils.texImage2D(3553, 0,  this.bitmap, 0);
          }else {
                Logger.logWarn(logTag, "The bitmap is null!!!");
              }
        // After the upload the GPU holds the pixels, so the bitmap is recycled and cleared. A
        // second upload therefore needs a fresh load.
        if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
        {
          this.bitmap.recycle();
          this.bitmap=(null);
        }
    }
  
    /**
     * GL wrap mode for both axes; it must be set before upload to take effect.
     */
    public int wrapMode;
    /**
     * -1 until upload succeeds; SpriteLayer.draw binds this name.
     */
    public int glTextureId;
  public Bitmap bitmap;
}
