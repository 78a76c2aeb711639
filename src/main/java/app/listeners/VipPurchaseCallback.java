/*
 * Reacts to the outcome of a subscription purchase started from the keep dialog. onComplete takes
 * the failure path: a debug log, an error toast and two failure events. onUpdate takes the success
 * path. It marks the user as VIP, closes the shared DialogUtils dialog and broadcasts a
 * record-list refresh. It then logs a return-on-investment event and finishes the dialog screen.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;

import analytics2.AnalyticsTracker;
import app.billing.BillingManager;
import app.billing2.DownloadListener;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.export2.UserPrefs;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.videoeditor.activity.GoogleVipKeepDialog;
import app.util3.DialogUtils;
import app.state.ActivityUtil;

public class VipPurchaseCallback implements DownloadListener {
    public final GoogleVipKeepDialog dialog;
    public final String message;

    public VipPurchaseCallback(GoogleVipKeepDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onComplete() {
        // Subscription purchase failed
        Logger.logDebug("GoogleVipKeepDialog", "========\u8ba2\u9605\u8d2d\u4e70\u5931\u8d25========" + message);
        ToastHelper.showMessage("Google Play init failed,please try it again", 1, 0);
        // Both failure reports use the name SUB_FAIL, once to the tracker with a fixed label and
        // once to the statistics service.
        AnalyticsTracker.getInstance(dialog.context).logEvent("SUB_FAIL", "\u633d\u7559\u6846");
        EnjoyStaInternal.getInstance().eventReportNormal("SUB_FAIL");
    }

    @Override
    public void onUpdate(String task, String tag, long count, String error) {
        // Subscription purchase succeeded
        Logger.logDebug("GoogleVipKeepDialog", "========\u8ba2\u9605\u8d2d\u4e70\u6210\u529f========");
        ToastHelper.showToast(R.string.string_vip_buy_success);
        ActivityUtil.setVip(dialog.context, Boolean.TRUE);
        // The static dialog reference is cleared even when the dialog is already hidden, so later
        // readers find no stale dialog.
        Dialog shownDialog = DialogUtils.currentDialog;
        if (shownDialog != null) {
            if (shownDialog.isShowing()) {
                DialogUtils.currentDialog.dismiss();
            }
            DialogUtils.currentDialog = null;
        }
        // The flag is read back right after setVip, so the broadcast depends on what the stored
        // value now returns.
        if (ActivityUtil.isVip(dialog.context)) {
            Logger.logDebug("GoogleVipKeepDialog", "AD_UP_LIST_ITEM");
            Intent intent = new Intent("update_record_list");
            dialog.context.sendBroadcast(intent);
        }
        AnalyticsTracker.getInstance(dialog.context).logEvent("SUB_SUC", "\u633d\u7559\u6846");
        // Two flags pick one of four ROI events. For example, a free trial by a non-organic user
        // logs ROI_FREETRAIL_PROMOTION, and a paid purchase by an organic user logs
        // ROI_PAYOK_ORGANIC.
        if (BillingManager.getInstance().isFreeTrial) {
            if (UserPrefs.isUserNoneOrganic(dialog)) {
                AnalyticsTracker.getInstance(dialog).logLongEvent("ROI_FREETRAIL_PROMOTION", 0L);
            } else {
                AnalyticsTracker.getInstance(dialog).logLongEvent("ROI_FREETRAIL_ORGANIC", 0L);
            }
        } else if (UserPrefs.isUserNoneOrganic(dialog)) {
            AnalyticsTracker.getInstance(dialog).logLongEvent("ROI_PAYOK_PROMOTION", 0L);
        } else {
            AnalyticsTracker.getInstance(dialog).logLongEvent("ROI_PAYOK_ORGANIC", 0L);
        }
        EnjoyStaInternal.getInstance().eventReportNormal("SUB_SUCCESS");
        dialog.finish();
    }
}
