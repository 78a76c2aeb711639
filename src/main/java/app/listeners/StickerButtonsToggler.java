package app.listeners;

import com.obsavel.videoeditor.activity.DrawStickerActivity;

import paint.PaintCallback;

/**
 * Drawing a stroke enables undo and disables redo. Clearing strokes changes neither button.
 */
public class StickerButtonsToggler implements PaintCallback {
    public final DrawStickerActivity activity;

    public StickerButtonsToggler(DrawStickerActivity activity) {
        this.activity = activity;
    }

    @Override // paint.PaintCallback
    public void onStrokeAdded() {
        this.activity.undoButton.setEnabled(true);
        this.activity.redoButton.setEnabled(false);
    }

    @Override // paint.PaintCallback
    public void onStrokeCleared() {
    }
}
