package app.crop;

import com.yalantis.ucrop.callback.BitmapCropCallback;

/**
 * What the crop screen hears when the cropped image is written: the result Uri and size, or the
 * failure.
 */
public interface CropCallback extends BitmapCropCallback {
}
