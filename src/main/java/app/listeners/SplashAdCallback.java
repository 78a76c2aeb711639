/*
 * Serves the splash screen as two callbacks. apply initializes the Mobile Ads SDK and returns its
 * Integer argument unchanged. onSplashResult loads ads from stored state: an app-open ad manager
 * is created, kept in the application's static field and loaded when PersonalizeCheck allows it. A
 * separate finish ad is loaded when the stored record-done status equals 1.
 */
package app.listeners;

import com.google.android.gms.ads.MobileAds;
import com.obsavel.ads.finish.AppOpenAdFinish;
import com.obsavel.ads.handle.AppOpenAdManager;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.RecorderSplashActivity;

import analytics3.DebugLog;
import app.callbacks.Callback;
import app.callbacks.Callback2;
import app.state.PersonalizeCheck;
import app.state.RecordingState;

public final class SplashAdCallback implements Callback2, Callback {
    public final RecorderSplashActivity activity;

    public SplashAdCallback(RecorderSplashActivity activity, int i) {
        this.activity = activity;
    }

    @Override
    public void onSplashResult(Object obj) {
        final RecorderSplashActivity activity = this.activity;
        // An argument that is not an Integer throws ClassCastException here.
        final Integer result = (Integer) obj;
        boolean shOp = PersonalizeCheck.shouldShowOpenAd(activity);
        DebugLog.log("shOp:" + shOp);
        // A missing key reads as 0, so the finish ad loads only when the status was stored as
        // exactly 1.
        int shOs = RecordingState.getInt(activity, "record_done_open_ad_status", 0);
        boolean showFinishAd = shOs == 1;
        if (shOp) {
            AppOpenAdManager appOpenAdManager = new AppOpenAdManager(activity.getApplication());
            // Stored in the static field before loadAd starts, so code reading that field sees
            // this manager while it loads.
            VideoEditorApplication.appOpenAdManager = appOpenAdManager;
            appOpenAdManager.loadAd(activity.getApplication());
        }
        if (showFinishAd) {
            new AppOpenAdFinish(activity.getApplication()).loadAd(activity);
        }
    }

    @Override
    public Object apply(Object obj) {
        final RecorderSplashActivity activity = this.activity;
        final Integer value = (Integer) obj;
        MobileAds.initialize(activity, AdInitializationListener.INSTANCE);
        return value;
    }
}
