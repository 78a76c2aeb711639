/*
 * Handles subscription results from the play-complete dialog. On success it shows a toast, logs a
 * yearly or monthly event by product id, sets the VIP flag and closes the dialog. On failure it
 * logs the failure with the product id.
 */
package app.material;

import analytics2.AnalyticsTracker;
import app.billing2.DownloadListener;
import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;

import app.state.ActivityUtil;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.fragment.VideoPlayCompleteDialogFragment;

public class PlayEndPurchaseCallback implements DownloadListener {
  public final VideoPlayCompleteDialogFragment fragment;

  public final String productId;

  public PlayEndPurchaseCallback(VideoPlayCompleteDialogFragment fragment, String productId) {
    this.fragment = fragment;
    this.productId = productId;
  }

  @Override
  public void onUpdate(String path, String signature, long timestamp, String type) {
    ToastHelper.showToastRes(R.string.string_vip_buy_success);
    // The first argument is matched against fixed product ids: four yearly ids here and four
    // monthly ids below. Matching is exact and case-sensitive.
    boolean subYear =
        path.equals("mobirecorder.year1.3") ||
            path.equals("mobirecorder.year2.3") ||
            path.equals("mobirecorder.year3.3") ||
            path.equals("mobirecorder.year.3");
    boolean subMonth =
        path.equals("mobirecorder.month1.3") ||
            path.equals("mobirecorder.month2.3") ||
            path.equals("mobirecorder.month3.3") ||
            path.equals("mobirecorder.month.3");
    // An id in neither group logs no duration event, but every step after this still runs.
    if (subYear) {
      AnalyticsTracker.getInstance(fragment.getContext()).logEvent("SUB_SUC_PLAY_END_1YEAR", "VideoPlayCompleteDialogFragment");
    } else if (subMonth) {
      AnalyticsTracker.getInstance(fragment.getContext()).logEvent("SUB_SUC_PLAY_END_1MONTH", "VideoPlayCompleteDialogFragment");
    }
    // VIP is granted for any successful update, whatever product id was bought.
    ActivityUtil.setVip(fragment.getContext(), Boolean.TRUE);
    // Allowing state loss lets the dialog close even if the callback arrives after its state was
    // saved.
    fragment.dismissAllowingStateLoss();
    // This event is logged after the dismiss and still calls fragment.getContext(), which can be
    // null once the fragment has been detached.
    AnalyticsTracker.getInstance(fragment.getContext()).logEvent("去水印单项订阅页购买成功", "VideoPlayCompleteDialogFragment");
  }

  @Override
  public void onComplete() {
    Logger.logDebug("VideoPlayCompleteDialogFragment", "========订阅购买失败========" + productId);
    // Every failure is counted under one SUB_FAIL event, without the product id.
    AnalyticsTracker.getInstance(fragment.getContext()).logEvent("SUB_FAIL", "VideoPlayCompleteDialogFragment");
  }
}
