/*
 * Receives stroke notifications from the paint view for the paint brush screen, and touches only
 * that activity's undo and redo icons.
 */
package app.listeners;

import com.obsavel.videoeditor.paintviews.PaintCallback;
import com.obsavel.videoeditor.activity.PaintBrushActivity;

public class PaintBrushCallback implements PaintCallback {
    public final PaintBrushActivity activity;

    public PaintBrushCallback(PaintBrushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStrokeCleared() {
    }

    @Override
    public void onStrokeAdded() {
        // Enables undo and disables redo. onStrokeCleared does nothing.
        activity.undoIcon.setEnabled(true);
        activity.redoIcon.setEnabled(false);
    }
}
