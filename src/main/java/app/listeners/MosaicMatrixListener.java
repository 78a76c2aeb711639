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
        this.activity.mosaicChanged = true;
        // The cell is moved back once, while isFirstMove is set and the center Y has changed. It
        // goes to the previous center, because mosaicX and mosaicY are overwritten below.
        if (this.activity.isFirstMove && ((int) this.puzzleItem.getCenter().y) != this.activity.mosaicY) {
            this.activity.isFirstMove = false;
            this.activity.puzzleView.moveCellTo((int) this.activity.mosaicX, (int) this.activity.mosaicY);
        }
        this.puzzleItem.matrix.getValues(this.activity.mosaicMatrix);
        PointF center = this.puzzleItem.getCenter();
        this.activity.mosaicX = center.x;
        this.activity.mosaicY = center.y;
        // Dimens fields are static, so these corner values are shared across the whole process.
        Dimens.cardHeight = this.puzzleItem.corners[0];
        Dimens.textSize = this.puzzleItem.corners[1];
    }
}
