/*
 * Ends sticker editing on click by calling finishEditing(true) on the sticker configuration
 * activity.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;

public class StickerClickListener implements View.OnClickListener {
    public final ConfigStickerActivity activity;

    public StickerClickListener(ConfigStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int width = ConfigStickerActivity.screenWidth;
        this.activity.finishEditing(true);
    }
}
