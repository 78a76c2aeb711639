/*
 * Keeps the selected GIF sticker in step with gestures on the puzzle item. On each transform it
 * marks the drag as changed, clears the sticker's change offsets, copies the item's matrix values
 * and center into the sticker, and sends message 34 to the play handler. Nothing happens while no
 * sticker is selected.
 */
package app.listeners;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Message;

import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

import app.capture.ui.Logger;
import app.fx.FxConfig;

public class GifStickerMatrixListener implements PuzzleItem.TransformCallback {
    public final ConfigGifActivity activity;
    public final PuzzleItem gestureHelper;

    public GifStickerMatrixListener(ConfigGifActivity activity, PuzzleItem gestureHelper) {
        this.activity = activity;
        this.gestureHelper = gestureHelper;
    }

    @Override
    public void applyTransform(float[] values, Matrix matrix) {
        if (this.activity.currentSticker != null) {
            this.activity.isDragChanged = true;
            this.activity.currentSticker.change_x = 0.0F;
            this.activity.currentSticker.change_y = 0.0F;
            // Runs once while initCellPending is set: if the gesture center's y, truncated to int,
            // differs from the stored stickerPosY, the cell is moved back to the stored position
            // before the center is copied below.
            if (this.activity.initCellPending && (int)this.gestureHelper.getCenter().y != this.activity.currentSticker.stickerPosY) {
                this.activity.initCellPending = false;
                Logger.logDebug("xxw2", (new StringBuilder()).append("OnInitCell centerY:").append(this.gestureHelper.getCenter().y).append("  | stickerPosY:").append(this.activity.currentSticker.stickerPosY).toString());
                this.activity.freePuzzleView.moveCellTo((int)this.activity.currentSticker.stickerPosX, (int)this.activity.currentSticker.stickerPosY);
            }

            // matrix_value must already be a float array of at least nine entries, as
            // Matrix.getValues requires.
            this.gestureHelper.matrix.getValues(this.activity.currentSticker.matrix_value);
            PointF center = this.gestureHelper.getCenter();
            this.activity.currentSticker.stickerPosX = center.x;
            this.activity.currentSticker.stickerPosY = center.y;
            // The cache flag is set only when the media holds at most one GIF sticker; otherwise
            // it is left as it is.
            if (this.activity.mediaDatabase.getGifStickerList().size() <= 1) {
                FxConfig.useCacheFlagD0 = true;
            }

            Message msg = new Message();
            msg.what = 34;
            this.activity.playHandler.sendMessage(msg);
        }

    }
}
