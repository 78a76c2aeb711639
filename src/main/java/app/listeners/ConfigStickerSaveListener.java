/*
 * Click listener for the sticker save action; each click calls finishEditing with false on the
 * ConfigStickerActivity passed to the constructor.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;

public class ConfigStickerSaveListener implements View.OnClickListener {
    public final ConfigStickerActivity mActivity;

    public ConfigStickerSaveListener(ConfigStickerActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        int screenWidth = ConfigStickerActivity.screenWidth;
        mActivity.finishEditing(false);
    }
}
