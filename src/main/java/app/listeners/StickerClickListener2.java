/*
 * A click handler on the sticker config screen that removes the drag preview when
 * needRemoveDragView is false and dismisses the emoji popup if it is showing; each step is checked
 * separately.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;

public class StickerClickListener2 implements View.OnClickListener {

    private final ConfigStickerActivity activity;

    public StickerClickListener2(ConfigStickerActivity configStickerActivity) {
        this.activity = configStickerActivity;
    }

    public void onClick(View view) {
        if (!this.activity.needRemoveDragView) {
            this.activity.removeDragPreview();
        }
        if (this.activity.emojiPopup != null && this.activity.emojiPopup.isShowing()) {
            this.activity.emojiPopup.dismiss();
        }
    }
}
