/*
 * Cancels the dialog, then finishes the host activity. The context must be an Activity, or the
 * cast throws ClassCastException.
 */
package app.util3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class ExitClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final Context context;

    public ExitClickListener(Dialog dialog, Context context) {

        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View v) {

        dialog.cancel();
        ((Activity) context).finish();
    }
}
