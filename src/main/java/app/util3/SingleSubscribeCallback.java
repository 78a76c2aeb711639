/*
 * Receives the result of the single-subscription purchase started by SubscribeClickListener.
 * onUpdate is handled as success: it dismisses the dialog, calls DialogUtils.onSubscribeSuccess
 * and reports the success to analytics, the statistics SDK and SubscribeStatistics. onComplete is
 * handled as failure and reports that instead. productTitle and sourceId are passed through from
 * the click so that the success reports match the click reports.
 */
package app.util3;

import androidx.appcompat.app.AppCompatActivity;

import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import analytics2.AnalyticsTracker;
import app.billing2.DownloadListener;
import app.capture.ui.ResizableDialog;

public class SingleSubscribeCallback implements DownloadListener {

    public final ResizableDialog dialog;

    public final AppCompatActivity activity;

    public final String productTitle;

    public final int sourceId;

    public SingleSubscribeCallback(ResizableDialog dialog, AppCompatActivity activity, String productTitle, int sourceId) {
        this.dialog = dialog;
        this.activity = activity;
        this.productTitle = productTitle;
        this.sourceId = sourceId;
    }

    @Override
    public void onUpdate(String id, String price, long priceAmountMicros, String skuTitle) {

        // The dialog may be null; the other success steps still run.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        DialogUtils.onSubscribeSuccess(this.activity, id);
        AnalyticsTracker.getInstance(this.activity).logBundleEvent("SUB_SUC", VideoCodecHelper.buildEventBundle("单项订阅界面", productTitle));
        EnjoyStaInternal.getInstance().eventReportNormal("SUB_SUCCESS");
        // The sourceId and product title match the SUBSCRIBE_SINGLE_CLICK report made when the
        // purchase started.
        SubscribeStatistics.reportSubscribe(activity, this.sourceId, this.productTitle, "SUBSCRIBE_SINGLE_SUCCESS");
    }

    @Override
    public void onComplete() {
        // The failure text comes from the shared DialogUtils.selectedDesc, not from productTitle.
        DialogUtils.onSubscribeFailed(activity, DialogUtils.selectedDesc);
        AnalyticsTracker.getInstance(activity).logEvent("SUB_FAIL", "单项订阅界面");
        EnjoyStaInternal.getInstance().eventReportNormal("SUB_FAIL");
    }
}
