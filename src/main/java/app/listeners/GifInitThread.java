/*
 * Shows the activity's sticker overlay, turns on its drawing and refreshes sticker positions. When
 * the current sticker was laid out for a GL size other than glWidth by glHeight, the refresh runs
 * twice instead of once.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigGifActivity;

import org.dradelor.videoeditor.database.FxStickerEntity;

public class GifInitThread extends Thread {
    public final ConfigGifActivity activity;

    public GifInitThread(ConfigGifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.freePuzzleView.setVisibility(View.VISIBLE);
        activity.freePuzzleView.setIsDrawShow(true);
        FxStickerEntity sticker = activity.currentSticker;
        if (sticker.stickerModifyViewWidth != ConfigGifActivity.glWidth || sticker.stickerModifyViewHeight != ConfigGifActivity.glHeight) {
            activity.refreshStickerPositions(false);
        }
        activity.refreshStickerPositions(false);
    }
}
