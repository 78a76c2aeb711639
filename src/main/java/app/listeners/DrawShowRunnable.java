/*
 * Shows or hides the draw overlay on the paint editor's puzzle view, depending on whether the
 * player's current time lies inside the given item's range.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

import app.export.VideoRenderController;

public class DrawShowRunnable implements Runnable {

    public final ConfigDrawActivity activity;
    public final PuzzleItem range;

    public DrawShowRunnable(ConfigDrawActivity activity, PuzzleItem range) {
        this.activity = activity;
        this.range = range;
    }

    @Override
    public void run() {
        VideoRenderController player = activity.player;
        // Does nothing without a player or item, leaving the draw flag as it was.
        if (player == null || range == null) {
            return;
        }

        // Converts seconds to whole milliseconds by truncation, so 1.2345 s gives 1234 ms.
        int currentTimeMs = (int) (player.getCurrentTime() * 1000.0f);
        // The range is half-open: with reserved 1000 and extra 3000, the overlay shows at 1000 but
        // is hidden at 3000.
        if (currentTimeMs < range.reserved || currentTimeMs >= range.extra) {
            activity.puzzleView.setIsDrawShow(false);
        } else {
            activity.puzzleView.setIsDrawShow(true);
        }
    }
}
