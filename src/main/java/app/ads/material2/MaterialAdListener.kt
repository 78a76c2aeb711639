/*
 * Relays each AdMob banner event first to a second listener held in MaterialAdHolder, when one is
 * set, and then to the analytics callback from the optional AdChannelLoader. On failure the
 * holder's view is cleared before either of them is told. A successful load attaches a paid-event
 * listener to the held view.
 */
package app.ads.material2

import android.content.Context
import app.ads.channel.AdChannelLoader
import app.premium.ActionDispatcher
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class MaterialAdListener(
    val holder: MaterialAdHolder,
    val config: AdChannelLoader?,
    val context: Context,
    val channel: String,
) : AdListener() {

    override fun onAdClicked() {
        super.onAdClicked()
        holder.adListener?.onAdClicked()
        // The click is reported through trackAdClose, the hook that channel callbacks such as
        // MaterialChannel's use for click events.
        config?.adCallback?.trackAdClose(context, channel)
    }

    override fun onAdClosed() {
        super.onAdClosed()
        holder.adListener?.onAdClosed()
        config?.adCallback?.trackAdDismiss(context, channel)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        // Clearing first means the held listener already sees a null adView if it reads the
        // holder.
        holder.adView = null
        holder.adListener?.onAdFailedToLoad(loadAdError)
        config?.adCallback?.trackAdRevenue(context, channel, loadAdError.message)
    }

    override fun onAdImpression() {
        super.onAdImpression()
        holder.adListener?.onAdImpression()
        config?.adCallback?.trackAdShow(context, channel)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        holder.adListener?.onAdLoaded()
        config?.adCallback?.trackAdClick(context, channel)
        holder.adView?.setOnPaidEventListener(ActionDispatcher(holder, context))
    }

    override fun onAdOpened() {
        super.onAdOpened()
        holder.adListener?.onAdOpened()
    }
}
