/*
 * Closes the ad banner on MaterialFxActivity: it logs a MATERIAL_BANNER_CLOSE event with "fx",
 * then hides the banner view with GONE so it no longer takes layout space.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import com.obsavel.videoeditor.activity.MaterialFxActivity;

import app.util.CommonUtils;

public class MaterialBannerCloseListener implements View.OnClickListener {

    public final MaterialFxActivity activity;

    public MaterialBannerCloseListener(MaterialFxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Activity context = activity.activity;
        CommonUtils.logPair("MATERIAL_BANNER_CLOSE", "fx");
        activity.adBannerView.setVisibility(View.GONE);
    }
}
