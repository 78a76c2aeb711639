/*
 * Close-button listener that only dismisses the dialog it was given; the constructor's activity
 * argument is not kept.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.obsavel.videoeditor.activity.MaterialMusicActivity;

public class MaterialMusicDismissListener2 implements View.OnClickListener {
    private final Dialog dialog;

    /**
     * 关闭按钮
     */


    public MaterialMusicDismissListener2(MaterialMusicActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
