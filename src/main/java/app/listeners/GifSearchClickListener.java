/*
 * Handles a click on one hot tag: it shows that tag as a toast, puts it in the search box, and
 * starts a search through GifSearchActivity.requestTranslatedSearch.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.GifSearchActivity;

import app.capture.ui.ToastHelper;

public class GifSearchClickListener implements View.OnClickListener {

    public final GifSearchActivity activity;
    /**
     * The index into activity.hotTags must be in range, or the click throws
     * ArrayIndexOutOfBoundsException.
     */
    public final int index;

    public GifSearchClickListener(final GifSearchActivity activity,
                                    final int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        ToastHelper.showText(activity.hotTags[index]);
        activity.searchEditText.setText(activity.hotTags[index]);
        GifSearchActivity.requestTranslatedSearch(activity);
    }
}
