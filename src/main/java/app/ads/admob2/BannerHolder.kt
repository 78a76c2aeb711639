package app.ads.admob2

import com.google.android.gms.ads.AdView

/** 横幅广告容器持有者。 */
object BannerHolder {
    /** 广告视图 */
    @JvmField
    var adView: AdView? = null
}
