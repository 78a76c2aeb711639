/*
 * On a click, applies the settings panel to the current clip through applyClipSetting, but only
 * while the settings layout is visible; when it is invisible or gone, the click does nothing.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.GifTrimActivity;

public class GifTrimClickListener implements View.OnClickListener {
    public final GifTrimActivity activity;

    public GifTrimClickListener(GifTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int visibility = activity.settingLayout.getVisibility();

        if (visibility == View.VISIBLE) {
            activity.applyClipSetting(activity.currentClip);
        }
    }
}
