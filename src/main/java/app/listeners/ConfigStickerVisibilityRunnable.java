/*
 * Shows or hides the sticker overlay depending on whether the render view's current time falls
 * inside the given item's time window.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class ConfigStickerVisibilityRunnable implements Runnable {
    public final ConfigStickerActivity activity;
    public final PuzzleItem token;

    public ConfigStickerVisibilityRunnable(ConfigStickerActivity activity, PuzzleItem token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        if(activity.renderView != null && this.token != null) {
            // Converts seconds to whole milliseconds by truncation, so 2.5005 s gives 2500. The
            // window is half-open: reserved is included and extra is excluded, so the overlay is
            // hidden when the position equals extra.
            int position = (int) (activity.renderView.getCurrentTime() * 1000);
            if (position >= this.token.reserved && position < this.token.extra) {
                activity.freePuzzleView.setIsDrawShow(true);
            } else {
                activity.freePuzzleView.setIsDrawShow(false);
            }
        }
    }
}
