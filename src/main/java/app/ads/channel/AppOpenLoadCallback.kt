/*
 * Receives the result of one app-open ad load for AppOpenAdManager. On failure it logs the error
 * and an analytics event. On success it stores the ad and its load time in the manager, logs the
 * response and a success event, and attaches a paid-event listener tagged with channelTag.
 */
package app.ads.channel

import analytics2.AnalyticsTracker
import analytics3.DebugLog
import app.billing4.MultiCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.obsavel.ads.handle.AppOpenAdManager
import java.util.Date

class AppOpenLoadCallback(
    private val manager: AppOpenAdManager,
    private val channelTag: String
) :
    AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        DebugLog.log(loadAdError.toString())
        AnalyticsTracker.getInstance(manager.application).logEvent(
            if (manager.isMainPagerPaused) "切换应用开屏广告加载失败" else "打开应用开屏广告加载失败",
            manager.eventParam
        )
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        super.onAdLoaded(ad)
        manager.appOpenAd = ad
        manager.loadTime = Date().time
        DebugLog.log(ad.responseInfo.toString())
        AnalyticsTracker.getInstance(manager.application).logEvent(
            if (manager.isMainPagerPaused) "切换应用开屏广告加载成功" else "打开应用开屏广告加载成功",
            manager.eventParam
        )
        ad.setOnPaidEventListener(MultiCallback(ad, channelTag, manager))
    }

}
