/*
 * Keeps the undo and redo icons in step with drawing: each new stroke enables undo and disables
 * redo, while clearing strokes changes neither icon.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.PaintBrushOnRecordActivity;

import com.obsavel.videoeditor.paintviews.PaintCallback;

public class PaintBrushRecordListener implements PaintCallback {
    public final PaintBrushOnRecordActivity activity;

    public PaintBrushRecordListener(PaintBrushOnRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStrokeAdded() {
        activity.undoIcon.setEnabled(true);
        activity.redoIcon.setEnabled(false);
    }

    @Override
    public void onStrokeCleared() {
    }
}
