/*
 * Receives the result of a subscription purchase for the first-show VIP buy screen. onComplete
 * handles failure: it posts a PurchaseStateEvent on the default EventBus, logs the screen's
 * fromPage and reports SUB_FAIL. onUpdate handles success: it marks the user as VIP, turns off VIP
 * prompts, shows the success view and a toast, broadcasts a record-list refresh, and reports
 * success events tagged with the activity's typeKey.
 */
package app.listeners;

import android.content.Context;
import android.content.Intent;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.activity.BaseActivity;
import com.obsavel.videoeditor.activity.GoogleVipBuyFirstShowActivity;
import com.obsavel.videoeditor.tool.AppPrefs;
import com.obsavel.videoeditor.windowmanager.VideoCodecHelper;

import org.greenrobot.eventbus.EventBus;

import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import app.billing2.DownloadListener;
import app.capture.ui.ToastHelper;
import app.model.PurchaseStateEvent;
import app.state.ActivityUtil;

// 订阅结果监听器
public class SubscribeResultListener implements DownloadListener {
    public final GoogleVipBuyFirstShowActivity activity;

    public SubscribeResultListener(GoogleVipBuyFirstShowActivity activity) {
        this.activity = activity;
    }

    // 订阅购买失败
    @Override
    public void onComplete() {
        GoogleVipBuyFirstShowActivity activity = this.activity;
        String fromPage = activity.fromPage;
        DebugLog.log("========订阅购买失败========" + fromPage);
        EventBus.getDefault().post(new PurchaseStateEvent());
        // Analytics uses BaseActivity's static current context, not this.activity.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(BaseActivity.currentActivityContext);
        tracker.logEvent("SUB_FAIL", "GoogleVipBuyFirstShowActivity");
        EnjoyStaInternal.getInstance().eventReportNormal("SUB_FAIL");
    }

    // 订阅购买成功
    @Override
    public void onUpdate(String productId, String purchaseToken,
            final long expiryTimeMillis,
            String orderId) {
        GoogleVipBuyFirstShowActivity activity = this.activity;
        // The static current activity context may differ from this.activity. It is used for the
        // preferences, the VIP state and the broadcast.
        Context context = BaseActivity.currentActivityContext;
        DebugLog.log("========订阅购买成功========");
        // VIP is set just before isVip is read below, so the refresh broadcast depends on that
        // value having been stored.
        ActivityUtil.setVip(context, Boolean.TRUE);
        AppPrefs.setVipPromptEnabled(context, false);
        activity.showVipBuySuccess();
        ToastHelper.showToast(R.string.string_vip_buy_success);
        if (ActivityUtil.isVip(context)) {
            DebugLog.log("AD_UP_LIST_ITEM");
            context.sendBroadcast(new Intent("update_record_list"));
        }
        // Two analytics events are logged; the second carries a bundle built from the screen name
        // and typeKey.
        AnalyticsTracker.getInstance(BaseActivity.currentActivityContext)
                .logEvent("每天第一次新订阅购买", "GoogleVipBuyFirstShowActivity");
        AnalyticsTracker.getInstance(BaseActivity.currentActivityContext)
                .logBundleEvent("SUB_SUC",
                        VideoCodecHelper.buildEventBundle("GoogleVipBuyFirstShowActivity", this.activity.typeKey));
        EnjoyStaInternal.getInstance().eventReportNormal("SUB_SUCCESS");
    }
}
