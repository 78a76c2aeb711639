/*
 * When an online GIF is chosen in the Giphy list, adds it to the GIF screen as a sticker by its
 * string. The application-wide static flag is then logged, and while it is still false a drag
 * guide popup is scheduled.
 */
package app.listeners;

import app.export2.BooleanLogger;
import app.material2.MaterialGiphyAdapter;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigGifActivity;

public class OnlineGifAddListener implements MaterialGiphyAdapter.ItemCallback {
    public final ConfigGifActivity activity;
    public OnlineGifAddListener(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(String str) {
        final ConfigGifActivity gifActivity = this.activity;
        gifActivity.addSticker(0, "UserAddOnlineGif", str, 0);
        BooleanLogger.logBoolean(new StringBuilder()
                .append("VideoEditorApplication.isFirstShowDargFunction"), VideoEditorApplication.isFirstShowDargFunction,
                "VideoEditorApplication.isFirstShowDargFunction");
        // The flag is set before scheduling, so later selections skip the guide even when
        // playHandler is null and no popup was posted.
        if (!VideoEditorApplication.isFirstShowDargFunction) {
            //第一次添加gif贴纸或水印
            VideoEditorApplication.isFirstShowDargFunction = true;
            //弹出拖动移动提示
            if (gifActivity.playHandler != null) {
                // The popup is posted 300 ms later on playHandler rather than shown inside this
                // selection callback.
                gifActivity.playHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gifActivity.showGuidePopup();
                    }
                }, 300);
            }
        }
    }
}
