/*
 * Forwards a tap on an item in the free puzzle view to ConfigTextActivity, which shows a delete
 * confirmation for that item.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class TextTapListener implements FreePuzzleView.TapListener {
    public final ConfigTextActivity activity;

    public TextTapListener(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTapAction(PuzzleItem value) {
        activity.showDeleteConfirm(value);
    }
}
