/*
 * Finishes PaintBrushActivity on any click of the view it is attached to; the clicked view itself
 * is not read.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.PaintBrushActivity;

public class PaintBrushCloseListener implements View.OnClickListener {
    public final PaintBrushActivity activity;

    public PaintBrushCloseListener(PaintBrushActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.finish();
    }
}
