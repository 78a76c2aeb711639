package app.util3;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import analytics2.AnalyticsTracker;
import app.billing.BillingManager;
import app.capture.ui.ResizableDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the single-subscription purchase. It marks the flag and billing ready and reports the
 * click. The flow launches only when DialogUtils.singleSkuId is set; otherwise a toast is shown.
 * productId is only reported and is not the SKU launched.
 */
public final class SubscribeClickListener implements View.OnClickListener {

    public final AtomicBoolean subscribingFlag;
    public final AppCompatActivity activity;
    public final ResizableDialog callback;
    public final String productId;
    public final int sourceType;

    public SubscribeClickListener(AtomicBoolean subscribingFlag, AppCompatActivity activity, String s, int i, ResizableDialog dismisser) {
        this.subscribingFlag = subscribingFlag;
        this.activity = activity;
        this.productId = s;
        this.sourceType = i;
        this.callback = dismisser;
    }

    @Override
    public final void onClick(View v) {

        AtomicBoolean flag = subscribingFlag;
        AppCompatActivity activity = this.activity;
        String productId = this.productId;
        int sourceType = this.sourceType;
        ResizableDialog dismisser = callback;
        BillingManager billing = BillingManager.getInstance();
        // These are set before the reports and the SKU check, so they stay set even when no
        // purchase flow starts.
        billing.ready = true;
        flag.set(true);
        AnalyticsTracker.getInstance(activity).logBundleEvent("SUB_CLICK", VideoCodecHelper.buildEventBundle("\u5355\u9879\u8ba2\u9605\u754c\u9762", productId));
        EnjoyStaInternal.getInstance().eventReportNormal("SUB_CLICK");
        SubscribeStatistics.reportSubscribe(activity, sourceType, productId, "SUBSCRIBE_SINGLE_CLICK");
        if(!TextUtils.isEmpty(DialogUtils.singleSkuId)) {
            BillingManager.getInstance().launchPurchaseFlow(activity, DialogUtils.singleSkuId, new SingleSubscribeCallback(dismisser, activity, productId, sourceType));
        }
        else {
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity, "Buy Error", 1).show();
        }
    }
}
