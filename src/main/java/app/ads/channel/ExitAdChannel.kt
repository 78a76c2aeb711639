/*
 * Channel loader over the interstitial network list, with no analytics names of its own. Only an
 * ADMOB entry is loaded, through DelegatingAdProvider.load, and that call requires a non-null
 * context.
 */
package app.ads.channel

import android.content.Context
import app.ad.frequency.AdNetworkLists
import app.ads.delegate.DelegatingAdProvider

object ExitAdChannel : AdChannelLoader() {

    override fun getChannelName(): String {
        return ExitAdChannel::class.java.simpleName
    }

    override fun initEventNames() {
    }

    override fun getAdIds(): Array<String> {
        return AdNetworkLists.interstitialNetworks
    }

    override fun loadAd(channelAdName: String?, channelAdId: String, c: Context?) {
        if (channelAdName == "ADMOB") {
            DelegatingAdProvider.load(c!!, channelAdName, channelAdId, this)
        }
    }
}
