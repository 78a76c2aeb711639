/*
 * Sticker mirror listener that only keeps a reference to the sticker configuration activity and
 * declares no callback of its own.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;

public class StickerPuzzleListener2 implements FreePuzzleView.StickerMirrorListener {
    public final ConfigStickerActivity activity;

    public StickerPuzzleListener2(ConfigStickerActivity inst) {
        this.activity = inst;
    }
}
