/*
 * Receives the result of the purchase that SubscribeClickListener launches without a subscribing
 * flag, using its activity, dialog and product text. onUpdate is handled as success: it logs the
 * purchase, dismisses the dialog if there is one and reports success. onComplete reports failure
 * with owner.text, which is the product id that was launched.
 */
package app.util3;

import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import analytics2.AnalyticsTracker;
import app.billing2.DownloadListener;

public class SubscribeCallback implements DownloadListener {
    public final SubscribeClickListener owner;

    public SubscribeCallback(SubscribeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdate(String id, String price, long priceAmountMicros, String skuTitle) {
        // This event is logged before the dialog is dismissed and before the success handler runs.
        AnalyticsTracker.getInstance(this.owner.activity).logEvent("NEW_DETAINMENT_PURCHASE", "新挽留弹框购买成功");
        if (this.owner.dialog != null) {
            this.owner.dialog.dismiss();
        }
        DialogUtils.onSubscribeSuccess(this.owner.activity, id);
        AnalyticsTracker.getInstance(this.owner.activity).logBundleEvent("SUB_SUC", VideoCodecHelper.buildEventBundle("挽留框", "first_in"));
        EnjoyStaInternal.getInstance().eventReportNormal("SUB_SUCCESS");
    }

    @Override
    public void onComplete() {
        DialogUtils.onSubscribeFailed(this.owner.activity, this.owner.text);
        AnalyticsTracker.getInstance(this.owner.activity).logEvent("SUB_FAIL", "挽留框");
        EnjoyStaInternal.getInstance().eventReportNormal("SUB_FAIL");
    }
}
