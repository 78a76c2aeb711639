/*
 * Click handler that logs a fixed key and value through CommonUtils.logPair, then hides the
 * fragment's ad banner layout with GONE so it no longer takes up space.
 */
package app.material;

import android.view.View;

import app.util.CommonUtils;

public class BannerHideClickListener implements View.OnClickListener {
    public final MaterialThemeFragment fragment;
    public BannerHideClickListener(
            MaterialThemeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.logPair("MATERIAL_BANNER_SHOW","textStyle");
        fragment.adBannerLayout.setVisibility(View.GONE);
    }
}
