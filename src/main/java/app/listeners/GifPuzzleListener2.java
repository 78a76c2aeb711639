/*
 * Forwards a mirror tap on a GIF sticker to the activity's static mirrorSticker, which takes only
 * the activity, so the tapped item itself is not passed on.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class GifPuzzleListener2 implements FreePuzzleView.ItemMirrorListener {
    public final ConfigGifActivity activity;

    public GifPuzzleListener2(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMirrorTap(PuzzleItem item) {
        ConfigGifActivity.mirrorSticker(activity);
    }
}
