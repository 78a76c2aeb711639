/*
 * Handles a click on the music material banner and logs an analytics event on each path. It does
 * one of three things: sends the user to the store, shows a connection-failure dialog, or starts a
 * monthly subscription purchase through BillingManager. A purchase reports its outcome to
 * MaterialMusicPurchaseCallback.
 */
package app.listeners;

import android.view.View;

import app.billing.BillingManager;
import app.util.CommonUtils;
import app.util3.DialogUtils;
import app.util3.NetworkStateCallback;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialMusicActivity;

public class MaterialBannerClickListener2 implements View.OnClickListener {

    private final MaterialMusicActivity activity;

    public MaterialBannerClickListener2(MaterialMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.logPair("MATERIAL_BANNER_CLICK", "music");
        // The store redirect takes priority over the other two paths whenever
        // shouldRedirectToStore returns true.
        if (VideoEditorApplication.shouldRedirectToStore()) {
            VideoEditorApplication.redirectToStore(activity.activity, "utm_source%3Dmaterial_banner");
        } else if (!NetworkStateCallback.connected || !VideoEditorApplication.isBillingSupported()) {
            // This path runs when the device is offline or billing is unsupported; either
            // condition alone is enough.
            CommonUtils.logPair("PURCHASE_SHOW_INITIATE_WINDOW", "material_banner");
            // The failure dialog is built only once and kept on the activity, so later clicks show
            // the same instance again.
            if (activity.dialog == null) {
                activity.dialog = DialogUtils.createGoogleConnFailDialog(activity.activity, true, null, null, null);
            }
            activity.dialog.show();
        } else {
            CommonUtils.logPair("SUB_PAGE_SUBSCRIBE_MONTH_CLICK", "material_banner");
            BillingManager.getInstance().launchPurchaseFlow(activity, "mobirecorder.month.3",
                    new MaterialMusicPurchaseCallback(activity, "mobirecorder.month.3"));
        }
    }
}
