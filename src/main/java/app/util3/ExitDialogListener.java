/*
 * Confirm-exit click handler that closes the dialog and stops the shared float animation held by
 * DialogUtils. It then finishes the context, which must be an Activity, and ends the whole
 * process.
 */
package app.util3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 退出会话监听
 * <p>
 * 点击确认退出
 */
public class ExitDialogListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Context context;

    public ExitDialogListener(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        DialogUtils.floatAnimation.stop();
        ((Activity) context).finish();
        System.exit(0);
    }
}
