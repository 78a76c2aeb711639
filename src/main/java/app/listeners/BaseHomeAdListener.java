/*
 * Wraps another ad listener for the home screen's splash ad. Each callback is first forwarded to
 * the wrapped listener when one was given, then shows and clicks are reported to AdManager under
 * this ad's id. A click also records the splash ad as clicked in AdManager's shared click map,
 * hides the splash content and cancels the skip countdown. It then posts a SplashAdClickEvent on
 * the default EventBus.
 */
package app.listeners;

import android.view.View;
import android.widget.RelativeLayout;

import com.enjoy.ads.AdError;
import com.obsavel.videoeditor.activity.BaseActivity;
import com.obsavel.videoeditor.activity.BaseHomeActivity;

import app.ads4.AdItem;
import app.ads4.AdListener2;
import ads.AdManager;
import androidx.collection.ArrayMap;
import event.SplashAdClickEvent;

import java.util.List;

public class BaseHomeAdListener implements AdListener2 {
    public final BaseHomeActivity activity;
    public final AdItem adInfo;
    /**
     * May be null; every callback checks it before forwarding.
     */
    public final AdListener2 listener;

    public BaseHomeAdListener(BaseHomeActivity baseHomeActivity, AdListener2 adListener, AdItem adItem) {
        this.activity = baseHomeActivity;
        this.listener = adListener;
        this.adInfo = adItem;
    }

    @Override
    public void onAdError(AdError adError) {
        AdListener2 adListener = this.listener;
        if (adListener != null) {
            adListener.onAdError(adError);
        }
    }

    @Override
    public void onAdLoaded(List<AdItem> list) {
        AdListener2 adListener = this.listener;
        if (adListener != null) {
            adListener.onAdLoaded(list);
        }
    }

    @Override
    public void onAdShown() {
        AdListener2 adListener = this.listener;
        if (adListener != null) {
            adListener.onAdShown();
        }
        // Reported with event code 1 after forwarding; adInfo must be non-null here or this call
        // throws.
        AdManager.reportAdEvent(BaseActivity.currentActivityContext, this.adInfo.adId, 1);
    }

    @Override
    public void onAdClicked() {
        AdListener2 adListener = this.listener;
        if (adListener != null) {
            adListener.onAdClicked();
        }
        // The shared map is created lazily on the first click, so the put below never hits null.
        if (AdManager.adClickStates == null) {
            AdManager.adClickStates = new ArrayMap<>();
        }
        AdManager.reportAdEvent(BaseActivity.currentActivityContext, this.adInfo.adId, 2);
        // The entry is keyed by AdManager.splashAdId, not by this ad's own id.
        AdManager.adClickStates.put(AdManager.splashAdId, Boolean.valueOf(true));
        RelativeLayout relativeLayout = this.activity.mSplashContent;
        if (relativeLayout != null) {
            relativeLayout.setVisibility(View.GONE);
        }
        this.activity.hideSystemUi();
        BaseHomeActivity baseHomeActivity = this.activity;
        // Removing the pending countdown runnable from the skip button's queue keeps it from
        // firing after the click.
        baseHomeActivity.mSkipBtn.removeCallbacks(baseHomeActivity.skipCountdownRunnable);
        org.greenrobot.eventbus.EventBus.getDefault().post(new SplashAdClickEvent());
    }
}
