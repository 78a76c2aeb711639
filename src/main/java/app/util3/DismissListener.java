/*
 * Logs an analytics pair with a fixed close-event key and the stored page key each time the dialog
 * it is attached to is dismissed.
 */
package app.util3;

import android.content.Context;
import android.content.DialogInterface;

import app.util.CommonUtils;

public class DismissListener implements DialogInterface.OnDismissListener {

    public final String pageKey;

    public DismissListener(final Context context, final String pageKey) {
        this.pageKey = pageKey;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        CommonUtils.logPair("ADS_PAGE_DIALOG_CLOSE", pageKey);
    }

}
