/*
 * Handles the remove-ads button. It either shows the host's purchase dialog or checks the latest
 * purchase and reports the outcome to the host's handler.
 */
package app.material;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import app.billing.BillingManager;
import app.billing2.PurchaseListener;
import app.billing4.ConnectionState;

import com.android.billingclient.api.Purchase;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

public class RemoveAdsClickListener implements View.OnClickListener {
  public final MembershipFragment host;

  public RemoveAdsClickListener(MembershipFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    Context context = host.context;
    // Same gate as the purchase button: with no billing connection or no billing support, the
    // purchase dialog is shown.
    if (!ConnectionState.connected || !VideoEditorApplication.isBillingSupported()) {
      MembershipFragment.showPurchaseDialog(host);
    } else {
      // The checking dialog is stored on the host, so the host's handler code can reach it once
      // the check ends.
      host.progressDialog = ProgressDialog.show(host.context, "", host.getString(R.string.remove_ads_checking));
      // The outcome reaches the host only as a message code: 0 when a purchase is returned and 1
      // on error. The purchase object itself is not passed on.
      BillingManager.getInstance().getLatestPurchase(new PurchaseListener() {
        @Override
        public void onPurchase(Purchase purchase) {
          host.mHandler.sendEmptyMessage(0);
        }

        @Override
        public void onError() {
          host.mHandler.sendEmptyMessage(1);
        }
      });
    }
  }
}
