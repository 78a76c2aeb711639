/*
 * Logs a banner event and hides the host fragment's ad banner layout when its close control is
 * tapped; nothing here shows it again.
 */
package app.material;

import android.view.View;

import app.util.CommonUtils;

public class MaterialBannerCloseListener implements View.OnClickListener {
    public final MaterialStickerFragment host;
    public MaterialBannerCloseListener(MaterialStickerFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.logPair("MATERIAL_BANNER_SHOW", "sticker");
        host.adBannerLayout.setVisibility(View.GONE);
    }
}
