/*
 * Click handler for the floating window's remove-watermark option. When enabled and given a
 * target, it starts either a subscription purchase or the VIP purchase screen for the callback's
 * activity. It then logs an analytics event, shows the small floating window and closes the
 * activity.
 */
package app.util3;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.windowmanager.FloatWindowHelper;
import com.obsavel.videoeditor.windowmanager.StartRecorderBackgroundActivity;
import com.obsavel.videoeditor.windowmanager.SubscriptionCallback;

import analytics2.AnalyticsTracker;
import app.billing.BillingManager;
import app.export2.UserPrefs;
import app.util.EditorUtils;

public final class WatermarkClickListener implements View.OnClickListener {
    public final boolean enabled;
    public final DialogUtils.OptionCallback target;

    @Override
    public final void onClick(View view) {
        boolean enabled = this.enabled;
        DialogUtils.OptionCallback target = this.target;
        // A false enabled flag or a null target makes the click do nothing.
        if (enabled && target != null) {
            String selectedText = DialogUtils.selectedDesc;
            // The target must be a StartRecorderBackgroundActivity.DialogCallback. Any other
            // OptionCallback implementation throws ClassCastException here.
            StartRecorderBackgroundActivity.DialogCallback callback =
                    (StartRecorderBackgroundActivity.DialogCallback) target;
            // Status 1 starts the billing flow with the option text held in
            // DialogUtils.selectedDesc. Any other status opens the VIP screen with source
            // "float_watermark".
            if (UserPrefs.getSubscribeUpgradeStatus(callback.activity) == 1) {
                BillingManager.getInstance().launchPurchaseFlow(
                        callback.activity,
                        selectedText,
                        new SubscriptionCallback(callback));
            } else {
                EditorUtils.startVipBuyActivity(callback.activity, "float_watermark", 0);
            }
            AnalyticsTracker.getInstance(callback.activity).logEvent(
                    "FLOAT_CLICK_NOWATERMARK",
                    "StartRecorderBackgroundActivity");
            // These steps run after either purchase path is started.
            FloatWindowHelper.showSmallWindow(VideoEditorApplication.getInstance());
            callback.activity.closeActivity();
        }
    }

    public WatermarkClickListener(boolean z, DialogUtils.OptionCallback optionCallback) {
        this.enabled = z;
        this.target = optionCallback;
    }
}
