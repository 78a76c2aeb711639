/*
 * Reacts to the result of a membership purchase by showing a success toast on update or logging a
 * failure entry with the product id.
 */
package app.material;

import app.billing2.DownloadListener;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;

import com.milelia.screenrecorder.capture.R;

public class MembershipPurchaseCallback implements DownloadListener {
    public final String productId;

    public MembershipPurchaseCallback(MembershipFragment fragment, String productId) {
        this.productId = productId;
    }

    @Override
    public void onUpdate(String path, String signature, long timestamp, String type) {
        // None of the update arguments is read; every update counts as a successful purchase.
        ToastHelper.showToastRes(R.string.string_vip_buy_success);
    }

    @Override
    public void onComplete() {
        // Logs a purchase-failed message that ends with the stored product id; the user sees no
        // toast here.
        Logger.logDebug("GoogleMembershipFragment", "========订阅购买失败========" + productId);
    }
}
