/*
 * Forwards AdMob banner events to the analytics callback taken from the optional AdChannelLoader;
 * when config or its adCallback is null, the events go only to the base AdListener. It also clears
 * the banner view held by BannerHolder when a load fails, and attaches a paid-event listener once
 * a load succeeds.
 */
package app.ads.admob2

import android.content.Context
import app.ads.channel.AdChannelLoader
import app.premium.ActionDispatcher
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/** 横幅广告事件监听器。
 *
 *  @param holder 广告容器持有者
 *  @param config 渠道配置
 *  @param context 上下文
 *  @param channel 渠道标识
 */
class BannerAdListener(
    val holder: BannerHolder,
    val config: AdChannelLoader?,
    val context: Context,
    val channel: String,
) : AdListener() {

    override fun onAdClicked() {
        super.onAdClicked()
        // 广告被点击时的处理
        config?.adCallback?.trackAdClose(context, channel)
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // 广告关闭时通知回调
        config?.adCallback?.trackAdDismiss(context, channel)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        // 加载失败时清空广告视图并通知回调
        holder.adView = null
        config?.adCallback?.trackAdRevenue(context, channel, loadAdError.message)
    }

    override fun onAdImpression() {
        super.onAdImpression()
        // 广告曝光时的处理
        config?.adCallback?.trackAdShow(context, channel)
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        // 广告加载成功时设置收益回调并通知
        config?.adCallback?.trackAdClick(context, channel)
        holder.adView?.setOnPaidEventListener(ActionDispatcher(holder, context))
    }

    override fun onAdOpened() {
        super.onAdOpened()
    }
}
