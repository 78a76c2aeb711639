/*
 * Click handler that closes the GIF configuration screen by calling its finishAndReturn with
 * false.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigGifActivity;

public class ConfigGifClickListener2 implements View.OnClickListener {
    public final ConfigGifActivity activity;

    public ConfigGifClickListener2(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String path = ConfigGifActivity.pendingGifPath;
        activity.finishAndReturn(false);
    }
}
