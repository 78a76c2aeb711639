package app.util3;

import android.app.Dialog;
import android.view.View;

public class DialogDismissStopListener implements View.OnClickListener {
    public final Dialog dialog;
    public final View.OnClickListener listener;

    public DialogDismissStopListener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Dismisses, stops the shared DialogUtils.floatAnimation, then forwards the click. Unlike
        // DialogDismissThenListener, the listener must be non-null here.
        dialog.dismiss();
        DialogUtils.floatAnimation.stop();
        listener.onClick(view);
    }
}
