/*
 * Reacts to a click according to VideoEditorApplication.userStatus. Status 1 logs a featured-apps
 * event, -1 shows a toast only when NetworkStateCallback reports no connection, and 0 logs an
 * event and broadcasts "action_premium_fragment" through the owner's host activity.
 */
package app.material2;

import android.content.Intent;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import analytics3.DebugLog;
import app.capture.ui.ToastHelper;
import app.util3.NetworkStateCallback;

public class PurchaseClickListener implements View.OnClickListener {
    public final GridRowCounter owner;
    public PurchaseClickListener(GridRowCounter owner) {
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        switch (VideoEditorApplication.userStatus) {
            case 1:
                DebugLog.log("UBA_HOMEPAGE_CLICK_FEATUREDAPPS");
                break;

            case -1:
                if (!NetworkStateCallback.connected) {
                    ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
                }
                break;

            case 0:
                DebugLog.log("UBA_HOMEPAGE_CLICK_BUTPRO");
                Intent pro_intent = new Intent("action_premium_fragment");
                // The broadcast goes through the activity reached via owner.host, so that chain
                // must be set before a click with status 0.
                owner.host.activity.sendBroadcast(pro_intent);
                break;
            default:
                break;
        }
    }
}
