/*
 * Handles dialog key events for ZoneCropActivity. Releasing Back, with no repeat, cancels the
 * export. The method always returns false, so every key, Back included, still goes to the dialog's
 * default handling.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obsavel.videoeditor.activity.ZoneCropActivity;

/**
 * 区域裁剪页面按键监听器。
 */
public class ZoneCropKeyListener implements DialogInterface.OnKeyListener {

    public final ZoneCropActivity activity;

    public ZoneCropKeyListener(ZoneCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_UP) {
            ZoneCropActivity.cancelExport(activity);
        }
        return false;
    }
}
