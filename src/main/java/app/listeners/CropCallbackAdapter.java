package app.listeners;

import android.net.Uri;

import app.crop.CropCallback;

import com.obsavel.videoeditor.activity.UCropActivity;

/**
 * Hands the crop result back to the crop screen: the written image ends it with the result, a
 * failure ends it with the error.
 */
public class CropCallbackAdapter implements CropCallback {

    public final UCropActivity activity;

    public CropCallbackAdapter(UCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
        // The crop keeps no offset of its own: the result starts at the image's origin.
        activity.runOnUiThread(new CropResultRunnable(this, resultUri, 0, 0, imageWidth, imageHeight));
    }

    @Override
    public void onCropFailure(Throwable throwable) {
        Exception error = throwable instanceof Exception ? (Exception) throwable : new Exception(throwable);
        activity.runOnUiThread(new ExceptionFinishRunnable(this, error));
    }
}
