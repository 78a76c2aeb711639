/*
 * Turns the GIF editor's free puzzle view overlay on or off, according to whether the video
 * player's current time lies in the given item's range.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.tool.PuzzleItem;

import app.export.VideoRenderController;

public class GifDrawShowRunnable implements Runnable {

    public final ConfigGifActivity activity;
    public final PuzzleItem range;

    public GifDrawShowRunnable(ConfigGifActivity activity, PuzzleItem range) {
        this.activity = activity;
        this.range = range;
    }

    @Override
    public void run() {
        VideoRenderController player = activity.videoPlayer;
        // With no player or item, the overlay flag keeps its last value.
        if (player == null || range == null) {
            return;
        }

        // Converts seconds to truncated milliseconds, so 2.9999 s becomes 2999 ms.
        int currentTimeMs = (int) (player.getCurrentTime() * 1000.0f);
        // The interval is half-open: with reserved 500 and extra 2500, times 500 through 2499 show
        // the overlay.
        if (currentTimeMs < range.reserved || currentTimeMs >= range.extra) {
            activity.freePuzzleView.setIsDrawShow(false);
        } else {
            activity.freePuzzleView.setIsDrawShow(true);
        }
    }
}
