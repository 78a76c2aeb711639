package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ExitOnBackKeyListener implements DialogInterface.OnKeyListener {
    public final Context context;

    public ExitOnBackKeyListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts only on the first back-key event and ignores repeats. context must be an Activity
        // before the process exits.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return false;
        }
        dialog.dismiss();
        DialogUtils.floatAnimation.stop();
        ((Activity) context).finish();
        System.exit(0);
        return true;
    }
}
