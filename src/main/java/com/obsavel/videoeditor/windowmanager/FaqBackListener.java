/*
 * Click listener that treats a click on any view it is attached to as a back press on the held
 * FAQActivity.
 */
package com.obsavel.videoeditor.windowmanager;

import android.view.View;

public class FaqBackListener implements View.OnClickListener {

    public final FAQActivity activity;

    public FaqBackListener(FAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
