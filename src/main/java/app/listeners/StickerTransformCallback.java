/*
 * Transform callback for stickers with an empty applyTransform, so the values and matrix passed to
 * it have no effect.
 */
package app.listeners;

import android.graphics.Matrix;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class StickerTransformCallback implements PuzzleItem.TransformCallback {

    public StickerTransformCallback(ConfigStickerActivity context) {
    }

    @Override
    public void applyTransform(float[] value, Matrix changeMatrix) {
    }
}
