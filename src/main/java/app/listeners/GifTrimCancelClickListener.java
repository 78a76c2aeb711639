package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.GifTrimActivity;

/** The clip setting panel's cancel button: leaves edit mode without applying the panel's changes. */
public class GifTrimCancelClickListener implements View.OnClickListener {

    public final GifTrimActivity activity;

    public GifTrimCancelClickListener(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.switchEditMode(0);
    }
}
