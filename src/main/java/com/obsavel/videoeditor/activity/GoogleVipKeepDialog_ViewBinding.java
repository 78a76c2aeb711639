/*
 * Connects GoogleVipKeepDialog to its inflated views by id, casting each view to its field's
 * declared type. It also wires the close icon and the buy row to onViewClicked through debouncing
 * listeners. unbind reverses this by clearing the fields and detaching both listeners, and it may
 * run only once. findRequiredView fails when an id is absent, so both layouts the activity can
 * load must contain every id used here.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import cn.iwgang.countdownview.CountdownView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.RobotoMediumTextView;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GoogleVipKeepDialog_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind, and a null value marks the binding as already cleared.
     */
    public GoogleVipKeepDialog target;

    /**
     * The two clickable views are kept so unbind can remove their listeners.
     */
    public View closeView;
    public View buyYearView;

    /**
     * The view passed in is the window's decor view from ButterKnife.bind, so lookups search the
     * whole activity content.
     */
    public GoogleVipKeepDialog_ViewBinding(GoogleVipKeepDialog target, View view) {
        this.target = target;
        // Each field is filled by a required lookup followed by a checked cast. The description
        // string names the field in the error raised for a missing or wrongly typed view.
        target.cdvVipKeepTime = Utils.castView(Utils.findRequiredView(view, R.id.cdv_vip_keep_time, "field 'cdvVipKeepTime'"), R.id.cdv_vip_keep_time, "field 'cdvVipKeepTime'", CountdownView.class);
        target.llVipKeep = Utils.castView(Utils.findRequiredView(view, R.id.ll_vip_keep, "field 'llVipKeep'"), R.id.ll_vip_keep, "field 'llVipKeep'", RelativeLayout.class);
        target.rlVipKeep = Utils.castView(Utils.findRequiredView(view, R.id.rl_vip_keep, "field 'rlVipKeep'"), R.id.rl_vip_keep, "field 'rlVipKeep'", RelativeLayout.class);
        target.rlVip1080 = Utils.castView(Utils.findRequiredView(view, R.id.rl_vip_1080, "field 'rlVip1080'"), R.id.rl_vip_1080, "field 'rlVip1080'", RelativeLayout.class);
        target.rlVipNoWater = Utils.castView(Utils.findRequiredView(view, R.id.rl_vip_no_water, "field 'rlVipNoWater'"), R.id.rl_vip_no_water, "field 'rlVipNoWater'", RelativeLayout.class);
        target.rlVipNoAds = Utils.castView(Utils.findRequiredView(view, R.id.rl_vip_no_ads, "field 'rlVipNoAds'"), R.id.rl_vip_no_ads, "field 'rlVipNoAds'", RelativeLayout.class);
        target.rlVipTrim = Utils.castView(Utils.findRequiredView(view, R.id.rl_vip_trim, "field 'rlVipTrim'"), R.id.rl_vip_trim, "field 'rlVipTrim'", RelativeLayout.class);
        target.rlVipProMaterials = Utils.castView(Utils.findRequiredView(view, R.id.rl_vip_pro_materials, "field 'rlVipProMaterials'"), R.id.rl_vip_pro_materials, "field 'rlVipProMaterials'", RelativeLayout.class);
        target.rlVipMore = Utils.castView(Utils.findRequiredView(view, R.id.rl_vip_more, "field 'rlVipMore'"), R.id.rl_vip_more, "field 'rlVipMore'", RelativeLayout.class);
        target.llVipKeepIc = Utils.castView(Utils.findRequiredView(view, R.id.ll_vip_keep_ic, "field 'llVipKeepIc'"), R.id.ll_vip_keep_ic, "field 'llVipKeepIc'", LinearLayout.class);
        target.llVipKeepIc2 = Utils.castView(Utils.findRequiredView(view, R.id.ll_vip_keep_ic2, "field 'llVipKeepIc2'"), R.id.ll_vip_keep_ic2, "field 'llVipKeepIc2'", LinearLayout.class);
        // The description names both the field and the click method, because this view also gets a
        // listener.
        View view2 = Utils.findRequiredView(view, R.id.iv_vip_keep_close, "field 'ivVipKeepClose' and method 'onViewClicked'");
        target.ivVipKeepClose = Utils.castView(view2, R.id.iv_vip_keep_close, "field 'ivVipKeepClose'", ImageView.class);
        this.closeView = view2;
        // DebouncingOnClickListener ignores further clicks until its re-enable runs on the main
        // thread, so a quick double tap calls onViewClicked once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        target.ivVip1080 = Utils.castView(Utils.findRequiredView(view, R.id.iv_vip_1080, "field 'ivVip1080'"), R.id.iv_vip_1080, "field 'ivVip1080'", ImageView.class);
        target.tvVipKeep1080 = Utils.castView(Utils.findRequiredView(view, R.id.tv_vip_keep_1080, "field 'tvVipKeep1080'"), R.id.tv_vip_keep_1080, "field 'tvVipKeep1080'", RobotoMediumTextView.class);
        target.ivVipNoWater = Utils.castView(Utils.findRequiredView(view, R.id.iv_vip_no_water, "field 'ivVipNoWater'"), R.id.iv_vip_no_water, "field 'ivVipNoWater'", ImageView.class);
        target.tvVipKeepWater = Utils.castView(Utils.findRequiredView(view, R.id.tv_vip_keep_water, "field 'tvVipKeepWater'"), R.id.tv_vip_keep_water, "field 'tvVipKeepWater'", RobotoMediumTextView.class);
        target.ivVipNoAds = Utils.castView(Utils.findRequiredView(view, R.id.iv_vip_no_ads, "field 'ivVipNoAds'"), R.id.iv_vip_no_ads, "field 'ivVipNoAds'", ImageView.class);
        target.tvVipKeepAds = Utils.castView(Utils.findRequiredView(view, R.id.tv_vip_keep_ads, "field 'tvVipKeepAds'"), R.id.tv_vip_keep_ads, "field 'tvVipKeepAds'", RobotoMediumTextView.class);
        target.ivVipTrim = Utils.castView(Utils.findRequiredView(view, R.id.iv_vip_trim, "field 'ivVipTrim'"), R.id.iv_vip_trim, "field 'ivVipTrim'", ImageView.class);
        target.tvVipKeepTrim = Utils.castView(Utils.findRequiredView(view, R.id.tv_vip_keep_trim, "field 'tvVipKeepTrim'"), R.id.tv_vip_keep_trim, "field 'tvVipKeepTrim'", RobotoMediumTextView.class);
        target.ivVipProMaterials = Utils.castView(Utils.findRequiredView(view, R.id.iv_vip_pro_materials, "field 'ivVipProMaterials'"), R.id.iv_vip_pro_materials, "field 'ivVipProMaterials'", ImageView.class);
        target.tvVipKeepMaterials = Utils.castView(Utils.findRequiredView(view, R.id.tv_vip_keep_materials, "field 'tvVipKeepMaterials'"), R.id.tv_vip_keep_materials, "field 'tvVipKeepMaterials'", RobotoMediumTextView.class);
        target.ivVipMore = Utils.castView(Utils.findRequiredView(view, R.id.iv_vip_more, "field 'ivVipMore'"), R.id.iv_vip_more, "field 'ivVipMore'", ImageView.class);
        target.tvVipKeepMore = Utils.castView(Utils.findRequiredView(view, R.id.tv_vip_keep_more, "field 'tvVipKeepMore'"), R.id.tv_vip_keep_more, "field 'tvVipKeepMore'", RobotoMediumTextView.class);
        target.tvVipKeepTimeTitle = Utils.castView(Utils.findRequiredView(view, R.id.tv_vip_keep_time_title, "field 'tvVipKeepTimeTitle'"), R.id.tv_vip_keep_time_title, "field 'tvVipKeepTimeTitle'", RobotoRegularTextView.class);
        target.tvVipText = Utils.castView(Utils.findRequiredView(view, R.id.tv_vip_text, "field 'tvVipText'"), R.id.tv_vip_text, "field 'tvVipText'", RobotoMediumTextView.class);
        target.ivVipHomeBanner = Utils.castView(Utils.findRequiredView(view, R.id.iv_vip_home_banner, "field 'ivVipHomeBanner'"), R.id.iv_vip_home_banner, "field 'ivVipHomeBanner'", ImageView.class);
        // The id selectPriceRL binds to the field rlVipBuyYear, which is the view that starts the
        // purchase in onViewClicked.
        View view3 = Utils.findRequiredView(view, R.id.selectPriceRL, "field 'rlVipBuyYear' and method 'onViewClicked'");
        target.rlVipBuyYear = Utils.castView(view3, R.id.selectPriceRL, "field 'rlVipBuyYear'", RelativeLayout.class);
        this.buyYearView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds target null and throws instead of clearing anything twice.
        GoogleVipKeepDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first so that the binding itself no longer holds the activity.
        this.target = null;
        // Each view field is nulled so the activity keeps no references to its views after
        // unbinding.
        target.cdvVipKeepTime = null;
        target.llVipKeep = null;
        target.rlVipKeep = null;
        target.rlVip1080 = null;
        target.rlVipNoWater = null;
        target.rlVipNoAds = null;
        target.rlVipTrim = null;
        target.rlVipProMaterials = null;
        target.rlVipMore = null;
        target.llVipKeepIc = null;
        target.llVipKeepIc2 = null;
        target.ivVipKeepClose = null;
        target.ivVip1080 = null;
        target.tvVipKeep1080 = null;
        target.ivVipNoWater = null;
        target.tvVipKeepWater = null;
        target.ivVipNoAds = null;
        target.tvVipKeepAds = null;
        target.ivVipTrim = null;
        target.tvVipKeepTrim = null;
        target.ivVipProMaterials = null;
        target.tvVipKeepMaterials = null;
        target.ivVipMore = null;
        target.tvVipKeepMore = null;
        target.tvVipKeepTimeTitle = null;
        target.tvVipText = null;
        target.ivVipHomeBanner = null;
        target.rlVipBuyYear = null;
        // The listeners capture the activity, so detaching them stops the views from referencing
        // it.
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.buyYearView.setOnClickListener(null);
        this.buyYearView = null;
    }
}
