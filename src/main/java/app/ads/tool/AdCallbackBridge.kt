/*
 * Passes Google Mobile Ads AdListener events to the adCallback of an AdChannelLoader, tagged with
 * the stored context and channel string. Events map as follows: load goes to trackAdClick, load
 * failure to trackAdRevenue with the error message, click to trackAdClose, close to trackAdDismiss
 * and impression to trackAdShow. It also handles the owner's view: a load attaches a paid-event
 * listener to it, and a failure clears it.
 */
package app.ads.tool

import android.content.Context
import app.ads.channel.AdChannelLoader
import app.premium.ActionDispatcher
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.LoadAdError

class AdCallbackBridge(
    private val owner: AdViewHolder,
    private val adConfig: AdChannelLoader?,
    private val context: Context?,
    private val channelTing: String?
) : AdListener() {

    override fun onAdLoaded() {
        super.onAdLoaded()
        if (adConfig != null && adConfig!!.adCallback != null) {
            adConfig!!.adCallback!!.trackAdClick(context, channelTing)
        }
        val adView1: BaseAdView? = owner.adView
        // Skipped when owner holds no view; ActionDispatcher gets the holder, not the view itself.
        adView1?.setOnPaidEventListener(ActionDispatcher(owner, context))
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        owner.adView = null
        if (adConfig != null && adConfig!!.adCallback != null) {
            adConfig!!.adCallback!!.trackAdRevenue(context, channelTing, adError.message)
        }
    }

    /**
     * No adCallback method is called for this event.
     */
    override fun onAdOpened() {
        super.onAdOpened()
    }

    override fun onAdClicked() {
        super.onAdClicked()
        if (adConfig != null && adConfig!!.adCallback != null) {
            adConfig!!.adCallback!!.trackAdClose(context, channelTing)
        }
    }

    override fun onAdClosed() {
        super.onAdClosed()
        if (adConfig != null && adConfig!!.adCallback != null) {
            adConfig!!.adCallback!!.trackAdDismiss(context, channelTing)
        }
    }

    override fun onAdImpression() {
        super.onAdImpression()
        if (adConfig != null && adConfig!!.adCallback != null) {
            adConfig!!.adCallback!!.trackAdShow(context, channelTing)
        }
    }
}
