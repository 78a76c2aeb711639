/*
 * Result callback for loading the GIF activity's site list. Both outcomes post work to the
 * activity's play handler, hide the loading bar, and show the empty view when the adapter is
 * missing or has no items. Success also hands the list to the adapter in reversed order, and
 * failure shows the message as a long toast. Nothing runs once the activity is finishing or has no
 * handler.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.obsavel.videoeditor.activity.ConfigGifActivity;

import app.capture.ui.ToastHelper;
import app.material.update.ResultCallback;

import java.util.Collections;

public class GifConfigCallback implements ResultCallback {
    private final ConfigGifActivity activity;


    public GifConfigCallback(ConfigGifActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onFailed(final String message) {
        if (!activity.isFinishing() && activity.playHandler != null) {
            // Posting runs the view updates on the handler's looper thread, whichever thread
            // reports the result.
            activity.playHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.loadingBar.setVisibility(View.GONE);
                    if (activity.recentAdapter == null || activity.recentAdapter.getItemCount() == 0) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        activity.emptyView.setVisibility(View.GONE);
                    }
                    ToastHelper.showToastWithOptions(message, -1, Toast.LENGTH_LONG);
                }
            });
        }

    }


    @Override
    public void onSuccess(Object result) {
        if (!activity.isFinishing() && activity.playHandler != null) {
            activity.playHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.loadingBar.setVisibility(View.GONE);
                    if (activity.siteInfoList != null && activity.recentAdapter != null) {
                        // The adapter gets the same list object that is then reversed in place, so
                        // it shows the reversed order: [a, b, c] appears as c, b, a.
                        activity.recentAdapter.sites = activity.siteInfoList;
                        Collections.reverse(activity.siteInfoList);
                        activity.recentAdapter.notifyDataSetChanged();
                    }
                    if (activity.recentAdapter == null || activity.recentAdapter.getItemCount() == 0) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        activity.emptyView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
