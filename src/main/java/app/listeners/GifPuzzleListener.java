/*
 * Forwards a rotate tap on a puzzle item to the GIF config activity. It posts a
 * GifStickerUpdateRunnable for that item to the activity's play handler, so the update runs there
 * instead of inside the tap callback.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class GifPuzzleListener implements FreePuzzleView.RotateTapListener {

    private final ConfigGifActivity activity;

    public GifPuzzleListener(ConfigGifActivity configGifActivity) {
        this.activity = configGifActivity;
    }

    public void onRotateTap(PuzzleItem puzzleItem) {
        this.activity.playHandler.post(new GifStickerUpdateRunnable(this.activity, puzzleItem));
    }
}
