/*
 * Tracks full-screen display of an app-open ad on the shared AppOpenAdFinish. Showing the ad sets
 * the global isAdShowing flag. Dismissal clears the flag, drops the spent ad and starts the next
 * load. A failure to show is only logged.
 */
package app.ads.material2

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.obsavel.ads.finish.AppOpenAdFinish
import analytics3.DebugLog

/**
 * 应用打开全屏内容回调。
 */
class AppOpenContentCallback(
    val finish: AppOpenAdFinish,
    init: Boolean,
) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        finish.appOpenAd = null
        AppOpenAdFinish.isAdShowing = false
        finish.loadAd(finish.application)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        DebugLog.log(adError.toString())
    }

    override fun onAdShowedFullScreenContent() {
        AppOpenAdFinish.isAdShowing = true
    }
}
