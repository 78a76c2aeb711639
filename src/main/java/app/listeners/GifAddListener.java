/*
 * Adds a GIF chosen from the online list as a sticker in the GIF editor. On the first pick,
 * tracked by a static application flag, it also schedules a guide popup 300 ms later through the
 * play handler.
 */
package app.listeners;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigGifActivity;

import app.export2.BooleanLogger;
import app.material2.MaterialGiphyAdapter;

public class GifAddListener implements MaterialGiphyAdapter.ItemCallback {
    public final ConfigGifActivity activity;

    public GifAddListener(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String path) {
        String pendingGifPath = ConfigGifActivity.pendingGifPath;
        // The sticker is added before the guide check, so it appears whether or not the popup is
        // shown.
        activity.addSticker(0, "UserAddOnlineGif", path, 0);
        BooleanLogger.logBoolean(new StringBuilder().append("VideoEditorApplication.isFirstShowDargFunction"), VideoEditorApplication.isFirstShowDargFunction, "VideoEditorApplication.isFirstShowDargFunction");
        if (!VideoEditorApplication.isFirstShowDargFunction) {
            // The flag is set before the handler check, so the guide is only tried once even when
            // no play handler exists.
            VideoEditorApplication.isFirstShowDargFunction = true;
            if (activity.playHandler != null) {
                activity.playHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.showGuidePopup();
                    }
                }, 300L);
            }
        }
    }
}
