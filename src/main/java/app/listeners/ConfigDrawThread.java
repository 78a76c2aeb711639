/*
 * Thread body that makes the draw activity's puzzle view visible in draw mode and then refreshes
 * sticker positions by calling updateStickerPositions(false).
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigDrawActivity;

public class ConfigDrawThread extends Thread {
    public final ConfigDrawActivity activity;

    public ConfigDrawThread(ConfigDrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.puzzleView.setVisibility(View.VISIBLE);
        activity.puzzleView.setIsDrawShow(true);
        // When the current sticker's stored view width or height differs from the static GL
        // surface size, one extra position update runs before the unconditional one.
        if (activity.currentSticker.stickerModifyViewWidth != ConfigDrawActivity.glWidth
                || activity.currentSticker.stickerModifyViewHeight != ConfigDrawActivity.glHeight) {
            activity.updateStickerPositions(false);
        }
        activity.updateStickerPositions(false);
    }
}
