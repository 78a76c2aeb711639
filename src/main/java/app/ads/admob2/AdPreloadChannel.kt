/*
 * Defines an interstitial ad placement as a singleton on top of InterstitialAdManager, supplying
 * the listener, unit ID and name that the base class asks for through overrides. Its load records
 * a preloading event and then defers to the base loader. The nested callback maps ad lifecycle
 * calls to analytics events through AnalyticsTracker, passing the channel string along; hooks it
 * does not override keep the NoOpAnalyticsEvents behaviour.
 */
package app.ads.admob2

import analytics2.AnalyticsTracker
import android.content.Context
import app.ad.frequency.AnalyticsEvents
import app.ad.frequency.NoOpAnalyticsEvents
import app.ad.interstitial.InterstitialAdManager
import app.ads.channel.AdChannelLoader

/** 预加载广告渠道实现。 */
object AdPreloadChannel : InterstitialAdManager() {
    
    /** 创建事件监听器 */
    override fun createListener(): AnalyticsEvents {
        return PreloadChannelCallback()
    }

    /** 构建广告单元ID */
    override fun buildAdUnitId(channelTag: String?, adId: String?): String {
        // Both branches pass adId and the same fallback string to the inherited resolveUnitId, so
        // the channel tag does not change which arguments it receives.
        return if (channelTag == "ADMOB") {
            resolveUnitId(adId, "YOUR_PRELOAD_AD_UNIT_ID")
        } else {
            resolveUnitId(adId, "YOUR_PRELOAD_AD_UNIT_ID")
        }
    }

    /** 获取缓存键 */
    override fun getName(): String {
        return AdPreloadChannel::class.java.simpleName
    }

    /** 加载预加载广告 */
    override fun load(
        context: Context?,
        preloadCacheKey: String?,
        adId: String?,
        configClear: AdChannelLoader?
    ): Boolean {
        val instance = AnalyticsTracker.AnalyticsHolder.resolveInstance(context)
        instance.logEvent(
            "AD_OUTPUT_PRELOADING_SUCCESS", cacheKey)
        // The event is logged before the base load runs, and true is returned whatever super.load
        // reports.
        super.load(context, preloadCacheKey, adId, configClear)
        return true
    }

    /** 预加载渠道事件监听器实现 */
    private class PreloadChannelCallback : NoOpAnalyticsEvents() {
        /** 广告展示回调 */
        override fun trackAdShow(application: Context, channel: String) {
            val instance = AnalyticsTracker.AnalyticsHolder.resolveInstance(application)
            instance.logEvent(
                "AD_OUTPUT_SHOW_SUCCESS", channel)
        }

        /** 广告加载失败回调 */
        override fun trackAdRevenue(context: Context, channel: String, errorMessage: String?) {
            // Listeners route a failed ad load here with the error text, as BannerAdListener does;
            // the message is not passed on to analytics.
            val instance = AnalyticsTracker.AnalyticsHolder.resolveInstance(context)
            instance.logEvent(
                "AD_OUTPUT_LOADING_LOAD_FAIL", channel)
        }

        /** 广告加载成功回调 */
        override fun trackAdClick(context: Context, channel: String) {
            val instance = AnalyticsTracker.AnalyticsHolder.resolveInstance(context)
            instance.logEvent(
                "AD_OUTPUT_LOADING_SUCCESS", channel)
        }

        /** 广告点击回调 */
        override fun trackAdClose(context: Context, channel: String) {
            val instance = AnalyticsTracker.AnalyticsHolder.resolveInstance(context)
            instance.logEvent(
                "AD_OUTPUT_LOADING_SUCCESS", channel)
        }
    }
}
