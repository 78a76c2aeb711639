/*
 * Wires a GoogleVipBuyActivity to the views of its inflated layout, in the style of ButterKnife
 * generated bindings. The constructor looks up each view by resource id, casts it into the
 * matching activity field, and sends clicks on seven views to the activity's single
 * onViewClicked(View) handler. Those seven clickable views are also kept in this object's own
 * fields so that unbind can later detach their listeners. unbind clears the activity's view fields
 * and the listeners, and it may be called only once per binding.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.AutoScrollRecyclerView;
import com.obsavel.videoeditor.view.RobotoMediumTextView;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

/**
 * Holds the bound activity plus the clickable views, since unbind needs both to undo what the
 * constructor set up.
 */
public final class GoogleVipBuyActivity_ViewBinding implements Unbinder {
  /**
   * A non-null value means the binding is live; unbind sets it to null and uses that to reject a
   * second call.
   */
  public GoogleVipBuyActivity target;

  /**
   * Kept only so unbind can remove the click listener; the activity's own field for this view is
   * cleared separately.
   */
  public View normalPriceRLView;

  public View selectPriceRLView;

  public View cancelSubscription2View;

  public View cancelSubscriptionView;

  public View vipBuyContinueView;

  public View vipBackView;

  public View restoreView;

  /**
   * Each clickable view follows the same steps: find it as required, cast it into the activity
   * field if one exists, store it here, and attach a debounced listener that forwards to
   * target.onViewClicked.
   */
  public GoogleVipBuyActivity_ViewBinding(final GoogleVipBuyActivity target, View source) {
    this.target = target;

    View view;
    // Views without click handling are fetched with plain findViewById rather than
    // findRequiredView, and then cast into the declared field type.
    target.vipBuyTipsTv = Utils.castView(source.findViewById(R.id.vipBuyTipsTv), R.id.vipBuyTipsTv, "field 'vipBuyTipsTv'", TextView.class);
    // The description string names the handler that needs this view, and the library reports it if
    // the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.normalPriceRL, "method 'onViewClicked'");
    target.normalPriceRL = Utils.castView(view, R.id.normalPriceRL, "field 'normalPriceRL'", RelativeLayout.class);
    normalPriceRLView = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so a
    // fast double tap reaches onViewClicked once. The anonymous class captures target, which is
    // why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectPriceRL, "method 'onViewClicked'");
    target.selectPriceRL = Utils.castView(view, R.id.selectPriceRL, "field 'selectPriceRL'", RelativeLayout.class);
    selectPriceRLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These lookups have no listener, so the activity receives the field values and nothing
    // further is tracked here.
    target.rlVipBottom = Utils.castView(source.findViewById(R.id.rl_vip_bottom), R.id.rl_vip_bottom, "field 'rlVipBottom'", RelativeLayout.class);
    target.tvVipBuySuccess = Utils.castView(source.findViewById(R.id.tv_vip_buy_success), R.id.tv_vip_buy_success, "field 'tvVipBuySuccess'", RobotoRegularTextView.class);
    target.llVipBuySuccess = Utils.castView(source.findViewById(R.id.ll_vip_buy_success), R.id.ll_vip_buy_success, "field 'llVipBuySuccess'", LinearLayout.class);
    target.ivVipBuyMonth = Utils.castView(source.findViewById(R.id.iv_vip_buy_weekOrMonth), R.id.iv_vip_buy_weekOrMonth, "field 'ivVipBuyMonth'", ImageView.class);
    target.ivVipBuyYear = Utils.castView(source.findViewById(R.id.iv_vip_buy_monthOrYear), R.id.iv_vip_buy_monthOrYear, "field 'ivVipBuyYear'", ImageView.class);
    target.selectPriceTv = Utils.castView(source.findViewById(R.id.selectPriceTv), R.id.selectPriceTv, "field 'selectPriceTv'", RobotoMediumTextView.class);
    target.selectPriceDesTv = Utils.castView(source.findViewById(R.id.selectPriceDesTv), R.id.selectPriceDesTv, "field 'selectPriceDesTv'", RobotoMediumTextView.class);
    target.normalPriceTv = Utils.castView(source.findViewById(R.id.normalPriceTv), R.id.normalPriceTv, "field 'normalPriceTv'", RobotoMediumTextView.class);
    target.autoScrollRCV = Utils.castView(source.findViewById(R.id.autoScrollRCV), R.id.autoScrollRCV, "field 'autoScrollRCV'", AutoScrollRecyclerView.class);
    target.tvVipContinue = Utils.castView(source.findViewById(R.id.tv_vip_continue), R.id.tv_vip_continue, "field 'tvVipContinue'", TextView.class);
    target.tvSelectPrice = Utils.castView(source.findViewById(R.id.tvSelectPrice), R.id.tvSelectPrice, "field 'tvSelectPrice'", TextView.class);
    target.loadingProgress = Utils.castView(source.findViewById(R.id.loadingProgress), R.id.loadingProgress, "field 'loadingProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel_subscription_2, "method 'onViewClicked'");
    target.tvCancelSubscription2 = Utils.castView(view, R.id.tv_cancel_subscription_2, "field 'tvCancelSubscription2'", TextView.class);
    cancelSubscription2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_subscription, "method 'onViewClicked'");
    target.tvCancelSubscription = Utils.castView(view, R.id.tv_cancel_subscription, "field 'tvCancelSubscription'", TextView.class);
    cancelSubscriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vip_buy_continue, "method 'onViewClicked'");
    target.rlVipBuyContinue = Utils.castView(view, R.id.rl_vip_buy_continue, "field 'rlVipBuyContinue'", RelativeLayout.class);
    vipBuyContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back button and the restore link have no activity field; they exist in this binding only
    // as click sources for onViewClicked.
    view = Utils.findRequiredView(source, R.id.iv_vip_back, "method 'onViewClicked'");
    vipBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_restore, "method 'onViewClicked'");
    restoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is read into a local before being nulled, so the clearing below still reaches the
    // activity. A second unbind finds null and throws IllegalStateException.
    GoogleVipBuyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields the constructor assigned on the activity are reset here, which excludes the back
    // and restore views.
    target.vipBuyTipsTv = null;
    target.normalPriceRL = null;
    target.selectPriceRL = null;
    target.rlVipBottom = null;
    target.tvVipBuySuccess = null;
    target.llVipBuySuccess = null;
    target.ivVipBuyMonth = null;
    target.ivVipBuyYear = null;
    target.selectPriceTv = null;
    target.selectPriceDesTv = null;
    target.normalPriceTv = null;
    target.autoScrollRCV = null;
    target.tvVipContinue = null;
    target.tvSelectPrice = null;
    target.loadingProgress = null;
    target.tvCancelSubscription2 = null;
    target.tvCancelSubscription = null;
    target.rlVipBuyContinue = null;

    // Removing each listener drops the view's reference to the captured activity, so a view that
    // outlives the activity does not keep it reachable. The local field is nulled as well.
    normalPriceRLView.setOnClickListener(null);
    normalPriceRLView = null;
    selectPriceRLView.setOnClickListener(null);
    selectPriceRLView = null;
    cancelSubscription2View.setOnClickListener(null);
    cancelSubscription2View = null;
    cancelSubscriptionView.setOnClickListener(null);
    cancelSubscriptionView = null;
    vipBuyContinueView.setOnClickListener(null);
    vipBuyContinueView = null;
    vipBackView.setOnClickListener(null);
    vipBackView = null;
    // The restore view is cleared last, and this binding then holds no views or activity.
    restoreView.setOnClickListener(null);
    restoreView = null;
  }
}
