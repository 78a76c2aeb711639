/*
 * Singleton home-screen interstitial manager whose listener turns ad callbacks into analytics
 * events and EventBus posts. The dismiss and load callbacks post ItemState built from the shared
 * adInfo and wasLoaded fields when requestCode is negative, and ItemIndex(requestCode) otherwise.
 * Each of the six overridden callbacks forwards to listener2 after doing its own work, so an
 * outside listener sees an event only after its log or post. load logs a preload event before
 * handing off to the base load.
 */
package app.ads.home

import analytics2.AnalyticsTracker
import android.content.Context
import app.ad.frequency.AnalyticsEvents
import app.ad.frequency.NoOpAnalyticsEvents
import app.ad.frequency.SuffixUtils
import app.ad.interstitial.InterstitialAdManager
import app.ads.channel.AdChannelLoader
import app.model2.ItemIndex
import app.model2.ItemState
import media.MediaItem
import org.greenrobot.eventbus.EventBus

/**
 * 首页插屏广告预加载
 */
@Suppress("MemberVisibilityCanBePrivate")
object HomeInstAdProvider : InterstitialAdManager() {

    /**
     * Read only when a negative requestCode leads to an ItemState post.
     */
    @JvmField
    var adInfo: MediaItem? = null

    @JvmField
    var wasLoaded: Boolean = false

    @JvmField
    var listener2: NoOpAnalyticsEvents? = null

    override fun createListener(): AnalyticsEvents = object : NoOpAnalyticsEvents() {
        override fun trackAdDismiss(context: Context?, tag: String?) {
            // 插屏广告 播放结束
            if (requestCode < 0) {
                EventBus.getDefault().post(ItemState(wasLoaded, adInfo))
            } else {
                EventBus.getDefault().post(ItemIndex(requestCode))
            }
            listener2?.trackAdDismiss(context, tag)
        }

        override fun trackAdLoad(context: Context?, tag: String?) {
            // Unlike dismiss, this branch leaves out -100: a load with requestCode -5 posts
            // ItemState, while -100 falls through and posts ItemIndex(-100).
            if (requestCode < 0 && requestCode != -100) {
                EventBus.getDefault().post(ItemState(wasLoaded, adInfo))
            } else {
                EventBus.getDefault().post(ItemIndex(requestCode))
            }
            listener2?.trackAdLoad(context, tag)
        }

        override fun trackAdClick(context: Context?, tag: String) {
            // 插屏广告 预加载完成
            AnalyticsTracker.getInstance(context).logEvent("AD_HOME_INST_LOADING_SUCCESS", tag)
            listener2?.trackAdClick(context, tag)
        }

        override fun trackAdShow(context: Context?, tag: String) {
            AnalyticsTracker.getInstance(context).logEvent("AD_HOME_INST_SHOW_SUCCESS", tag) // 插屏广告 播放开始
            // Set to true on show; no callback in this listener sets it back.
            SuffixUtils.enabled = true
            listener2?.trackAdShow(context, tag)
        }

        override fun trackAdClose(context: Context?, tag: String) {
            AnalyticsTracker.getInstance(context).logEvent("AD_HOME_INST_LOADING_SUCCESS", tag)
            listener2?.trackAdClose(context, tag)
        }

        override fun trackAdRevenue(context: Context?, tag: String, reason: String?) {
            // 插屏广告 加载错误
            AnalyticsTracker.getInstance(context).logEvent("AD_HOME_INST_LOADING_LOAD_FAIL", tag)
            listener2?.trackAdRevenue(context, tag, reason)
        }
    }

    override fun getName(): String {
        return javaClass.simpleName
    }

    /**
     * Both branches pass the same placeholder, so every channel, null included, resolves to the
     * same unit id.
     */
    override fun buildAdUnitId(channel: String?, packageName: String?): String {
        return when (channel) {
            "ADMOB" -> resolveUnitId(packageName, "YOUR_ADMOB_HOME_INST_UNIT_ID")
            else -> resolveUnitId(packageName, "YOUR_ADMOB_HOME_INST_UNIT_ID")
        }
    }

    override fun load(
        context: Context?,
        packageName: String?,
        adPosition: String?,
        callback: AdChannelLoader?,
    ): Boolean {
        AnalyticsTracker.getInstance(context).logEvent("AD_HOME__INST_PRELOADING_SUCCESS", cacheKey)
        super.load(context, packageName, adPosition, callback)
        // Returns true whatever super.load returns.
        return true
    }
}
