/*
 * Turns a scale tap on a sticker into a StickerRemoveTask posted to the activity's handler, so the
 * removal runs later on that handler's thread; with no handler, the tap is ignored.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class StickerPuzzleListener implements FreePuzzleView.ScaleTapListener {
    public final ConfigStickerActivity activity;

    public StickerPuzzleListener(ConfigStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScaleTap(PuzzleItem item) {
        if (activity.handler != null) activity.handler.post(new StickerRemoveTask(activity, item));
    }
}
