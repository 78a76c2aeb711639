/*
 * Singleton native ad holder that pairs a stateless analytics listener with an ad unit id from
 * resolveUnitId, and logs an event before each preload. The listener sends a fixed event name plus
 * the channel tag to AnalyticsTracker for click and close callbacks, and ignores revenue
 * callbacks.
 */
package app.ads.material

import analytics2.AnalyticsTracker
import android.content.Context
import app.ad.frequency.AnalyticsEvents
import app.ad.frequency.NoOpAnalyticsEvents
import app.ads.NativeAdHolder
import app.ads.channel.AdChannelLoader

object MaterialAdProvider : NativeAdHolder() {

    override fun getName(): String = javaClass.simpleName

    /**
     * Holds no state, so the new instance that each createListener call builds behaves like any
     * other.
     */
    class MaterialAdListener : NoOpAnalyticsEvents() {
        override fun trackAdClick(context: Context?, channelTAG: String) {
            AnalyticsTracker.getInstance(context).logEvent("AD_MATERIAL_LOADING_SUCCESS", channelTAG)
        }

        override fun trackAdClose(context: Context?, channelTAG: String) {
            AnalyticsTracker.getInstance(context).logEvent("AD_MATERIAL_SHOW_CLICK", channelTAG)
        }

        override fun trackAdRevenue(context: Context?, channelTAG: String?, eMsg: String?) {
        }
    }

    override fun createListener(): AnalyticsEvents {
        return MaterialAdListener()
    }

    override fun getAdUnitId(channel: String?, key: String?): String {
        return if (channel == "ADMOB") {
            resolveUnitId(key, "YOUR_MATERIAL_AD_UNIT_ID")
        } else {
            resolveUnitId(key, "YOUR_MATERIAL_AD_UNIT_ID")
        }
    }

    // Logs the preload event with this provider's channel tag, then runs the base preload.
    override fun preload(context: Context?, channel: String, key: String?, adConfig: AdChannelLoader?): Boolean {
        // Logged before super.preload, so it is recorded whatever the base preload returns;
        // placementId comes from NativeAdHolder.
        AnalyticsTracker.getInstance(context).logEvent("AD_MATERIAL_PRELOADING_SUCCESS", placementId)
        return super.preload(context, channel, key, adConfig)
    }
}
