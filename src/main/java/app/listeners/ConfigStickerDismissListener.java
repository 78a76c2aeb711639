/*
 * Cleans up when the sticker emoji popup closes. It empties the image caches of the emoji panel
 * and its tab host, drops the popup reference, and re-enables the next menu item. It then removes
 * the drag preview unless needRemoveDragView is set.
 */
package app.listeners;

import android.widget.PopupWindow;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;

public class ConfigStickerDismissListener implements PopupWindow.OnDismissListener {

    public final ConfigStickerActivity activity;

    public ConfigStickerDismissListener(ConfigStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {

        if (activity.emojiPanel != null) {
            if (activity.emojiPanel.mTabHost != null && activity.emojiPanel.mTabHost.imageLoader != null) {
                activity.emojiPanel.mTabHost.imageLoader.clearAll();
            }
            if (activity.emojiPanel.imageLoader != null) {
                activity.emojiPanel.imageLoader.clearAll();
            }
        }
        activity.emojiPopup = null;

        activity.showNextMenu = true;
        // invalidateOptionsMenu makes Android prepare the options menu again, so the showNextMenu
        // change shows only after this call.
        activity.invalidateOptionsMenu();

        if (!activity.needRemoveDragView) {
            activity.removeDragPreview();
        }
    }
}
