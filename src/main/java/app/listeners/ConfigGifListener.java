/*
 * When the mirror control on a puzzle item is tapped, calls the GIF-config activity's static
 * mirrorSticker. It passes only the activity and not the tapped item.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigGifActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class ConfigGifListener implements FreePuzzleView.ItemMirrorListener {

    public final ConfigGifActivity activity;

    public ConfigGifListener(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMirrorTap(PuzzleItem puzzleItem) {
        ConfigGifActivity.mirrorSticker(activity);
    }
}
