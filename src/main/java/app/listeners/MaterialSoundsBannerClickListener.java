/*
 * Routes a click on the sound banner by account state. Premium users go to the store page,
 * subscribed users with subscriptions enabled start the monthly purchase flow, and everyone else
 * sees a dialog. Each branch logs its event first.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialSoundsActivity;

import app.billing.BillingManager;
import app.util.CommonUtils;
import app.util3.DialogUtils;
import app.util3.PurchaseConfig;

public class MaterialSoundsBannerClickListener implements View.OnClickListener {

    public final MaterialSoundsActivity activity;

    public MaterialSoundsBannerClickListener(MaterialSoundsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.logPair("MATERIAL_BANNER_CLICK", "sound");

        if (VideoEditorApplication.isPremiumUnlocked()) {
            VideoEditorApplication.openStorePage(activity.hostActivity,
                    "utm_source%3Dmaterial_banner");
        } else if (PurchaseConfig.subscriptionEnabled && VideoEditorApplication.isSubscribedUser()) {
            CommonUtils.logPair("SUB_PAGE_SUBSCRIBE_MONTH_CLICK",
                    "material_banner");
            // The same product id goes to the purchase flow and to the result listener, so both
            // refer to one product.
            BillingManager.getInstance().launchPurchaseFlow(activity, "mobirecorder.month.3",
                    new MaterialSoundsPurchaseListener(activity, "mobirecorder.month.3"));
        } else {
            CommonUtils.logPair("PURCHASE_SHOW_INITIATE_WINDOW",
                    "material_banner");
            // The dialog is built once and kept on the activity; later clicks show the same
            // instance.
            if (activity.dialog == null) {
                activity.dialog = DialogUtils.createGoogleConnFailDialog(activity.hostActivity, true,
                        null, null, null);
            }
            activity.dialog.show();
        }
    }
}
