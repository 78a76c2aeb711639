/*
 * Receives tap callbacks from a FreePuzzleView on the effects screen; a tap only asserts that the
 * activity reference is non-null and does nothing with the item.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigFxActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

import java.util.Objects;

public class FxPuzzleListener implements FreePuzzleView.TapListener {
    public final ConfigFxActivity activity;

    public FxPuzzleListener(ConfigFxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTapAction(PuzzleItem item) {
        Objects.requireNonNull(this.activity);
    }
}
