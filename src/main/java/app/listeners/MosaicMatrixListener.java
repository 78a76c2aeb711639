package app.listeners;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.obsavel.videoeditor.activity.ConfigMosaicActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;
import app.capture.ui.Dimens;

public class MosaicMatrixListener implements PuzzleItem.TransformCallback {
    public final ConfigMosaicActivity activity;
    public final PuzzleItem puzzleItem;

    public MosaicMatrixListener(ConfigMosaicActivity activity, PuzzleItem puzzleItem) {
        this.activity = activity;
        this.puzzleItem = puzzleItem;
    }

    @Override
    public void applyTransform(float[] values, Matrix matrix) {
        this.activity.isTransformed = true;
        // onMoveStart fires only while isFirstMove is set and the center Y has changed. It
        // receives the previous center, because centerX and centerY are overwritten below.
        if (this.activity.isFirstMove && ((int) this.puzzleItem.getCenter().y) != this.activity.centerY) {
            this.activity.isFirstMove = false;
            this.activity.mosaicController.onMoveStart((int) this.activity.centerX, (int) this.activity.centerY);
        }
        this.puzzleItem.matrix.getValues(this.activity.matrixValues);
        PointF center = this.puzzleItem.getCenter();
        this.activity.centerX = center.x;
        this.activity.centerY = center.y;
        // Dimens fields are static, so these corner values are shared across the whole process.
        Dimens.cardHeight = this.puzzleItem.corners[0];
        Dimens.textSize = this.puzzleItem.corners[1];
    }
}
