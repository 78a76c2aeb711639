/*
 * Channel loader over the facebookDefaultNetworks list, from which getAdChannels drops any
 * FACEBOOK or FACEBOOK_DEF entry. It blanks the click, close and load-fail names, so trackAdClose
 * and trackAdRevenue log no analytics event. Only ADMOB entries reach MaterialAdProvider.preload.
 */
package app.ads.channel

import android.content.Context
import app.ad.frequency.AdNetworkLists
import app.ads.material.MaterialAdProvider

object ResetAdChannel : AdChannelLoader() {

    override fun getChannelName(): String {
        return ResetAdChannel::class.java.simpleName
    }

    override fun initEventNames() {
        setClickEventName("")
        closeEventName = ("")
        setLoadFailEventName("")
    }

    override fun getAdIds(): Array<String> {
        return AdNetworkLists.facebookDefaultNetworks
    }

    override fun loadAd(channelAdName: String?, channelAdId: String, c: Context?) {
        if (channelAdName == "ADMOB") {
            MaterialAdProvider.preload(c, channelAdName, channelAdId, this)
        }
    }
}
