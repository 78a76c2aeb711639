package com.obsavel.videoeditor.paintviews;

/** Told by a PaintView when a stroke was drawn (undo becomes possible) and when the drawing was cleared. */
public interface PaintCallback {

    void onStrokeAdded();

    void onStrokeCleared();
}
