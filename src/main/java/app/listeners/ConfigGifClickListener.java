/*
 * Closes ConfigGifActivity on any click by calling finishAndReturn with true; no path or other
 * value is passed to it.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigGifActivity;

/**
 * GIF菜单点击监听器。
 */
public class ConfigGifClickListener implements View.OnClickListener {
    public final ConfigGifActivity activity;

    public ConfigGifClickListener(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String gifPath = ConfigGifActivity.pendingGifPath;
        activity.finishAndReturn(true);
    }
}
