/*
 * Implements the puzzle item transform callback with empty bodies, so transforms are ignored; the
 * constructor does not keep its activity argument.
 */
package app.listeners;

import android.graphics.Matrix;

import com.obsavel.videoeditor.activity.ConfigMosaicActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class NoopMosaicMatrixListener implements PuzzleItem.TransformCallback {
    public NoopMosaicMatrixListener(ConfigMosaicActivity activity) {
    }

    @Override
    public void applyTransform(float[] values, Matrix matrix) {
    }
}
