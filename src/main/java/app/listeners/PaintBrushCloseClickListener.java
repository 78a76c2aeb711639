/*
 * Closes the brush screen: a click on the attached view finishes the held activity and changes
 * nothing else.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.PaintBrushOnRecordActivity;

public class PaintBrushCloseClickListener implements View.OnClickListener {

    public final PaintBrushOnRecordActivity activity;

    public PaintBrushCloseClickListener(PaintBrushOnRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
