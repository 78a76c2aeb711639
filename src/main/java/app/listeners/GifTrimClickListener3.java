/*
 * Closes the GIF trim activity through the application's closeActivity helper when the view is
 * clicked.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.GifTrimActivity;

public class GifTrimClickListener3 implements View.OnClickListener {
    public final GifTrimActivity activity;

    public GifTrimClickListener3(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        VideoEditorApplication.closeActivity(activity);
    }
}
