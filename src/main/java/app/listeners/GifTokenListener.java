/*
 * Forwards a rotate tap on a puzzle item to the GIF config activity's play handler as a
 * GifStickerUpdateRunnable, so the update runs on that handler's thread.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class GifTokenListener implements FreePuzzleView.RotateTapListener {
    public final ConfigGifActivity activity;

    public GifTokenListener(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRotateTap(PuzzleItem item) {
        activity.playHandler.post(new GifStickerUpdateRunnable(activity, item));
    }
}
