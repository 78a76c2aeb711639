package app.ads

import android.content.Context
import app.ad.frequency.AnalyticsEvents
import app.ad.frequency.SuffixUtils
import app.ads.channel.AdChannelLoader
import app.premium.ActionDispatcher
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

/**
 * One native ad placement: preload asks AdMob for a native ad on the channel's unit id and keeps
 * it in nativeAd (isLoaded) until a screen shows it. Load results go to the channel loader's
 * callback, so a failure moves the loader on to its next channel.
 */
abstract class NativeAdHolder {
    @JvmField
    var isLoaded = false

    @JvmField
    var nativeAd: NativeAd? = null

    /** The ad unit id of the last request. */
    @JvmField
    var adUnitId: String = ""

    /** The channel name with the unit id's short suffix, the tag of every event. */
    @JvmField
    var placementId: String = ""

    /** The channel loader's callback for this load. */
    @JvmField
    var events: AnalyticsEvents? = null

    abstract fun getName(): String

    abstract fun createListener(): AnalyticsEvents

    abstract fun getAdUnitId(channel: String?, key: String?): String

    /** The configured id when there is one, else the placement's own. */
    fun resolveUnitId(key: String?, fallback: String): String {
        return if (key.isNullOrEmpty()) fallback else key
    }

    /** Always returns true; whether an ad came is known only in the callbacks. */
    open fun preload(context: Context?, channel: String, key: String?, adConfig: AdChannelLoader?): Boolean {
        if (context == null) return false
        events = adConfig?.adCallback
        adConfig?.externalCallback = createListener()
        adUnitId = getAdUnitId(channel, key)
        placementId = channel + SuffixUtils.getShortSuffix(adUnitId)
        isLoaded = false
        events?.trackAdLoad(context, placementId)
        val adLoader = AdLoader.Builder(context, adUnitId)
            .forNativeAd(ActionDispatcher(this, context))
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoaded = false
                    events?.trackAdRevenue(context, placementId, loadAdError.message)
                }

                override fun onAdImpression() {
                    events?.trackAdShow(context, placementId)
                }

                override fun onAdClicked() {
                    events?.trackAdClose(context, placementId)
                }
            })
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
        return true
    }
}
