/*
 * Transform callback whose constructor and applyTransform are empty, so the activity is not kept
 * and neither src nor matrix is changed.
 */
package app.listeners;

import android.graphics.Matrix;

import com.obsavel.videoeditor.activity.ConfigFxActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class ConfigFxMatrixListener implements PuzzleItem.TransformCallback {
    public ConfigFxMatrixListener(ConfigFxActivity activity) {
        // no-op
    }

    @Override
    public void applyTransform(float[] src, Matrix matrix) {
        // no-op
    }
}
