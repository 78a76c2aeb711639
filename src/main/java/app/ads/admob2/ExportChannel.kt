/*
 * Describes the export-page native ad placement as a singleton on NativeAdHolder, giving the base
 * class its event callback, ad unit ID and name. The callback logs a loading-success event when
 * trackAdClick is called and a click event for trackAdClose, which matches how the banner and
 * material listeners call those hooks on load and on click. Load failures are left unreported, and
 * the other hooks keep the NoOpAnalyticsEvents behaviour.
 */
package app.ads.admob2

import analytics2.AnalyticsTracker
import android.content.Context
import app.ad.frequency.AnalyticsEvents
import app.ad.frequency.NoOpAnalyticsEvents
import app.ads.NativeAdHolder

/**
 * 导出页面广告渠道
 */
object ExportChannel : NativeAdHolder() {

    /**
     * 创建事件监听器
     *
     * @return AnalyticsEvents 事件回调实现
     */
    override fun createListener(): AnalyticsEvents {
        return ExportChannelCallback()
    }

    /**
     * 构建广告单元 ID
     *
     * @param key 广告渠道标签
     * @param preferred 提供的广告 ID
     * @return 完整的广告单元 ID
     */
    override fun getAdUnitId(key: String?, preferred: String?): String {
        // Both branches give resolveUnitId the preferred ID and the same fallback string.
        return if (key == "ADMOB") {
            resolveUnitId(preferred, "YOUR_EXPORT_AD_UNIT_ID")
        } else {
            resolveUnitId(preferred, "YOUR_EXPORT_AD_UNIT_ID")
        }
    }

    /**
     * 获取缓存键
     *
     * @return 缓存键
     */
    override fun getName(): String {
        return ExportChannel::class.java.simpleName
    }

    /**
     * 导出渠道事件监听器实现
     *
     * 用于处理广告加载过程中的各种事件
     */
    private class ExportChannelCallback : NoOpAnalyticsEvents() {
        override fun trackAdClick(context: Context, channel: String) {
            val instance = AnalyticsTracker.AnalyticsHolder.resolveInstance(context)
            instance.logEvent(
                "AD_EXPORT_LOADING_SUCCESS", channel)
        }

        override fun trackAdClose(context: Context, channel: String) {
            val instance = AnalyticsTracker.AnalyticsHolder.resolveInstance(context)
            instance.logEvent(
                "AD_EXPORT_SHOW_CLICK", channel)
        }

        override fun trackAdRevenue(context: Context, channel: String, errorMessage: String?) {
            // 加载失败时不上报事件
        }
    }
}
