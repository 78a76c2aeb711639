package app.ads.loader

import analytics2.AnalyticsTracker
import android.content.Context
import app.ad.frequency.AnalyticsEvents
import app.ad.frequency.NoOpAnalyticsEvents
import app.ad.interstitial.InterstitialAdManager

/**
 * Interstitial of the default (fallback) channel, named by its simple class name.
 */
object DefaultAdLoader : InterstitialAdManager() {

    override fun getName(): String = javaClass.simpleName

    /** Logs load success and clicks tagged with the channel. */
    override fun createListener(): AnalyticsEvents {
        return object : NoOpAnalyticsEvents() {
            override fun trackAdClick(context: Context?, channelTAG: String) {
                AnalyticsTracker.getInstance(context).logEvent("AD_DEFAULT_LOADING_SUCCESS", channelTAG)
            }

            override fun trackAdClose(context: Context?, channelTAG: String) {
                AnalyticsTracker.getInstance(context).logEvent("AD_DEFAULT_SHOW_CLICK", channelTAG)
            }
        }
    }

    override fun buildAdUnitId(channel: String?, key: String?): String {
        return resolveUnitId(key, "YOUR_DEFAULT_AD_UNIT_ID")
    }
}
