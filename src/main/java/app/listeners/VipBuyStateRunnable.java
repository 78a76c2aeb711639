/*
 * Applies one of five UI updates to the VIP purchase screen, chosen by the kind code set at
 * construction. The updates highlight the normal-price option, highlight the selected-price
 * option, hide the loading spinner, or show a checking-failed or checking-succeeded toast. Any
 * kind outside 0 to 3 takes the default branch and shows the success toast. Every branch touches
 * views or shows toasts, so it has to run on the UI thread.
 */
package app.listeners;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.GoogleVipBuyActivity;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;

public final class VipBuyStateRunnable implements Runnable {
    private static final int KIND_FREE_TRIAL = 0;
    private static final int KIND_SELECT_PRICE = 1;
    private static final int KIND_LOADING_END = 2;
    private static final int KIND_CHECK_FAILED = 3;
    public final GoogleVipBuyActivity activity;
    /**
     * Fixed after construction; 0 to 3 match the constants, and any other value means the success
     * toast.
     */
    public final int kind;

    public VipBuyStateRunnable(GoogleVipBuyActivity activity, int kind) {
        this.kind = kind;
        // Each branch assigns the final activity field in the same way, so the kind only matters
        // when run is called.
        switch (kind) {
            case KIND_FREE_TRIAL:
                this.activity = activity;
                break;
            case KIND_SELECT_PRICE:
                this.activity = activity;
                break;
            case KIND_LOADING_END:
                this.activity = activity;
                break;
            case KIND_CHECK_FAILED:
                this.activity = activity;
                break;
            default:
                this.activity = activity;
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case KIND_FREE_TRIAL:
                showFreeTrialState();
                return;
            case KIND_SELECT_PRICE:
                showSelectedPriceState();
                return;
            case KIND_LOADING_END:
                hideLoading();
                return;
            case KIND_CHECK_FAILED:
                showCheckFailed();
                return;
            default:
                showCheckSucceeded();
        }
    }

    /**
     * Makes the normal-price option look selected: it gets the gradient background and white text,
     * while the select-price option is greyed out. The continue button shows the
     * string_vip_privilege_free text, and the select-price label is hidden.
     */
    private void showFreeTrialState() {
        GoogleVipBuyActivity activity = this.activity;
        TextView normalPriceTv = activity.normalPriceTv;
        normalPriceTv.setTextColor(activity.getResources().getColor(R.color.white));
        TextView selectPriceTv = activity.selectPriceTv;
        selectPriceTv.setTextColor(activity.getResources().getColor(R.color.color_vip_press));
        TextView selectPriceDesTv = activity.selectPriceDesTv;
        selectPriceDesTv.setTextColor(activity.getResources().getColor(R.color.color_vip_press));
        RelativeLayout rlSelectPrice = activity.selectPriceRL;
        rlSelectPrice.setBackground(activity.getDrawable(R.drawable.shape_vip_btn_inner_gray));
        RelativeLayout rlNormalPrice = activity.normalPriceRL;
        rlNormalPrice.setBackground(activity.getDrawable(R.drawable.shape_vip_btn_gradient));
        TextView tvVipContinue = activity.tvVipContinue;
        tvVipContinue.setText(activity.getResources().getString(R.string.string_vip_privilege_free));
        TextView tvSelectPrice = activity.tvSelectPrice;
        // 4 is View.INVISIBLE, so the label keeps its space in the layout.
        tvSelectPrice.setVisibility(4);
    }

    /**
     * The reverse of showFreeTrialState for the two price options. It changes neither the continue
     * text nor the label visibility, so those keep whatever values they already had.
     */
    private void showSelectedPriceState() {
        GoogleVipBuyActivity activity = this.activity;
        TextView normalPriceTv = activity.normalPriceTv;
        normalPriceTv.setTextColor(activity.getResources().getColor(R.color.color_vip_press));
        TextView selectPriceTv = activity.selectPriceTv;
        selectPriceTv.setTextColor(activity.getResources().getColor(R.color.white));
        TextView selectPriceDesTv = activity.selectPriceDesTv;
        selectPriceDesTv.setTextColor(Color.parseColor("#818181"));
        RelativeLayout selectRl = activity.selectPriceRL;
        selectRl.setBackground(activity.getDrawable(R.drawable.shape_vip_btn_gradient));
        RelativeLayout normalRl = activity.normalPriceRL;
        normalRl.setBackground(activity.getDrawable(R.drawable.shape_vip_btn_inner_gray));
    }

    private void hideLoading() {
        GoogleVipBuyActivity activity = this.activity;
        ProgressBar progressBar = activity.loadingProgress;
        // Null-checked, unlike the views in the two price states; 4 hides the spinner while
        // keeping its layout space.
        if (progressBar != null) progressBar.setVisibility(4);
        Logger.logError("GoogleVipBuyActivity", "loading end");
    }

    private void showCheckFailed() {
        Activity activity = this.activity;
        ToastHelper.showToastWithOptions(
                activity.getString(R.string.remove_ads_checking_failed),
                1,
                0);
    }

    private void showCheckSucceeded() {
        Activity activity = this.activity;
        ToastHelper.showToastWithOptions(
                activity.getString(R.string.remove_ads_checking_succeed),
                1,
                0);
    }

}
