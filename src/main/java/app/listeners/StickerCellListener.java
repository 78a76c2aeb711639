/*
 * Keeps a sticker entity in step with its on-screen cell. After each transform it marks the
 * activity as changed, zeroes change_x and change_y, and copies the cell's matrix and center into
 * currentStickerEntity. It then sends message 34 to the activity's handler. The values and matrix
 * arguments are never read, and all data comes from the stored PuzzleItem.
 */
package app.listeners;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Message;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

import app.capture.ui.Logger;
import app.fx.FxConfig;

public class StickerCellListener implements PuzzleItem.TransformCallback {
    public final ConfigStickerActivity activity;
    public final PuzzleItem puzzleView;
    public StickerCellListener(ConfigStickerActivity activity,PuzzleItem puzzle3) {
        this.activity = activity;
        this.puzzleView = puzzle3;
    }
    @Override
    public void applyTransform(float[] values, Matrix matrix) {

        if (this.activity.currentStickerEntity == null) return;

        this.activity.hasUnsavedChanges = true;
        this.activity.currentStickerEntity.change_x = 0f;
        this.activity.currentStickerEntity.change_y = 0f;

        // While centerInitialized is set, a mismatch between the cell's truncated center Y and the
        // saved stickerPosY clears the flag and moves the cell back to the saved position. The
        // flag stays set while they match.
        if (this.activity.centerInitialized) {
            float centeY = (int) puzzleView.getCenter().y;
            if (centeY != this.activity.currentStickerEntity.stickerPosY) {
                this.activity.centerInitialized = false;
                Logger.logDebug("xxw2", "OnInitCell centerY:" + puzzleView.getCenter().y + "  | stickerPosY:" + this.activity.currentStickerEntity.stickerPosY);
                this.activity.freePuzzleView.moveCellTo((int) this.activity.currentStickerEntity.stickerPosX, (int) this.activity.currentStickerEntity.stickerPosY);
            }
        }

        // The position is read after any move-back above, so it reflects where the cell is now.
        this.puzzleView.matrix.getValues(this.activity.currentStickerEntity.matrix_value);
        PointF cellCenter = this.puzzleView.getCenter();
        this.activity.currentStickerEntity.stickerPosX = cellCenter.x;
        this.activity.currentStickerEntity.stickerPosY = cellCenter.y;
        // useCacheFlagD0 is set only when the media database holds at most one sticker.
        if (this.activity.mediaDatabase.getStickerList().size() <= 1) {
            FxConfig.useCacheFlagD0 = true;
        }
        Message msg = new Message();
        msg.what = 34;
        if (this.activity.handler != null)
            this.activity.handler.sendMessage(msg);
    }
}
