/*
 * Click listener that closes the dialog given to its constructor whenever the view it is attached
 * to is clicked.
 */
package app.util3;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭dialog事件
 */
public class DialogDismissListener2 implements View.OnClickListener {
    private final Dialog dialog;

    public DialogDismissListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
