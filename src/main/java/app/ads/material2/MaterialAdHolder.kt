package app.ads.material2

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView

/**
 * 广告持有者单例
 *
 * 用于持有广告视图与监听器
 */
object MaterialAdHolder {
    /**
     * 广告视图
     */
    @JvmField
    var adView: AdView? = null
    /**
     * 广告监听器
     */
    @JvmField
    var adListener: AdListener? = null
}
