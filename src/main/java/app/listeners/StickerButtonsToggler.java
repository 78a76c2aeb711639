/*
 * Keeps the undo and redo buttons of DrawStickerActivity in step with drawing: a new stroke
 * enables undo and disables redo, while onStrokeCleared leaves both buttons as they are.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.DrawStickerActivity;

import com.obsavel.videoeditor.paintviews.PaintCallback;

public class StickerButtonsToggler implements PaintCallback {
    public final DrawStickerActivity activity;

    public StickerButtonsToggler(DrawStickerActivity activity) {
        this.activity = activity;
    }

    @Override // com.obsavel.videoeditor.paintviews.PaintCallback
    public void onStrokeAdded() {
        this.activity.undoButton.setEnabled(true);
        this.activity.redoButton.setEnabled(false);
    }

    @Override // com.obsavel.videoeditor.paintviews.PaintCallback
    public void onStrokeCleared() {
    }
}
