/*
 * Maps keys to pairs of product id and type, "inapp" or "subs". getSkuMap fills a shared cache
 * from a remote config JSON and falls back to BillingManager's skus when that yields nothing.
 * getSkuCache returns the cache as it stands, so reportPurchase calls getSkuMap only while it is
 * empty. One instance is shared through the companion.
 */
package app.billing

import app.product.ProductSource
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class PayIdProvider : ProductSource {

    /**
     * Entries are only added or overwritten, never removed, so ids from earlier calls stay.
     */
    private val skuCache = ConcurrentHashMap<String, Pair<String, String>>()

    /** The product of the purchase found last. */
    var purchasedProductId: String? = null

    override fun getSkuCache(): ConcurrentHashMap<String, Pair<String, String>> {
        return skuCache
    }

    /**
     * A substring test: "vip_permanent" or "payment_01" count as one-time purchases, and anything
     * else is treated as a subscription.
     */
    override fun isInAppId(productId: String): Boolean {
        return productId.contains("permanent")
                || productId.contains("payment")
    }

    override fun isVipId(productId: String): Boolean {
        return productId.contains("svip")
    }


    override fun getSkuMap(): ConcurrentHashMap<String, Pair<String, String>> {
        //首先从firebase中读取远程配置的ID
        val skuFromFirebase = FirebaseRemoteConfig.getInstance().getString("Configure_payment_ID_by_country_5")
        try {
            val jsonObject = JSONObject(skuFromFirebase)
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val countryCode = iterator.next()
                val skuId = jsonObject.getString(countryCode)
                // Empty ids are skipped, and that country gets no entry.
                if (skuId.isEmpty()) {
                    continue
                }
                if (isInAppId(skuId)) {
                    skuCache[countryCode] = Pair(skuId, "inapp")
                } else {
                    skuCache[countryCode] = Pair(skuId, "subs")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //如果 skuMap 为空，则从 BillingManager 中获取 SKU 信息作为fallback
        if (skuCache.isEmpty()) {
            val mSubsSkus = BillingManager.getInstance().skus
            // Fallback keys are list positions ("0", "1" and so on), not country codes.
            mSubsSkus.forEachIndexed { index, entryKey ->
                if (isInAppId(entryKey)) {
                    skuCache[index.toString()] = Pair(entryKey, "inapp")
                } else {
                    skuCache[index.toString()] = Pair(entryKey, "subs")
                }
            }
        }
        return skuCache
    }

    // 类级别的伴生对象，用于实现单例
    companion object {

        @JvmStatic
        val instance: PayIdProvider
            get() {
                // The volatile read skips the lock once the instance is set, and the second check
                // inside the lock stops two threads from each creating one.
                return cached ?: synchronized(this) {
                    cached ?: PayIdProvider().also {
                        cached = it
                    }
                }
            }

        // 使用 @Volatile 确保线程安全
        @Volatile
        private var cached: PayIdProvider? = null
    }
}
