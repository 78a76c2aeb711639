/*
 * Click listener whose constructor ignores the activity and whose onClick does nothing.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.GifTrimActivity;

public class GifTrimClickListener4 implements View.OnClickListener {

    public GifTrimClickListener4(GifTrimActivity activity) {
    }

    @Override
    public void onClick(View v) {
    }
}
