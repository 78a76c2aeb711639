/*
 * Shows the sticker screen's free puzzle view with drawing enabled, then refreshes sticker token
 * positions using updateStickerTokenPosition(false).
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;

public class StickerShowThread extends Thread {
    public final ConfigStickerActivity activity;

    public StickerShowThread(ConfigStickerActivity a) {
        this.activity = a;
    }

    @Override
    public void run() {
        activity.freePuzzleView.setVisibility(View.VISIBLE);
        activity.freePuzzleView.setIsDrawShow(true);
        // The extra call happens only when the current sticker was laid out for a view size that
        // differs from the static glWidth and glHeight.
        if (activity.currentStickerEntity != null && (activity.currentStickerEntity.stickerModifyViewWidth != ConfigStickerActivity.glWidth || activity.currentStickerEntity.stickerModifyViewHeight != ConfigStickerActivity.glHeight)) {
            activity.updateStickerTokenPosition(false);
        }
        activity.updateStickerTokenPosition(false);
    }
}
