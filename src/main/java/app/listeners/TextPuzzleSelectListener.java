/*
 * Handles mirror taps on the text screen's puzzle view by logging the static glWidth and calling
 * ConfigTextActivity.toggleMirror on the activity.
 */
package app.listeners;

import android.util.Log;

import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class TextPuzzleSelectListener implements FreePuzzleView.MirrorTapListener {
    public final ConfigTextActivity activity;

    public TextPuzzleSelectListener(ConfigTextActivity a) {
        this.activity = a;
    }

    @Override
    public void onMirrorTap(PuzzleItem obj) {
        Log.d("scl", new StringBuilder("-----------1111111-------3285-----------").append(ConfigTextActivity.glWidth).toString());
        // The tapped item is not passed on, so toggleMirror works from the activity's own state.
        ConfigTextActivity.toggleMirror(activity);
    }
}
