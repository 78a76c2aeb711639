package app.material;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import app.billing4.ConnectionState;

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
    if (!ConnectionState.connected || !VideoEditorApplication.isBillingSupported()) {
      MembershipFragment.showPurchaseDialog(host);
    } else {
      host.progressDialog = ProgressDialog.show(host.context, "", host.getString(R.string.remove_ads_checking));
    }
  }
}
