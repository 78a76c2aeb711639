/*
 * Scale-tap listener for the sticker screen. It turns a tap on a puzzle item into a
 * StickerRemoveTask posted to the activity's handler.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class StickerTokenListener implements FreePuzzleView.ScaleTapListener {
    public final ConfigStickerActivity activity;

    public StickerTokenListener(ConfigStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScaleTap(PuzzleItem item) {
        // When the handler is null, the tap is dropped. Posting defers the removal to the
        // handler's thread instead of running it inside the tap callback.
        if (activity.handler != null) {
            activity.handler.post(new StickerRemoveTask(activity, item));
        }
    }

}
