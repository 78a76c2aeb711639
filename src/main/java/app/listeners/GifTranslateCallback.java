/*
 * Takes the result of a translation request made for a GIF search. On success it parses the
 * result's string as JSON into GifTranslateResult, uses the first translation's dst text as the
 * new search keyword, resets paging to page 1 and calls searchGiphy. When parsing or reading
 * fails, the search still runs from page 1, with the keyword unchanged. On failure no search
 * starts; the flow layout container is only made visible.
 */
package app.listeners;

import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.obsavel.videoeditor.activity.GifSearchActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.gsonentity.GifTranslateResult;

import app.capture.ui.Logger;
import app.material.update.ResultCallback;

public class GifTranslateCallback implements ResultCallback {
    public final GifSearchActivity activity;

    public GifTranslateCallback(GifSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        Logger.logDebug("GifSearchActivity", "TranslatePath ==" + result.toString());
        try {
            GifTranslateResult translateResult =
                    new Gson().fromJson(result.toString(), GifTranslateResult.class);
            GifTranslateResult.TransResultBean translationCandidate =
                    translateResult.getTrans_result().get(0);
            activity.searchKeyword = translationCandidate.getDst();
            activity.pageIndex = 1;
            int cpuArchVersion = Tools.cpuArchVersion;
            activity.searchGiphy();
        } catch (Exception error) {
            error.printStackTrace();
            activity.pageIndex = 1;
            activity.searchGiphy();
        }
    }

    @Override
    public void onFailed(String error) {
        activity.pageIndex = 1;
        LinearLayout layout = activity.flowLayoutContainer;
        if (layout != null) {
            Runnable showRunnable = new Runnable() {
                public void run() {
                    activity.flowLayoutContainer.setVisibility(View.VISIBLE);
                }
            };
            // Posted to the layout's queue so the visibility change runs on the UI thread.
            layout.post(showRunnable);
        }
    }
}
