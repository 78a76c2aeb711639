/*
 * Runnable that shows or hides the text overlay drawing according to whether the player's current
 * time falls inside a text item's range. It does nothing if the player or the item is null.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

import app.export.VideoRenderController;

public class TextRangeVisibilityTask implements Runnable {
    public final ConfigTextActivity activity;
    public final PuzzleItem clipRange;

    public TextRangeVisibilityTask(ConfigTextActivity inst, PuzzleItem drawItem) {
        this.activity = inst;
        this.clipRange = drawItem;
    }

    @Override
    public void run() {
        VideoRenderController player = activity.player;
        if (player != null) {
            PuzzleItem clipRange = this.clipRange;
            if (clipRange != null) {
                // Seconds are converted to whole milliseconds, so 2.5 s becomes 2500.
                int currentTimeMs = (int) (player.getCurrentTime() * 1000.0F);
                // The range includes its start and excludes its end: with 1000 and 4000, the
                // overlay shows at 3999 ms and hides at 4000 ms.
                if (currentTimeMs >= clipRange.reserved && currentTimeMs < clipRange.extra) {
                    // The static flag is set only on the showing path; hiding leaves it unchanged.
                    ConfigTextActivity.isActivityRunning = true;
                    activity.puzzleView.setIsDrawShow(true);
                } else {
                    activity.puzzleView.setIsDrawShow(false);
                }
            }
        }
    }
}
