/*
 * Handles a tap on the effects material banner and picks one of three paths. It opens the store
 * with a referrer when the app says to redirect there. It starts a subscription purchase when
 * subscriptions are enabled and billing is supported. Otherwise it shows a connection-failure
 * dialog.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialFxActivity;

import app.billing.BillingManager;
import app.util.CommonUtils;
import app.util3.PurchaseConfig;
import app.util3.DialogUtils;

public class MaterialBannerClickListener implements View.OnClickListener {
    public final MaterialFxActivity activity;

    public MaterialBannerClickListener(MaterialFxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.logPair("MATERIAL_BANNER_CLICK", "fx");
        if (VideoEditorApplication.shouldRedirectToStore()) {
            String refer = "utm_source%3Dmaterial_banner";
            // The referrer is passed in URL-encoded form, with %3D for '='.
            VideoEditorApplication.openStoreWithReferrer(activity.activity, refer);
        } else if (PurchaseConfig.subscriptionEnabled && VideoEditorApplication.isBillingSupported()) {
            // 内购功能已开启
            CommonUtils.logPair("SUB_PAGE_SUBSCRIBE_MONTH_CLICK", "material_banner");
            // Starts a purchase of the fixed product id. The result goes to a MaterialPayCallback
            // bound to this activity.
            BillingManager.getInstance().launchPurchaseFlow(activity, "mobirecorder.month.3",
                    new MaterialPayCallback(activity)
            );
        } else {
            // 内购功能还未开启
            CommonUtils.logPair("PURCHASE_SHOW_INITIATE_WINDOW", "material_banner");
            // The failure dialog is built once and stored on the activity, so later taps reuse it.
            if (activity.dialog == null) {
                activity.dialog = DialogUtils.createGoogleConnFailDialog(activity.activity, true, null, null, null);
            }
            activity.dialog.show();
        }
    }

}
