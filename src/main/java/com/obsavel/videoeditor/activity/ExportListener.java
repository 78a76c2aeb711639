package com.obsavel.videoeditor.activity;

import android.view.View;

/** The export screen's side of the ad rotation shown while an export runs: shows the next ad view. */
public interface ExportListener {

    void onScrollAdView(View adView);
}
