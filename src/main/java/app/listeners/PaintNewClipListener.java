/*
 * Implements the paint callback with empty handlers, so adding or clearing strokes triggers
 * nothing here.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.PaintNewClipActivity;

import com.obsavel.videoeditor.paintviews.PaintCallback;

public class PaintNewClipListener implements PaintCallback {
    public PaintNewClipListener(PaintNewClipActivity activity) {
    }

    @Override
    public void onStrokeAdded() {
    }

    @Override
    public void onStrokeCleared() {
    }
}
