/*
 * Close tap for the theme fragment's ad banner: logs an event, then hides the banner layout.
 */
package app.material;

import android.content.Context;
import android.view.View;

import app.util.CommonUtils;

/**
 * @Description:  Material banner close listener
 * 关闭横幅监听
 */
public class MaterialBannerCloseListener2 implements View.OnClickListener {

    public final MaterialThemeFragment2 fragment;

    public MaterialBannerCloseListener2(MaterialThemeFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final Context context = fragment.context;
        CommonUtils.logPair("MATERIAL_BANNER_SHOW", "theme");
        // GONE rather than INVISIBLE, so the banner stops taking layout space.
        fragment.adBannerLayout.setVisibility(View.GONE);
    }
}
