/*
 * Handles a tap on the sticker page's material banner. It logs the tap and opens the referrer link
 * when the application says so. Otherwise it logs a subscription click when subscriptions are
 * enabled and available, or shows a connection failure dialog.
 */
package app.material;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.util.CommonUtils;
import app.util3.DialogUtils;
import app.util3.PurchaseConfig;

public class MaterialBannerClickListener implements View.OnClickListener {
    public final MaterialStickerFragment host;

    public MaterialBannerClickListener(MaterialStickerFragment fragment) { host = fragment; }

    @Override
    public void onClick(View v) {
        CommonUtils.logPair("MATERIAL_BANNER_CLICK", "sticker");
        if (VideoEditorApplication.shouldOpenWithReferrer()) {
            VideoEditorApplication.openWithReferrer(
                host.getActivity(), "utm_source%3Dmaterial_banner");
        } else {
            // Both conditions must hold; if either is false, the purchase branch below runs.
            if (PurchaseConfig.subscriptionEnabled && VideoEditorApplication.isSubscriptionAvailable()) {
                CommonUtils.logPair(
                    "SUB_PAGE_SUBSCRIBE_MONTH_CLICK",
                    "material_banner");
            } else {
                CommonUtils.logPair("PURCHASE_SHOW_INITIATE_WINDOW", "material_banner");
                // The dialog is built once and stored on the host fragment, so later taps reuse
                // it.
                if (host.dialog == null) {
                    host.dialog = DialogUtils.createGoogleConnFailDialog(host.getActivity(), true, null,
                        null, null);
                }
                host.dialog.show();
            }
        }
    }
}
