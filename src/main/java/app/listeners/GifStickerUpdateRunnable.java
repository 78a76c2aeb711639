/*
 * Reacts to a style-4 puzzle item on the GIF sticker screen. It deletes the current sticker and
 * selects whichever sticker lies under the playhead. It then locks the timeline and puts the
 * puzzle view into drag mode. Items of any other style, or a missing puzzle view, cause no change.
 */
package app.listeners;

import android.os.Message;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class GifStickerUpdateRunnable implements Runnable {

    public final ConfigGifActivity activity;
    public final PuzzleItem token;

    public GifStickerUpdateRunnable(ConfigGifActivity activity, PuzzleItem token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        // 取消最后拖选状态
        if (token.style == 4) {
            if (activity.freePuzzleView != null) {
                // The deletion and reselection run only when there is both a player and a selected
                // sticker. The drag and lock steps further down run either way.
                if (activity.videoPlayer != null && activity.currentSticker != null) {
                    activity.mediaDatabase.deleteGifSticker(activity.currentSticker);
                    activity.currentSticker = null;
                    // Marks the screen as changed, so the deletion counts as an unsaved edit.
                    activity.hasUnsavedChanges = true;

                    PuzzleItem headToken = null;
                    if (activity.freePuzzleView.getTokenList() != null) {
                        // touchedCell is read only when the token list exists. A null list leaves
                        // headToken null and skips the removal.
                        headToken = activity.freePuzzleView.getTokenList().touchedCell;
                    }
                    if (headToken != null) {
                        activity.freePuzzleView.getTokenList().removeCell(headToken);
                        activity.freePuzzleView.setIsDrawShowAll(false);
                    }

                    // The player time is scaled by 1000 and truncated for the timeline lookup; for
                    // example, 3.2 becomes 3200. The result may be null when no sticker covers
                    // that point.
                    activity.currentSticker = activity.timelineView.findStickerAt((int) (activity.videoPlayer.getCurrentTime() * 1000.0F));
                    activity.timelineView.setCurStickerEntity(activity.currentSticker);

                    // The buttons are refreshed even when no sticker was found. Selection and
                    // redraw below happen only for a found sticker.
                    activity.updateStickerButtons(activity.currentSticker);
                    if (activity.currentSticker != null && activity.freePuzzleView.getTokenList() != null) {
                        activity.freePuzzleView.getTokenList()
                                .selectCell(4, activity.currentSticker.id);
                        activity.freePuzzleView.setIsDrawShow(true);
                        activity.refreshStickerPositions(false);
                    }

                    //更新数据最后调用这个方法
                    Message genMsg = new Message();
                    // Message 34 is sent last, after the database, timeline and selection are
                    // updated. Nothing is sent if playHandler is null.
                    genMsg.what = 34;
                    if (activity.playHandler != null) {
                        activity.playHandler.sendMessage(genMsg);
                    }
                }

                if (activity.freePuzzleView != null) {
                    activity.freePuzzleView.setTouchDrag(true);
                    //去除四个角的图标
                    PuzzleItem headToken = activity.freePuzzleView.getTokenList().touchedCell;
                    if (headToken != null) {
                        // Hides the corner handles of the touched cell while dragging.
                        headToken.hideHandles = true;
                    }
                }

                activity.timelineView.setLock(true);
                activity.timelineView.invalidate();
                // The timeline is locked and redrawn, and the drag-out flag is set, before the
                // duration button is hidden.
                activity.isDragOutOfTimeline = true;
                activity.durationButton.setVisibility(View.GONE);
            }
        }
    }

}
