/*
 * Sizes eight views of the VIP dialog after layout: it reads llVipKeepIc's measured width and sets
 * each supplied LayoutParams height to a third of it before applying it to its view. The listener
 * removes itself first, so it runs only once.
 */
package app.listeners;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.obsavel.videoeditor.activity.GoogleVipKeepDialog;

import app.capture.ui.Logger;

public class VipLayoutHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final GoogleVipKeepDialog dialog;
    public final ViewGroup.LayoutParams keepIc2Params;
    public final ViewGroup.LayoutParams keepIcParams;
    public final ViewGroup.LayoutParams moreParams;
    public final ViewGroup.LayoutParams noAdsParams;
    public final ViewGroup.LayoutParams noWaterParams;
    public final ViewGroup.LayoutParams proMaterialsParams;
    public final ViewGroup.LayoutParams trimParams;
    public final ViewGroup.LayoutParams vip1080Params;

    public VipLayoutHeightListener(GoogleVipKeepDialog dialog, ViewGroup.LayoutParams vip1080Params, ViewGroup.LayoutParams noWaterParams, ViewGroup.LayoutParams noAdsParams, ViewGroup.LayoutParams trimParams, ViewGroup.LayoutParams proMaterialsParams, ViewGroup.LayoutParams moreParams, ViewGroup.LayoutParams keepIcParams, ViewGroup.LayoutParams keepIc2Params) {
        this.dialog = dialog;
        this.vip1080Params = vip1080Params;
        this.noWaterParams = noWaterParams;
        this.noAdsParams = noAdsParams;
        this.trimParams = trimParams;
        this.proMaterialsParams = proMaterialsParams;
        this.moreParams = moreParams;
        this.keepIcParams = keepIcParams;
        this.keepIc2Params = keepIc2Params;
    }

    @Override
    public void onGlobalLayout() {
        // Removal has to come before setLayoutParams, since each call asks for a new layout, and a
        // listener still registered would run again on every pass.
        this.dialog.llVipKeepIc.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Every row uses llVipKeepIc's width: 900 px gives 300 px rows, and integer division drops
        // the remainder, so 1000 px gives 333.
        int width = this.dialog.llVipKeepIc.getWidth();
        Logger.logError("GoogleVipKeepDialog", "params1==" + width);
        this.vip1080Params.height = width / 3;
        this.dialog.rlVip1080.setLayoutParams(this.vip1080Params);
        this.noWaterParams.height = width / 3;
        this.dialog.rlVipNoWater.setLayoutParams(this.noWaterParams);
        this.noAdsParams.height = width / 3;
        this.dialog.rlVipNoAds.setLayoutParams(this.noAdsParams);
        this.trimParams.height = width / 3;
        this.dialog.rlVipTrim.setLayoutParams(this.trimParams);
        this.proMaterialsParams.height = width / 3;
        this.dialog.rlVipProMaterials.setLayoutParams(this.proMaterialsParams);
        this.moreParams.height = width / 3;
        this.dialog.rlVipMore.setLayoutParams(this.moreParams);
        this.keepIcParams.height = width / 3;
        // llVipKeepIc gets a new height as well; only heights are changed, so its width stays as
        // measured.
        this.dialog.llVipKeepIc.setLayoutParams(this.keepIcParams);
        this.keepIc2Params.height = width / 3;
        this.dialog.llVipKeepIc2.setLayoutParams(this.keepIc2Params);
    }
}
