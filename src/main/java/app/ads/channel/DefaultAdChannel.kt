/*
 * Channel loader over the interstitial network list, with no analytics names of its own. Only an
 * ADMOB entry is loaded, through DefaultAdLoader.load, and any other name starts nothing.
 */
package app.ads.channel

import android.content.Context
import app.ad.frequency.AdNetworkLists
import app.ads.loader.DefaultAdLoader

object DefaultAdChannel : AdChannelLoader() {

    override fun getChannelName(): String {
        return DefaultAdChannel::class.java.simpleName
    }

    override fun initEventNames() {
    }

    override fun getAdIds(): Array<String> {
        return AdNetworkLists.interstitialNetworks
    }

    override fun loadAd(channelAdName: String?, channelAdId: String, c: Context?) {
        if (channelAdName == "ADMOB") {
            DefaultAdLoader.load(c, channelAdName, channelAdId, this)
        }
    }
}
