/*
 * Forwards item selections from an AdapterView to the NamedSpinner's own itemSelectedListener,
 * passing the NamedSpinner instead of the AdapterView; clearing a selection is ignored.
 */
package com.obsavel.videoeditor.windowmanager;

import android.view.View;
import android.widget.AdapterView;

public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final NamedSpinner spinner;

    public SpinnerSelectionListener(NamedSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The listener is read on each selection, so one set after construction still receives
        // events; while it is null, selections are dropped.
        if (spinner.itemSelectedListener != null) {
            spinner.itemSelectedListener.onItemSelected(spinner, position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
