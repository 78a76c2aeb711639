package app.listeners;

import app.paint.PaintCallback;
import com.obsavel.videoeditor.activity.PaintBrushActivity;

public class PaintBrushCallback implements PaintCallback {
    public final PaintBrushActivity activity;

    public PaintBrushCallback(PaintBrushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPaintIdle() {
    }

    @Override
    public void setPlayingUi() {
        // Enables undo and disables redo. onPaintIdle does nothing.
        activity.undoButton.setEnabled(true);
        activity.redoButton.setEnabled(false);
    }
}
