/*
 * Provides a NativeAdHolder singleton with its name, its analytics listener and its ad unit ids.
 * The holder gets an AdVideoEventTracker from createListener. That tracker sends click and close
 * callbacks to AnalyticsTracker as Firebase events tagged with the channel, and ignores revenue
 * callbacks.
 */
package ads.admob

import android.content.Context
import analytics2.AnalyticsTracker
import app.ad.frequency.AnalyticsEvents
import app.ad.frequency.NoOpAnalyticsEvents
import app.ads.NativeAdHolder

object AdUnitConfig : NativeAdHolder() {


    class AdVideoEventTracker() : NoOpAnalyticsEvents() {
        override fun trackAdRevenue(context: Context?, adFormat: String?, id: String?) {

        }

        override fun trackAdClick(context: Context?, channelTAG: String) {
            AnalyticsTracker.AnalyticsHolder.resolveInstance(context).logEvent("AD_VIDEO_LOADING_SUCCESS", channelTAG)
        }

        override fun trackAdClose(context: Context?, channelTAG: String) {
            AnalyticsTracker.AnalyticsHolder.resolveInstance(context).logEvent("AD_VIDEO_SHOW_CLICK", channelTAG)
        }
    }

    override fun getName(): String {
        return AdUnitConfig::class.java.simpleName
    }

    override fun createListener(): AnalyticsEvents = AdVideoEventTracker()

    /**
     * Every type, null included, ends in resolveUnitId with the site and a fixed id string.
     */
    override fun getAdUnitId(type: String?, site: String?): String {
        return when (type) {
            "ADMOB"  ->  {
                resolveUnitId(site, "ca-app-pub-0000000000000000/0000000000")
            }
            else -> {
                resolveUnitId(site, "ca-app-pub-0000000000000000/0000000000")
            }
        }

    }
}
