/*
 * Channel loader for the interstitial networks, with all four settable analytics names filled in
 * initEventNames. loadAd logs a start event and the network name. It then passes only ADMOB
 * entries to AdPreloadChannel.load, which requires a non-null context.
 */
package app.ads.channel

import analytics2.AnalyticsTracker
import analytics3.DebugLog
import android.content.Context
import app.ad.frequency.AdNetworkLists
import app.ads.admob2.AdPreloadChannel

object ExportAdChannel : AdChannelLoader() {

    override fun getChannelName(): String {
        return ExportAdChannel::class.java.simpleName
    }

    override fun initEventNames() {
        setLoadSuccessEventName("导出完成广告展示成功")
        setLoadFailEventName("导出完成广告加载失败")
        setShowEventName("导出完成广告加载成功")
        setClickEventName("导出完成广告点击")
    }

    override fun getAdIds(): Array<String> {
        return AdNetworkLists.interstitialNetworks
    }

    override fun loadAd(channelAdName: String?, channelAdId: String, c: Context?) {
        // Logged for every network, including ones that are skipped afterwards.
        AnalyticsTracker.AnalyticsHolder.logEvent(c, "导出完成广告开始加载", channelAdName!!)
        DebugLog.log("channelAdName:$channelAdName")
        if (channelAdName == "ADMOB") {
            AdPreloadChannel.load(c!!, channelAdName, channelAdId, this)
        }
    }
}
