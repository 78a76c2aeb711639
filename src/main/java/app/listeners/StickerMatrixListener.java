/*
 * Called when a sticker being drawn is moved or scaled. It copies the new transform and center
 * into the selected sticker, then signals the activity's main handler with code 34. It shares
 * state with ConfigDrawActivity: currentSticker, the centerInitialized flag, puzzleView and
 * mediaDatabase.
 */
package app.listeners;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Message;

import app.capture.ui.Logger;
import app.fx.FxConfig;
import com.obsavel.videoeditor.activity.ConfigDrawActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

import java.util.List;

import org.dradelor.videoeditor.database.FxStickerEntity;

public class StickerMatrixListener implements PuzzleItem.TransformCallback {
  public final ConfigDrawActivity activity;
  public final PuzzleItem puzzle;

  public StickerMatrixListener(ConfigDrawActivity activity, PuzzleItem puzzle) {
    this.activity = activity;
    this.puzzle = puzzle;
  }

  @Override public void applyTransform(float[] value, Matrix matrix) {
    // With no sticker selected, nothing is recorded and isModifiedFlag stays unchanged.
    if (activity.currentSticker == null) {
      return;
    }
    activity.isModifiedFlag = true;
    // 拖放布局中心位置发生改变时
    if (activity.centerInitialized && ((int) puzzle.getCenter().y != activity.currentSticker.stickerPosY)) {
      activity.centerInitialized = false;
      Logger.logDebug("xxw2", "OnInitCell centerY:" + puzzle.getCenter().y + "  | stickerPosY:" + activity.currentSticker.stickerPosY);
      activity.puzzleView.moveCellTo((int) activity.currentSticker.stickerPosX, (int) activity.currentSticker.stickerPosY);
    }
    // getValues fills the sticker's matrix_value array with the nine matrix entries. The center is
    // then stored as the sticker position.
    puzzle.matrix.getValues(activity.currentSticker.matrix_value);
    PointF center = puzzle.getCenter();
    activity.currentSticker.stickerPosX = center.x;
    activity.currentSticker.stickerPosY = center.y;
    List<FxStickerEntity> stickerList = activity.mediaDatabase.getDrawStickerList();
    // useCacheFlagD0 is set only when the draw-sticker list holds zero or one entry.
    if (stickerList.size() <= 1) {
      FxConfig.useCacheFlagD0 = true;
    }

    Message msg = new Message();
    msg.what = 34;
    // The redraw message is dropped when mainHandler is null.
    if (activity.mainHandler != null) {
      activity.mainHandler.sendMessage(msg);
    }
  }
}
