/*
 * For a token of style 1, removes the current sticker from the media database and the touched
 * token from the puzzle view. It then reselects the sticker under the playhead and notifies the
 * activity's handler. Finally it switches the puzzle view and the timeline into drag mode.
 */
package app.listeners;

import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class StickerRemoveTask implements Runnable {

    private final ConfigStickerActivity activity;
    private final PuzzleItem token;

    public StickerRemoveTask(ConfigStickerActivity activity, PuzzleItem token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        // For any other style, the task does nothing.
        if (token.style == 1) {
            if (activity.freePuzzleView != null) {
                // Deleting needs both a render view, for the playhead time, and a current sticker.
                // Without them, only the drag-mode steps further down run.
                if (activity.renderView != null && activity.currentStickerEntity != null) {
                    activity.mediaDatabase.deleteSticker(activity.currentStickerEntity);
                    activity.currentStickerEntity = null;
                    activity.hasUnsavedChanges = true;

                    // 移除token
                    if (activity.freePuzzleView != null && activity.freePuzzleView.getTokenList() != null) {
                        // The token removed is whichever cell is currently touched, not one looked
                        // up by the deleted sticker's id.
                        PuzzleItem selectedToken = activity.freePuzzleView.getTokenList().touchedCell;
                        if (selectedToken != null) {
                            activity.freePuzzleView.getTokenList().removeCell(selectedToken);
                            activity.freePuzzleView.setIsDrawShowAll(false);
                        }
                    }

                    // 刷新currentStickerEntity
                    activity.currentStickerEntity = activity.timelineView.getStickerAtSeconds(activity.renderView.getCurrentTime());
                    activity.timelineView.setCurStickerEntity(activity.currentStickerEntity);
                    activity.updateStickerButtons(activity.currentStickerEntity);
                    // Only a found sticker is selected in the token list by its id, drawn, and has
                    // its token repositioned.
                    if (activity.currentStickerEntity != null && activity.freePuzzleView.getTokenList() != null) {
                        activity.freePuzzleView.getTokenList().selectCell(1, activity.currentStickerEntity.id);
                        activity.freePuzzleView.setIsDrawShow(true);
                        activity.updateStickerTokenPosition(false);
                    }

                    // Message 0x22 is sent only when the activity has a handler.
                    Message msg1 = new Message();
                    msg1.what = 0x22;
                    if (activity.handler != null) {
                        activity.handler.sendMessage(msg1);
                    }
                }

                // These steps run whether or not a sticker was deleted. They put the puzzle view,
                // and any touched token, into touch-drag mode.
                if (activity.freePuzzleView != null) {
                    activity.freePuzzleView.setTouchDrag(true);
                    PuzzleItem selectedToken = activity.freePuzzleView.getTokenList().touchedCell;
                    if (selectedToken != null) {
                        selectedToken.isTouchDrag = true;
                    }
                }

                // Locks and redraws the timeline, sets isDragOutTimeline and hides the duration
                // button. All of this sits inside the freePuzzleView check.
                activity.timelineView.setLock(true);
                activity.timelineView.invalidate();
                activity.isDragOutTimeline = true;
                activity.durationSelectButton.setVisibility(View.GONE);
            }
        }
    }
}
