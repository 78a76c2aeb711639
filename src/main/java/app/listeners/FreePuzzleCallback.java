/*
 * When the puzzle view reports a delete tap, posts a ConfigDrawStickerRunnable for that item to
 * the activity's main handler, so the work runs later on that handler's thread rather than inside
 * the tap callback.
 */
package app.listeners;

import android.os.Handler;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;
import com.obsavel.videoeditor.tool.FreePuzzleView;
import com.obsavel.videoeditor.tool.PuzzleItem;

public class FreePuzzleCallback implements FreePuzzleView.DeleteTapListener {
    public final ConfigDrawActivity activity;

    public FreePuzzleCallback(ConfigDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeleteTap(final PuzzleItem item) {
        Handler handler = activity.mainHandler;
        // With no handler the tap is dropped.
        if (handler != null) {
            Runnable deleteRunnable = new ConfigDrawStickerRunnable(activity, item);
            handler.post(deleteRunnable);
        }
    }
}
