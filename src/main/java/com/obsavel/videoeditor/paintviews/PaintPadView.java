package com.obsavel.videoeditor.paintviews;

import android.content.Context;

/** The drawing pad of the "new paint clip" screen; a PaintView of the clip's size. */
public class PaintPadView extends PaintView {

    public PaintPadView(Context context, int width, int height) {
        super(context, width, height);
    }
}
