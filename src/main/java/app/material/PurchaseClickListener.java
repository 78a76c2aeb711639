/*
 * Handles the main purchase button on the membership page.
 */
package app.material;

import android.content.Context;
import android.view.View;

import app.util.CommonUtils;

import app.billing4.ConnectionState;

import com.obsavel.videoeditor.VideoEditorApplication;

public class PurchaseClickListener implements View.OnClickListener {
  public final MembershipFragment host;

  public PurchaseClickListener(MembershipFragment host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    Context context = host.context;
    // With no billing connection, or no billing support, the host's purchase dialog is shown.
    // Otherwise this listener only logs the click event and starts nothing else.
    if (!ConnectionState.connected || !VideoEditorApplication.isBillingSupported()) {
      MembershipFragment.showPurchaseDialog(host);
    } else {
      CommonUtils.logPair("SUB_PAGE_PURCHASE_CLICK", "主订阅页面");
    }
  }
}
