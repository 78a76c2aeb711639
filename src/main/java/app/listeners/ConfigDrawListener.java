/*
 * Implements the puzzle-item transform callback for the draw screen; the constructor ignores its
 * activity argument and applyTransform does nothing.
 */
package app.listeners;

import android.graphics.Matrix;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class ConfigDrawListener implements PuzzleItem.TransformCallback {
    public ConfigDrawListener(ConfigDrawActivity activity) {
    }

    @Override
    public void applyTransform(float[] matrixValues, Matrix matrix) {

    }
}
