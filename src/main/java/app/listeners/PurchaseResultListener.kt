/*
 * Handles the result of a subscription purchase on the record-finish screen; both callbacks
 * dismiss the progress dialog first. onUpdate marks the user as VIP and turns ads off. It then
 * shows the success text, hides the continue button, shows a toast, posts a refresh event and logs
 * success analytics. onComplete only logs the failure events.
 */
package app.listeners

import analytics2.AnalyticsTracker
import android.app.ProgressDialog
import android.view.View
import app.billing2.DownloadListener
import com.milelia.screenrecorder.capture.R
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal
import com.obsavel.videoeditor.activity.RecordFinishActivity
import com.obsavel.videoeditor.tool.AppPrefs
import event.RefreshEvent
import org.greenrobot.eventbus.EventBus
import app.state.ActivityUtil
import app.capture.ui.ToastHelper

class PurchaseResultListener(
    private val progressDialog: ProgressDialog,
    private val activity: RecordFinishActivity
) : DownloadListener {

    override fun onUpdate(skuProductId: String, orderId: String, purchaseTime: Long, token: String) {
        progressDialog.dismiss()
        // VIP is stored before the ads flag and before the read-back at isVip below.
        ActivityUtil.setVip(activity, true)
        AppPrefs.setAdsEnabled(activity, false)
        val message = activity.resources.getString(R.string.string_vip_privilege_success, "Mobi Recorder")
        activity.rootView.tvVipBuySuccess.text = message
        activity.rootView.tvVipBuySuccess.setVisibility(View.VISIBLE)
        activity.rootView.continueBtn.setVisibility(View.GONE)
        ToastHelper.showToastRes(R.string.string_vip_buy_success)

        val isVipNow = ActivityUtil.isVip(activity)
        // RefreshEvent is posted only if the VIP flag reads back as true.
        if (isVipNow) {
            EventBus.getDefault().post(RefreshEvent())
        }

        AnalyticsTracker.AnalyticsHolder.resolveInstance(activity)
            .logEvent("SUB_SUC", activity.TAG)
        AnalyticsTracker.AnalyticsHolder.resolveInstance(activity)
            .logEvent("录制完成_订阅成功", activity.TAG)
        EnjoyStaInternal.getInstance().eventReportNormal("SUB_SUCCESS")
    }

    /**
     * onComplete is treated purely as a failed subscription; no state is changed.
     */
    override fun onComplete() {
        progressDialog.dismiss()
        AnalyticsTracker.AnalyticsHolder.resolveInstance(activity)
            .logEvent("SUB_FAIL", activity.TAG)
        EnjoyStaInternal.getInstance().eventReportNormal("SUB_FAIL")
    }
}
