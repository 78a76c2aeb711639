/*
 * Receives transform callbacks from the text screen and ignores them. Neither the constructor nor
 * applyTransform has a body, so the array and matrix passed in stay unchanged.
 */
package app.listeners;

import android.graphics.Matrix;

import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class EmptyMatrixListener implements PuzzleItem.TransformCallback {
    public EmptyMatrixListener(ConfigTextActivity activity) {

    }

    @Override
    public void applyTransform(float[] matrix, Matrix matrix2) {

    }
}
