/*
 * Starts the monthly subscription purchase for the month SKU when the network is connected and
 * Google Play is available. The purchase result goes to a MembershipPurchaseCallback built with
 * the same SKU. Otherwise it shows the fragment's shared connection-failure dialog through
 * MembershipFragment.showPurchaseDialog.
 */
package app.material;

import android.content.Context;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MainActivity;

import app.billing.BillingManager;
import app.util.CommonUtils;
import app.util3.NetworkStateCallback;

/**
 * @Description:  Purchase Monthly button click listener
 * <p>
 * 月支付订单监听器
 */
public class MonthPurchaseClickListener implements View.OnClickListener {

    public final MembershipFragment fragment;

    public MonthPurchaseClickListener(MembershipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final Context context = fragment.context;
        if (NetworkStateCallback.connected && VideoEditorApplication.isGooglePlayAvailable()) {
            CommonUtils.logPair("SUB_PAGE_SUBSCRIBE_MONTH_CLICK", "主订阅页面");
            // The host activity must be MainActivity, or the cast throws ClassCastException. The
            // callback is created with the same SKU string that is passed to the billing manager.
            BillingManager.getInstance().launchPurchaseFlow((MainActivity) fragment.getActivity(), "mobirecorder.month.3",
                    new MembershipPurchaseCallback(fragment, "mobirecorder.month.3"));
        } else {
            MembershipFragment.showPurchaseDialog(fragment);
        }
    }
}
