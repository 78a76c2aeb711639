/*
 * Shows the outcome of an ad-removal check as a toast, using strings from the owning settings
 * fragment. Because it is a Runnable, it can be handed to whichever handler or executor should
 * show it.
 */
package app.editor.listeners;

import app.capture.ui.ToastHelper;
import com.milelia.screenrecorder.capture.R;
import com.dravelor.recorder.editor.SettingFragment;

public final class CheckResultToastRunnable implements Runnable  {
    public final SettingFragment owner;
    public final int resultCode;

    @Override
    public final void run() {
        // Only resultCode 0 counts as failure; any other value, whether 1, -1 or anything else,
        // shows the success text.
        switch (resultCode) {
            case 0: {
                ToastHelper.showToastWithOptions(
                        owner.getString(R.string.remove_ads_checking_failed),
                        1,
                        0
                );
                break;
            }
            default: {
                ToastHelper.showToastWithOptions(
                        owner.getString(R.string.remove_ads_checking_succeed),
                        1,
                        0
                );
            }
        }
    }

    public CheckResultToastRunnable(SettingFragment owner, int resultCode) {
        this.resultCode = resultCode;
        this.owner = owner;
    }
}
