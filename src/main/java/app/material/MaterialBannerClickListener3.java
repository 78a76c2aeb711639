/*
 * Handles taps on the theme fragment's material banner by logging the click and then taking one of
 * three routes. Lite builds open the store listing with a banner source tag. When the network is
 * down or Google Play is unavailable, the fragment's connection-failure dialog is shown. Otherwise
 * only the month-subscribe click event is logged.
 */
package app.material;

import android.content.Context;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.util.CommonUtils;
import app.util3.DialogUtils;
import app.util3.NetworkStateCallback;

/**
 * @Description: Material banner click listener
 * 素材横幅点击监听
 */
public class MaterialBannerClickListener3 implements View.OnClickListener {

    public final MaterialThemeFragment2 fragment;

    public MaterialBannerClickListener3(MaterialThemeFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        final Context context = fragment.context;
        CommonUtils.logPair("MATERIAL_BANNER_CLICK", "theme");

        if (VideoEditorApplication.isLiteBuild()) {
            VideoEditorApplication.openProInStore(fragment.getActivity(), "utm_source%3Dmaterial_banner");
            return;
        }

        if (!NetworkStateCallback.connected || !VideoEditorApplication.isGooglePlayAvailable()) {
            CommonUtils.logPair("PURCHASE_SHOW_INITIATE_WINDOW", "material_banner");
            // The dialog is created on first need and kept on the fragment, so repeated taps reuse
            // one instance.
            if (fragment.dialog == null) {
                fragment.dialog = DialogUtils.createGoogleConnFailDialog(fragment.getActivity(), true, null, null, null);
            }
            fragment.dialog.show();
            return;
        }

        // On the connected path this listener only records the event; no purchase flow is started
        // from here.
        CommonUtils.logPair("SUB_PAGE_SUBSCRIBE_MONTH_CLICK", "material_banner");
    }
}
