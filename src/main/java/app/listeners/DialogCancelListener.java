/*
 * Cancel listener shared by three dialog owners. The constructor that is used sets the kind, and
 * onCancel switches on that kind to run the matching owner's close step. The target is kept as a
 * plain Object and is cast back only in the branch for its kind.
 */
package app.listeners;

import android.content.DialogInterface;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.GoogleVipBuyActivity;
import com.obsavel.videoeditor.activity.GoogleVipBuyFirstShowActivity;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import com.obsavel.videoeditor.windowmanager.StartRecorderBackgroundActivity;

import app.util3.DialogUtils;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    // Tags: 0 = GoogleVipBuyActivity, 1 = GoogleVipBuyFirstShowActivity, 2 = StartRecorderBackgroundActivity.DialogCallback

    public final int kind;
    public final Object target;

    public DialogCancelListener(GoogleVipBuyActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public DialogCancelListener(GoogleVipBuyFirstShowActivity target) {
        this.kind = 1;
        this.target = target;
    }

    /**
     * Any kind other than 0 and 1 takes the default branch, and this constructor's kind 2 relies
     * on that.
     */
    public DialogCancelListener(DialogUtils.OptionCallback callback) {
        this.kind = 2;
        this.target = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (kind) {
            case 0:
                ((GoogleVipBuyActivity) target).finish();
                break;
            case 1:
                // Passes both the activity and the cancelled dialog to the static
                // onRetainDialogClosed.
                GoogleVipBuyFirstShowActivity.onRetainDialogClosed((GoogleVipBuyFirstShowActivity) target, dialog);
                break;
            default:
                DialogUtils.OptionCallback cb = (DialogUtils.OptionCallback) target;
                // The callback has to be a StartRecorderBackgroundActivity.DialogCallback, since
                // it is cast to one to reach the outer activity.
                if (cb != null) {
                    StartRecorderBackgroundActivity.DialogCallback self = (StartRecorderBackgroundActivity.DialogCallback) cb;
                    // The small floating window is shown with the application instance before the
                    // outer activity is closed.
                    FloatWindowHelper.showSmallWindow(VideoEditorApplication.getInstance());
                    StartRecorderBackgroundActivity outer = self.activity;
                    outer.closeActivity();
                }
                break;
        }
    }
}
