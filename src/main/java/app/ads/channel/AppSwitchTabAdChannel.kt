/*
 * Channel loader over the interstitial network list, with three analytics names set in
 * initEventNames. Each load logs a start event and records the network name in loadingChannelName.
 * Only ADMOB entries are handed to HomeInstAdProvider, and any other name loads nothing.
 */
package app.ads.channel

import analytics2.AnalyticsTracker
import android.content.Context
import app.ad.frequency.AdNetworkLists
import app.ads.home.HomeInstAdProvider

object AppSwitchTabAdChannel : AdChannelLoader() {
    var loadingChannelName: String? = ""
        private set

    override fun getChannelName(): String {
        return AppSwitchTabAdChannel::class.java.simpleName
    }

    override fun initEventNames() {
        setShowEventName("进应用和切换tab广告加载成功")
        setLoadFailEventName("进应用和切换tab广告加载失败")
        setLoadSuccessEventName("切换tab广告展示成功")
    }

    override fun getAdIds(): Array<String> {
        return AdNetworkLists.interstitialNetworks
    }

    override fun loadAd(channelAdName: String?, channelAdId: String, c: Context?) {
        // channelAdName and the context must be non-null here, since both are forced with !!.
        AnalyticsTracker.AnalyticsHolder.logEvent(c, "进应用和切换tab广告开始加载", channelAdName!!)
        loadingChannelName = channelAdName
        if (channelAdName == "ADMOB") {
            HomeInstAdProvider.load(c!!, loadingChannelName!!, channelAdId, this)
        }
    }
}
