/*
 * Click handler that passes the GIF trim screen's current clip to its applyClipSetting method.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.GifTrimActivity;

public class GifTrimClickListener2 implements View.OnClickListener {
    public final GifTrimActivity activity;

    public GifTrimClickListener2(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.applyClipSetting(activity.currentClip);
    }
}
