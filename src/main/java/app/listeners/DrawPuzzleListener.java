/*
 * Passes a delete tap on a drawn puzzle item to the draw screen by posting a
 * ConfigDrawStickerRunnable for that item to the activity's main handler.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class DrawPuzzleListener implements FreePuzzleView.DeleteTapListener {
    public final ConfigDrawActivity activity;

    public DrawPuzzleListener(ConfigDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteTap(PuzzleItem puzzleItem) {
        // Without a main handler the tap is dropped and nothing is deleted.
        if (activity.mainHandler != null) {
            activity.mainHandler.post(new ConfigDrawStickerRunnable(activity, puzzleItem));
        }
    }
}
