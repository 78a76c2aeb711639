/*
 * Configures the material-page native ad placement as a singleton on NativeAdHolder, supplying its
 * event callback, unit ID and name. Its callback records a loading-success event for trackAdClick
 * and a click event for trackAdClose, the hooks that MaterialAdListener calls on load and on
 * click. Failures reach an empty trackAdRevenue and are not logged.
 */
package app.ads.material2

import analytics2.AnalyticsTracker
import android.content.Context
import app.ad.frequency.AnalyticsEvents
import app.ad.frequency.NoOpAnalyticsEvents
import app.ads.NativeAdHolder

/** 素材页面广告渠道实现。 */
object MaterialChannel : NativeAdHolder() {
    
    /** 创建事件监听器 */
    override fun createListener(): AnalyticsEvents {
        return MaterialChannelCallback()
    }
    
    /** 构建广告单元ID */
    override fun getAdUnitId(channelTag: String?, adId: String?): String {
        // Both branches hand adId and the same fallback string to resolveUnitId.
        return if (channelTag == "ADMOB") {
            resolveUnitId(adId, "YOUR_MATERIAL_AD_UNIT_ID")
        } else {
            resolveUnitId(adId, "YOUR_MATERIAL_AD_UNIT_ID")
        }
    }

    override fun getName(): String {
        // The name is the class's simple name, so renaming MaterialChannel changes it.
        return MaterialChannel::class.java.simpleName
    }

    /** MaterialChannel事件监听器实现 */
    private class MaterialChannelCallback : NoOpAnalyticsEvents() {
        /** 广告加载成功回调 */
        override fun trackAdClick(context: Context, channel: String) {
            val instance = AnalyticsTracker.AnalyticsHolder.resolveInstance(context)
            instance.logEvent(
                "AD_MATERIAL_LOADING_SUCCESS", channel)
        }

        /** 广告点击回调 */
        override fun trackAdClose(context: Context, channel: String) {
            val instance = AnalyticsTracker.AnalyticsHolder.resolveInstance(context)
            instance.logEvent(
                "AD_MATERIAL_SHOW_CLICK", channel)
        }

        /** 广告加载失败回调 */
        override fun trackAdRevenue(context: Context, channel: String, errorMessage: String?) {
        }
    }
}
