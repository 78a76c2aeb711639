/*
 * Adds a picked online GIF to the activity as a sticker. The first time in the process, it also
 * shows the drag guide popup.
 */
package app.listeners;

import app.export2.BooleanLogger;
import app.material2.MaterialGiphyAdapter;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigGifActivity;

public class OnlineGifListener implements MaterialGiphyAdapter.ItemCallback {
  public final ConfigGifActivity activity;

  public OnlineGifListener(ConfigGifActivity activity) {
    this.activity = activity;
  }

  @Override public void onSelected(String gifPath) {
    activity.addSticker(0, "UserAddOnlineGif", gifPath, 0);
    // Logs the static first-show flag before it is checked.
    BooleanLogger.logBoolean(new StringBuilder().append("VideoEditorApplication.isFirstShowDargFunction"), VideoEditorApplication.isFirstShowDargFunction, "VideoEditorApplication.isFirstShowDargFunction");
    // The static flag is set before the popup is posted, so the guide appears at most once per
    // process. If playHandler is null, the flag is still set and the guide is skipped.
    if (!VideoEditorApplication.isFirstShowDargFunction) {
      VideoEditorApplication.isFirstShowDargFunction = true;
      if (activity.playHandler != null) {
        // The 300 ms delay gives the sticker added above time to appear before the guide shows.
        activity.playHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            activity.showGuidePopup();
          }
        }, 300);
      }
    }
  }
}
