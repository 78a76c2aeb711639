/*
 * Singleton interstitial manager whose listener passes show, revenue, click and dismiss events to
 * an optional delegate, and whose ad unit id comes from resolveUnitId. The delegate is looked up
 * at each event, so assigning it after createListener has run still routes later events to it.
 */
package app.ads.delegate

import android.content.Context
import app.ad.frequency.AnalyticsEvents
import app.ad.frequency.NoOpAnalyticsEvents
import app.ad.interstitial.InterstitialAdManager

object DelegatingAdProvider : InterstitialAdManager() {
    /**
     * Declared as NoOpAnalyticsEvents rather than AnalyticsEvents, so only that class or its
     * subclasses can be assigned; while it is null, every event is dropped.
     */
    var delegate: NoOpAnalyticsEvents? = null

    override fun getName(): String {
        // Evaluates to "DelegatingAdProvider".
        return javaClass.simpleName
    }

    // from class InterstitialAdManager Begin...
    override fun createListener(): AnalyticsEvents {
        // Forwards every callback to delegate when it is set
        return object : NoOpAnalyticsEvents() {
            override fun trackAdShow(context: Context?, channelTAG: String?) {
                if (delegate != null) {         // null is ok
                    // The !! is needed because a mutable object property is not smart-cast after
                    // the check.
                    delegate!!.trackAdShow(context, channelTAG)
                }
            }

            override fun trackAdRevenue(context: Context?, channelTAG: String?, eMsg: String?) {
                if (delegate != null) {         // null is ok
                    delegate!!.trackAdRevenue(context, channelTAG, eMsg)
                }
            }

            override fun trackAdClick(context: Context?, channelTAG: String?) {
                if (delegate != null) {         // null is ok
                    delegate!!.trackAdClick(context, channelTAG)
                }
            }

            override fun trackAdDismiss(context: Context?, channelTAG: String?) {
                if (delegate != null) {         // null is ok
                    delegate!!.trackAdDismiss(context, channelTAG)
                }
            }
        }
    }
    // from class InterstitialAdManager  End ...========================

    override fun buildAdUnitId(channel: String?, key: String?): String {
        return if (channel == "ADMOB") {
            resolveUnitId(key, "YOUR_DELEGATE_AD_UNIT_ID")
        } else {
            resolveUnitId(key, "YOUR_DELEGATE_AD_UNIT_ID")
        }
    }

}
