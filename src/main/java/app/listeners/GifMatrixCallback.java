/*
 * Transform callback for GIF items that keeps nothing from its activity and ignores every
 * transform it receives.
 */
package app.listeners;

import android.graphics.Matrix;

import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class GifMatrixCallback implements PuzzleItem.TransformCallback {

    public GifMatrixCallback(ConfigGifActivity inst) {
    }

    @Override
    public void applyTransform(float[] matrix, Matrix rollback) {

    }
}
