/*
 * Relays AdView listener events to callbacks.adCallback under channelTag: click goes to
 * trackAdClose, close to trackAdDismiss, failure to trackAdRevenue, impression to trackAdShow and
 * load to trackAdClick. On failure it also clears holder.adView.
 */
package app.ads.image

import android.content.Context
import app.ads.channel.AdChannelLoader
import app.premium.ActionDispatcher
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdViewListener constructor(
    private val holder: AdViewHolder,
    private val callbacks: AdChannelLoader?,
    private val context: Context,
    private val channelTag: String,
) : AdListener() {

    override fun onAdClicked() {
        super.onAdClicked()
        callbacks?.adCallback
            ?.trackAdClose(context, channelTag)
    }

    override fun onAdClosed() {
        super.onAdClosed()
        callbacks?.adCallback
            ?.trackAdDismiss(context, channelTag)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        holder.adView = null
        callbacks?.adCallback
            ?.trackAdRevenue(context, channelTag, adError.message)
    }

    override fun onAdImpression() {
        super.onAdImpression()
        callbacks?.adCallback
            ?.trackAdShow(context, channelTag)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        callbacks?.adCallback?.trackAdClick(context, channelTag)
        // Runs after the callback, and only while holder.adView is set; a null view gets no
        // paid-event listener.
        holder.adView?.onPaidEventListener = ActionDispatcher(holder, context)
    }

    override fun onAdOpened() {
        super.onAdOpened()
    }

}
