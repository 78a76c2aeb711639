/*
 * Retry handler. When NetworkStateCallback reports a connection, it shows the owner's loading
 * dialog, resets to page 1 with start id 0 and load type 0, and requests the categories again.
 * Offline, it only shows the network_bad toast.
 */
package app.material;

import android.content.Context;
import android.view.View;

import com.milelia.screenrecorder.capture.R;

import app.capture.ui.ToastHelper;
import app.util3.NetworkStateCallback;

public class NetworkCheckClickListener implements View.OnClickListener {
    public final MaterialSoundsCategoryFragment owner;

    public NetworkCheckClickListener(MaterialSoundsCategoryFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        Context context = owner.context;
        boolean isNet = NetworkStateCallback.connected;
        if (isNet) {
                owner.loadingDialog.show();
                owner.currentPage = 1;
                owner.nextStartId = 0;
                owner.loadType = 0;
                owner.requestCategories();
        } else {
            ToastHelper.showToastResGravity(R.string.network_bad, -1, 0);
        }
    }
}
