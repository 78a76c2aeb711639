/*
 * Feeds gestures from the free puzzle view back into ConfigMosaicActivity. A transform stores the
 * view matrix's nine values in activity.mosaicMatrix, copies sizes into static Dimens fields and
 * posts a message to the activity's UI handler. An empty tap tries to select the mosaic cell under
 * the finger at the current player time. Selection toggles, cell taps, gesture ends and
 * touch-downs are ignored.
 */
package app.listeners;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Message;

import com.obsavel.videoeditor.activity.ConfigMosaicActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

import app.capture.ui.Dimens;

/**
 * Every transform from the puzzle view marks the mosaic changed and copies the matrix into
 * activity.mosaicMatrix.
 */
public class ConfigMosaicTouchListener implements FreePuzzleView.GestureListener {
    public final ConfigMosaicActivity activity;

    public ConfigMosaicTouchListener(ConfigMosaicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectToggle(boolean show) {

    }

    @Override
    public void onTransform(int mode, Matrix matrix, float centerX, float centerY, float dx, float dy, float angle, float[] matrixValues, float drawImgWidth, float drawImgHeight, float drawImgX, double drawImgY, float drawImgAngle, boolean flipX) {
        activity.mosaicChanged = true;
        switch (mode) {
            case 1:
                // Mode 1 copies the matrix, stores the drawn image width and height as truncated
                // ints in mosaicX and mosaicY, and then posts message 49.
                matrix.getValues(activity.mosaicMatrix);
                activity.mosaicX = (int) drawImgWidth;
                activity.mosaicY = (int) drawImgHeight;
                // These Dimens fields are static, so every reader in the process sees the first
                // two matrix values written here.
                Dimens.cardHeight = matrixValues[0];
                Dimens.textSize = matrixValues[1];
                Message mosaicMsg = new Message();
                mosaicMsg.what = 49;
                // If the handler is missing, the message is dropped, but the fields above are
                // updated either way.
                if (activity.uiHandler != null) {
                    activity.uiHandler.sendMessage(mosaicMsg);
                    return;
                }
                return;
            case 6:
                // Mode 6 makes the same copies and also stores the touched cell's size, scaled by
                // the matrix, in cardWidth and halfCardWidth before posting message 48.
                matrix.getValues(activity.mosaicMatrix);
                Dimens.cardHeight = matrixValues[0];
                Dimens.textSize = matrixValues[1];
                if (activity.puzzleView.getTokenList() != null) {
                    PuzzleItem item = activity.puzzleView.getTokenList().touchedCell;
                    if (item != null) {
                        PointF point = item.getScaledSize(matrix);
                        Dimens.cardWidth = point.x;
                        Dimens.halfCardWidth = point.y;
                    }
                }
                Message msg = new Message();
                msg.what = 48;
                if (activity.uiHandler != null) {
                    activity.uiHandler.sendMessage(msg);
                    return;
                }
                return;
            // Any other mode only sets mosaicChanged.
            default:
                return;
        }
    }

    @Override
    public void onEmptyTap(float localX, float localY) {
        // The tap time is turned from seconds into milliseconds before the hit test, so 1.25 s
        // becomes 1250. A hit in pickCell selects that cell and shows the drawing overlay; a miss
        // changes nothing.
        if (activity.fxPlayer != null && activity.puzzleView.getTokenList() != null) {
            float tapTime = activity.fxPlayer.getCurrentTime();

            if (activity.puzzleView.getTokenList().pickCell(5, activity
                    .filterId, (int) (tapTime * 1000.0f), localX, localY) != null) {
                activity.puzzleView.getTokenList().selectCell(5, activity
                        .filterId);
                activity.puzzleView.setIsDrawShow(true);
                return;
            }
        }
    }

    @Override
    public void onCellTap() {

    }

    @Override
    public void onTransformEnd(int mode, Matrix matrix, float centerX, float centerY, float dx, float dy, float angle, boolean rotated, boolean flipped) {
        // When a transform ends, the final matrix is copied again whatever the mode, and no
        // message is posted.
        activity.mosaicChanged = true;
        matrix.getValues(activity.mosaicMatrix);
    }

    @Override
    public void onGestureEnd() {

    }

    @Override
    public void onTouchDown(boolean status) {

    }
}
