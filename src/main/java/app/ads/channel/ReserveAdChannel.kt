/*
 * Channel loader over the interstitial network list, with no analytics names of its own.
 * loadingChannelName is recorded before the ADMOB check, so it holds the name even of a skipped
 * network. Only ADMOB entries reach AdmobAdProvider.load.
 */
package app.ads.channel

import android.content.Context
import app.ad.frequency.AdNetworkLists
import app.ads.admob.AdmobAdProvider

object ReserveAdChannel : AdChannelLoader() {
    var loadingChannelName: String? = ""
        private set

    override fun getChannelName(): String {
        return ReserveAdChannel::class.java.simpleName
    }

    override fun initEventNames() {
    }

    override fun getAdIds(): Array<String> {
        return AdNetworkLists.interstitialNetworks
    }

    override fun loadAd(channelAdName: String?, channelAdId: String, c: Context?) {
        loadingChannelName = channelAdName
        if (channelAdName == "ADMOB") {
            AdmobAdProvider.load(c!!, loadingChannelName!!, channelAdId, this)
        }
    }
}
