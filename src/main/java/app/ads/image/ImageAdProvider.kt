/*
 * Supplies image ads through NativeAdHolder with a listener that turns two callbacks into
 * analytics events: trackAdClick logs AD_IMAGE_LOADING_SUCCESS and trackAdClose logs
 * AD_IMAGE_SHOW_CLICK. trackAdRevenue is overridden to do nothing.
 */
package app.ads.image

import analytics2.AnalyticsTracker
import android.content.Context
import app.ad.frequency.AnalyticsEvents
import app.ad.frequency.NoOpAnalyticsEvents
import app.ads.NativeAdHolder

object ImageAdProvider : NativeAdHolder() {

    override fun createListener(): AnalyticsEvents = ImageAdListener()

    /**
     * Every channel, null included, maps to the same placeholder through resolveUnitId.
     */
    override fun getAdUnitId(channel: String?, packageName: String?): String {
        return when (channel) {
            "ADMOB" -> resolveUnitId(packageName, "YOUR_ADMOB_IMAGE_UNIT_ID")
            else -> resolveUnitId(packageName, "YOUR_ADMOB_IMAGE_UNIT_ID")
        }
    }

    override fun getName(): String {
        return javaClass.simpleName
    }

    class ImageAdListener : NoOpAnalyticsEvents() {

        override fun trackAdClick(context: Context?, tag: String) {
            AnalyticsTracker.getInstance(context).logEvent("AD_IMAGE_LOADING_SUCCESS", tag)
        }

        override fun trackAdClose(context: Context?, tag: String) {
            AnalyticsTracker.getInstance(context).logEvent("AD_IMAGE_SHOW_CLICK", tag)
        }

        override fun trackAdRevenue(context: Context?, tag: String, reason: String?) {
            // no-op
        }
    }
}
