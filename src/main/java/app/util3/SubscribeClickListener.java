package app.util3;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import analytics2.AnalyticsTracker;
import app.billing.BillingManager;
import app.capture.ui.ResizableDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts a purchase of the product named by text from a dialog, reporting the result through
 * SubscribeCallback.
 * Built with a subscribing flag, it starts the single-subscription purchase instead: it marks the
 * flag and billing ready and reports the click. The flow launches only when DialogUtils.selectedDesc
 * is set; otherwise a toast is shown. The product id is then only reported and is not the SKU
 * launched.
 */
public class SubscribeClickListener implements View.OnClickListener {
    public final AppCompatActivity activity;
    public final String text;
    public final Dialog dialog;
    public final AtomicBoolean subscribingFlag;
    public final ResizableDialog callback;
    public final int sourceType;

    public SubscribeClickListener(AppCompatActivity appCompatActivity, String str, Dialog dialog) {
        this.activity = appCompatActivity;
        this.text = str;
        this.dialog = dialog;
        this.subscribingFlag = null;
        this.callback = null;
        this.sourceType = 0;
    }

    public SubscribeClickListener(AtomicBoolean subscribingFlag, AppCompatActivity activity, String s, int i, ResizableDialog dismisser) {
        this.subscribingFlag = subscribingFlag;
        this.activity = activity;
        this.text = s;
        this.sourceType = i;
        this.callback = dismisser;
        this.dialog = dismisser;
    }

    @Override
    public void onClick(View view) {
        if (subscribingFlag != null) {
            onSingleSubscribeClick();
            return;
        }
        // When offline or not a Google Play build, only the connection-failure dialog is shown and
        // no click event is logged.
        if (!NetworkStateCallback.connected || !VideoEditorApplication.isGooglePlay()) {
            DialogUtils.createGoogleConnFailDialog(this.activity, true, null, null, null).show();
            return;
        }
        AnalyticsTracker.getInstance(this.activity).logEvent("NEW_DETAINMENT_CLICK", "新挽留弹框点击购买");
        // SubscribeCallback reads activity, text and dialog back from this listener.
        BillingManager.getInstance().launchPurchaseFlow(this.activity, this.text, new SubscribeCallback(this));
    }

    private void onSingleSubscribeClick() {

        AtomicBoolean flag = subscribingFlag;
        AppCompatActivity activity = this.activity;
        String productId = this.text;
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
        if(!TextUtils.isEmpty(DialogUtils.selectedDesc)) {
            BillingManager.getInstance().launchPurchaseFlow(activity, DialogUtils.selectedDesc, new SingleSubscribeCallback(dismisser, activity, productId, sourceType));
        }
        else {
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(activity, "Buy Error", 1).show();
        }
    }
}
