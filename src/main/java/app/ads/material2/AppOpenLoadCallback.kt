/*
 * Receives the result of an app-open ad load: a failure is only logged, while a success stores the
 * ad and its load time on AppOpenAdFinish and hooks a paid-event listener to it.
 */
package app.ads.material2

import analytics3.DebugLog
import app.billing4.MultiCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.obsavel.ads.finish.AppOpenAdFinish
import java.util.Date

/**
 * 应用打开广告加载回调。
 */
class AppOpenLoadCallback(
    val finish: AppOpenAdFinish,
    val adUnitId: String,
) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        DebugLog.log(loadAdError.toString())
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        finish.appOpenAd = ad
        // The timestamp is in epoch milliseconds.
        finish.loadTime = Date().time
        DebugLog.log(ad.responseInfo.toString())
        ad.setOnPaidEventListener(MultiCallback(ad, adUnitId, finish))
    }
}
