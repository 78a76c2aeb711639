/*
 * Handles clicks on the material banner by logging a click event and then taking one of three
 * paths. A market redirect opens the store with a banner campaign tag. A connected network with
 * billing available only logs a subscribe click. Otherwise the listener logs a purchase-window
 * event and shows a connection-failure dialog.
 */
package app.material;

import android.content.Context;
import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.util.CommonUtils;
import app.util3.DialogUtils;
import app.util3.NetworkStateCallback;

/**
 * Banner点击监听器
 */
public class MaterialBannerClickListener2 implements View.OnClickListener {
	public final MaterialThemeFragment materialFragment;

	/**
	 * 构造广告条监听器
	 *
	 * @param materialFragment 素材Fragment
	 */
	public MaterialBannerClickListener2(MaterialThemeFragment materialFragment) {
		this.materialFragment = materialFragment;
	}

	@Override
	public void onClick(View v) {
		Context context = materialFragment.context;
		CommonUtils.logPair("MATERIAL_BANNER_CLICK", "textStyle");
		if (VideoEditorApplication.shouldRedirectToMarket()) {
			VideoEditorApplication.openMarket(materialFragment.getActivity(), "utm_source%3Dmaterial_banner");
		} else if (NetworkStateCallback.connected && VideoEditorApplication.isBillingAvailable()) {
			materialFragment.getActivity();
			CommonUtils.logPair("SUB_PAGE_SUBSCRIBE_MONTH_CLICK", "material_banner");
		} else {
			materialFragment.getActivity();
			CommonUtils.logPair("PURCHASE_SHOW_INITIATE_WINDOW", "material_banner");
			// The dialog is created once and kept on the fragment, so later clicks reuse and show
			// the same instance.
			if (materialFragment.dialog == null) {
				materialFragment.dialog = DialogUtils.createGoogleConnFailDialog(materialFragment.getActivity(), true, null,
						null, null);
			}
			materialFragment.dialog.show();
		}
	}
}
