/*
 * Receives purchase results for the subscription offered from StartRecorderBackgroundActivity's
 * dialog. onUpdate marks the app as subscribed and reports success to two analytics services,
 * while onComplete reports only a failure event.
 */
package com.obsavel.videoeditor.windowmanager;

import analytics2.AnalyticsTracker;
import app.billing2.DownloadListener;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.VideoEditorApplication;
import app.state.ActivityUtil;

public class SubscriptionCallback implements DownloadListener {
    public final StartRecorderBackgroundActivity.DialogCallback owner;

    public SubscriptionCallback(StartRecorderBackgroundActivity.DialogCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdate(String oldPurchaseToken, String oldProductId, long invoiceResult, String msg) {
        // Stored against the application context, so the flag does not depend on the owning
        // activity still being alive.
        ActivityUtil.setSubscribed(VideoEditorApplication.getAppContext(), true);
        EnjoyStaInternal.getInstance().eventReportNormal("SUB_SUCCESS");
        AnalyticsTracker.getInstance(owner.activity).logEvent("分辨率水印激励购买成功",
                "StartRecorderBackgroundActivity");
    }

    @Override
    public void onComplete() {
        // Reaching onComplete is counted as a failure; no subscription state changes.
        EnjoyStaInternal.getInstance().eventReportNormal("SUB_FAIL");

    }
}
