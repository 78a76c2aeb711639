/*
 * Runnable that makes the GIF configuration activity rebuild its options menu through
 * invalidateOptionsMenu when run.
 */
package app.listeners;

import com.obsavel.videoeditor.activity.ConfigGifActivity;

public class GifMenuRefreshRunnable implements Runnable {

    public final ConfigGifActivity activity;

    public GifMenuRefreshRunnable(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.invalidateOptionsMenu();
    }
}
