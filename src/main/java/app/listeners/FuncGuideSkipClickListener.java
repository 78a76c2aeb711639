/*
 * Click listener for the guide's skip button: it logs a skip event and finishes the guide
 * activity.
 */
package app.listeners;

import android.view.View;

import com.obsavel.videoeditor.activity.FuncGuideActivity;

import analytics3.DebugLog;

public class FuncGuideSkipClickListener implements View.OnClickListener {
    private final FuncGuideActivity activity;


    public FuncGuideSkipClickListener(FuncGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DebugLog.log("GUIDE_CLICK_SKIP");
        activity.finish();
    }
}
