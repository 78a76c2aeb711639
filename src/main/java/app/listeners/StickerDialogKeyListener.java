/*
 * Key listener that dismisses the sticker dialog on any key event, down or up. It returns false,
 * so the event is not consumed and normal key dispatch continues.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ConfigStickerActivity;

public class StickerDialogKeyListener implements DialogInterface.OnKeyListener {
    public StickerDialogKeyListener(ConfigStickerActivity configStickerActivity) {
    }

    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        dialogInterface.dismiss();
        return false;
    }
}
