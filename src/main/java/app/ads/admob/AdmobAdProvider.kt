/*
 * Singleton interstitial manager that gives the base InterstitialAdManager a listener and an ad
 * unit id. Its listener passes show, revenue and dismiss events on to listener3. listener3 is read
 * at each event, so a value set after the listener is created still receives later events.
 */
package app.ads.admob

import android.content.Context
import app.ad.frequency.AnalyticsEvents
import app.ad.frequency.NoOpAnalyticsEvents
import app.ad.interstitial.InterstitialAdManager

object AdmobAdProvider : InterstitialAdManager() {
    /**
     * One field for the whole singleton, shared by every listener that createListener returns;
     * while it is null, events are dropped.
     */
    var listener3: AnalyticsEvents? = null

    override fun getName(): String {
        // Evaluates to "AdmobAdProvider" for this object.
        return javaClass.simpleName
    }

    // from class InterstitialAdManager Begin...
    override fun createListener(): AnalyticsEvents {
        // Forwards callbacks to listener3 when it is set
        return object : NoOpAnalyticsEvents() {
            override fun trackAdShow(context: Context?, channelTAG: String?) {
                if (listener3 != null) {         // null is ok
                    // A mutable object property cannot be smart-cast after the null check, hence
                    // the !!.
                    listener3!!.trackAdShow(context, channelTAG)
                }
            }

            override fun trackAdRevenue(context: Context?, channelTAG: String?, eMsg: String?) {
                if (listener3 != null) {         // null is ok
                    listener3!!.trackAdRevenue(context, channelTAG, eMsg)
                }
                StringBuilder("admob播放加载成功:")
                        .append(adUnitId)
            }

            override fun trackAdClick(context: Context?, channelTAG: String?) {
                StringBuilder("admob播放加载成功:").append(adUnitId)
            }

            override fun trackAdDismiss(context: Context?, channelTAG: String?) {
                if (listener3 != null) {         // null is ok
                    listener3!!.trackAdDismiss(context, channelTAG)
                }
            }
        }
    }
    // from class InterstitialAdManager  End ...========================

    override fun buildAdUnitId(channel: String?, key: String?): String {
        // A null channel fails the string comparison and takes the else branch.
        return if (channel == "ADMOB") {
            resolveUnitId(key, "YOUR_ADMOB_AD_UNIT_ID")
        } else {
            resolveUnitId(key, "YOUR_ADMOB_AD_UNIT_ID")
        }
    }
}
