/*
 * When run, puts the drawing-sticker editor into drag mode, but only for an item with style 2. It
 * first deletes the activity's current sticker from the media database and from the puzzle view.
 * It then reselects whatever sticker the timeline has at the player's time and sends a message to
 * the main handler. Finally it locks the timeline and hides the duration button. All the state it
 * reads and writes lives on the ConfigDrawActivity it was given.
 */
package app.listeners;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class ConfigDrawStickerRunnable implements Runnable {
    public final ConfigDrawActivity activity;
    public final PuzzleItem token;

    public ConfigDrawStickerRunnable(ConfigDrawActivity activity, PuzzleItem token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        // Any other style leaves the activity untouched.
        if(this.token.style == 2) {
            if(activity.puzzleView != null) {

                // The delete-and-reselect block needs a player, for the current time, and a
                // current sticker to delete. Without both, control skips straight to the drag
                // setup below.
                if(activity.player != null && activity.currentSticker != null) {
                    activity.mediaDatabase.deleteDrawSticker(activity.currentSticker);
                    activity.currentSticker = null;
                    activity.isModifiedFlag = true;
                    if(activity.puzzleView != null && activity.puzzleView.getTokenList() != null) {
                        PuzzleItem token = activity.puzzleView.getTokenList().touchedCell;
                        if (token != null) {
                            activity.puzzleView.getTokenList().removeCell(token);
                            activity.puzzleView.setIsDrawShowAll(false);
                        }
                    }
                    // After the delete, the lookup at the player's time can return another sticker
                    // covering that time, or null. The timeline and the duration button are
                    // updated with that result either way.
                    activity.currentSticker = activity.timeline.findStickerAtSeconds(activity.player.getCurrentTime());
                    activity.timeline.setCurStickerEntity(activity.currentSticker);
                    activity.updateDurationButton(activity.currentSticker);
                    if(activity.currentSticker != null && activity.puzzleView.getTokenList() != null) {

                        // Selects the cell by type 2 and the new sticker's id, so the view
                        // highlights the same sticker the timeline now holds.
                        activity.puzzleView.getTokenList().selectCell(2, activity.currentSticker.id);
                        activity.puzzleView.setIsDrawShow(true);
                        activity.updateStickerPositions(false);
                    }
                    // Message code 0x22 goes to the activity's main handler; nothing is sent when
                    // that handler is null.
                    Message message = new Message();
                    message.what = 0x22;
                    Handler handler = activity.mainHandler;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }

                if(activity.puzzleView != null) {
                    activity.puzzleView.setTouchDrag(true);

                    // Hides the handles of whichever cell is touched now, which may not be the
                    // item this runnable was built with.
                    PuzzleItem token = activity.puzzleView.getTokenList().touchedCell;
                    if(token != null) {
                        token.hideHandles = true;
                    }
                }
                // These steps run whenever the puzzle view exists, even when the delete block
                // above was skipped.
                activity.timeline.setLock(true);
                activity.timeline.invalidate();
                activity.isDragOutOfTimeline = true;
                activity.durationSelectionButton.setVisibility(View.GONE);
            }
        }
    }
}
