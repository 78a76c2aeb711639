package app.listeners;

import app.crop.CropCallback;

import com.obsavel.videoeditor.activity.UCropActivity;

/**
 * Keeps the crop activity but adds no members of its own.
 */
public class CropCallbackAdapter implements CropCallback {

    private final UCropActivity activity;

    public CropCallbackAdapter(UCropActivity activity) {
        this.activity = activity;
    }
}
