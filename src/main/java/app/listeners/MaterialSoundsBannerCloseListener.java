/*
 * Click handler for the sounds screen's banner close button: it logs a MATERIAL_BANNER_CLOSE pair
 * tagged "sound" and then hides the ad banner layout.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import com.obsavel.videoeditor.activity.MaterialSoundsActivity;

import app.util.CommonUtils;

public class MaterialSoundsBannerCloseListener implements View.OnClickListener {
    public final MaterialSoundsActivity activity;

    public MaterialSoundsBannerCloseListener(MaterialSoundsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Activity host = activity.hostActivity;
        CommonUtils.logPair("MATERIAL_BANNER_CLOSE", "sound");
        activity.adBannerLayout.setVisibility(View.GONE);
    }
}
