/*
 * Singleton native ad holder like MaterialAdProvider, but with its own event names. Its stateless
 * listener logs click and close callbacks to AnalyticsTracker with the channel tag and ignores
 * revenue. Ad unit ids come from resolveUnitId with this provider's default string.
 */
package app.ads.tool

import analytics2.AnalyticsTracker
import android.content.Context
import app.ad.frequency.AnalyticsEvents
import app.ad.frequency.NoOpAnalyticsEvents
import app.ads.NativeAdHolder

object ToolAdProvider : NativeAdHolder() {

    override fun getName(): String = javaClass.simpleName

    class ToolAdListener : NoOpAnalyticsEvents() {
        override fun trackAdClick(context: Context?, channelTAG: String) {
            AnalyticsTracker.getInstance(context).logEvent("AD_TOOL_LOADING_SUCCESS", channelTAG)
        }

        override fun trackAdClose(context: Context?, channelTAG: String) {
            AnalyticsTracker.getInstance(context).logEvent("AD_TOOL_SHOW_CLICK", channelTAG)
        }

        /**
         * Unlike MaterialAdListener, this override takes non-null channelTAG and eMsg.
         */
        override fun trackAdRevenue(context: Context?, channelTAG: String, eMsg: String) {
        }
    }

    override fun createListener(): AnalyticsEvents {
        return ToolAdListener()
    }

    override fun getAdUnitId(channel: String?, key: String?): String {
        return if (channel == "ADMOB") {
            resolveUnitId(key, "YOUR_TOOL_AD_UNIT_ID")
        } else {
            resolveUnitId(key, "YOUR_TOOL_AD_UNIT_ID")
        }
    }
}
