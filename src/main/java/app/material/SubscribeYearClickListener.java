/*
 * Handles the yearly subscription button of MembershipFragment. When the network is up and
 * purchases are available, it logs a click event and starts the billing purchase flow for a fixed
 * yearly product id, reporting the result through MembershipPurchaseCallback. In any other case it
 * asks MembershipFragment to show its purchase dialog.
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
 * Click handler for the yearly subscription button of MembershipFragment.
 */
public class SubscribeYearClickListener implements View.OnClickListener {

    public final MembershipFragment subscribeFragment;

    public SubscribeYearClickListener(MembershipFragment fragment) {
        this.subscribeFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Context context = subscribeFragment.context;
        if (NetworkStateCallback.connected && VideoEditorApplication.isPurchaseAvailable()) {
            subscribeFragment.getClass();
            Context fragmentContext = subscribeFragment.context;
            // Logs the click as an event name with a paired label before the purchase flow starts.
            CommonUtils.logPair("SUB_PAGE_SUBSCRIBE_YEAR_CLICK", "\u4e3b\u8ba2\u9605\u9875\u9762");
            MembershipFragment fragment = subscribeFragment;
            fragment.getClass();
            String productId = "mobirecorder.year.3";
            // The fragment's host is cast to MainActivity, so this listener only works while the
            // fragment sits in that activity.
            BillingManager.getInstance().launchPurchaseFlow(
                (MainActivity) fragment.getActivity(), 
                productId, 
                new MembershipPurchaseCallback(fragment, productId));
        } else {
            MembershipFragment.showPurchaseDialog(subscribeFragment);
        }
    }
}
