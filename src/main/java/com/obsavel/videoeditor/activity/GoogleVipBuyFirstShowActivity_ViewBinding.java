/*
 * Binds the offer page's views to its fields and routes back-icon clicks to onViewClicked. unbind
 * nulls every field and removes that click listener, and it may run only once, since a second call
 * finds the target already cleared and throws.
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

public class GoogleVipBuyFirstShowActivity_ViewBinding implements Unbinder {
  public GoogleVipBuyFirstShowActivity target;

  /**
   * The back view is kept here so that unbind can remove its click listener after the target's
   * fields are nulled.
   */
  public View ivVipBackView;

  public GoogleVipBuyFirstShowActivity_ViewBinding(final GoogleVipBuyFirstShowActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_vip_back, "field 'ivVipBack' and method 'onViewClicked'");
    target.ivVipBack = Utils.castView(view, R.id.iv_vip_back, "field 'ivVipBack'", ImageView.class);
    ivVipBackView = view;
    // DebouncingOnClickListener drops a second tap that arrives before the first has been handled,
    // so onViewClicked does not run twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Every view is required, so a layout missing any of these ids or holding the wrong view type
    // fails at bind time rather than later in the activity.
    target.itemListLinearLayout = Utils.castView(Utils.findRequiredView(source, R.id.itemListLinearLayout, "field 'itemListLinearLayout'"), R.id.itemListLinearLayout, "field 'itemListLinearLayout'", LinearLayout.class);
    target.autoScrollRCV = Utils.castView(Utils.findRequiredView(source, R.id.autoScrollRCV, "field 'autoScrollRCV'"), R.id.autoScrollRCV, "field 'autoScrollRCV'", AutoScrollRecyclerView.class);
    target.selectPriceDesTv = Utils.castView(Utils.findRequiredView(source, R.id.selectPriceDesTv, "field 'selectPriceDesTv'"), R.id.selectPriceDesTv, "field 'selectPriceDesTv'", RobotoMediumTextView.class);
    target.loadingProgress = Utils.castView(Utils.findRequiredView(source, R.id.loadingProgress, "field 'loadingProgress'"), R.id.loadingProgress, "field 'loadingProgress'", ProgressBar.class);
    target.continueBtn = Utils.castView(Utils.findRequiredView(source, R.id.continueBtn, "field 'continueBtn'"), R.id.continueBtn, "field 'continueBtn'", TextView.class);
    target.rlContinue = Utils.castView(Utils.findRequiredView(source, R.id.rl_continue, "field 'rlContinue'"), R.id.rl_continue, "field 'rlContinue'", RelativeLayout.class);
    target.tvDiscount = Utils.castView(Utils.findRequiredView(source, R.id.tv_discount, "field 'tvDiscount'"), R.id.tv_discount, "field 'tvDiscount'", TextView.class);
    target.vipBuyTipsTv = Utils.castView(Utils.findRequiredView(source, R.id.vipBuyTipsTv, "field 'vipBuyTipsTv'"), R.id.vipBuyTipsTv, "field 'vipBuyTipsTv'", TextView.class);
    target.tvVipBuySuccess = Utils.castView(Utils.findRequiredView(source, R.id.tv_vip_buy_success, "field 'tvVipBuySuccess'"), R.id.tv_vip_buy_success, "field 'tvVipBuySuccess'", TextView.class);
    target.btnLayout = Utils.castView(Utils.findRequiredView(source, R.id.btnLayout, "field 'btnLayout'"), R.id.btnLayout, "field 'btnLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GoogleVipBuyFirstShowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before its fields, so a repeated unbind fails at the check above
    // instead of touching a half-cleared activity.
    this.target = null;

    target.ivVipBack = null;
    target.itemListLinearLayout = null;
    target.autoScrollRCV = null;
    target.selectPriceDesTv = null;
    target.loadingProgress = null;
    target.continueBtn = null;
    target.rlContinue = null;
    target.tvDiscount = null;
    target.vipBuyTipsTv = null;
    target.tvVipBuySuccess = null;
    target.btnLayout = null;

    // Removing the listener drops the anonymous listener's hold on the target activity.
    ivVipBackView.setOnClickListener(null);
    ivVipBackView = null;
  }
}
