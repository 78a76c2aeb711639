/*
 * Builds a Product summary for a billing product id and type, preferring details already cached in
 * the shared billing session and otherwise running a product-details query that blocks for up to
 * two seconds. findProduct reads the mutable billing field and returns null when it is unset, when
 * either input is empty, when no details arrive, or when required offer data is missing.
 * Subscriptions take their recurring price from the last pricing phase and an optional
 * introductory offer from the first phase. All other product types are treated as one-time
 * purchases.
 */
package app.billing3

import android.annotation.SuppressLint
import android.os.SystemClock
import app.billing4.BillingSession
import app.billing4.ProductDetailsListener
import app.time.IsoDurationParser
import app.util.CommonUtils
import app.util.EditorUtils
import billing.model.CycleUnit
import billing.model.Offer
import billing.model.Product
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.gson.Gson
import kotlin.jvm.internal.Ref

object BillingRegistry {

    @JvmField
    var enabled: Boolean = false

    @SuppressLint("StaticFieldLeak")
    @JvmField
    var billing: BillingSession? = null

    object ProductFinder {
        @JvmStatic
        fun findProduct(
            productId: String?,
            productType: String?
        ): Product? {
            if (productId.isNullOrEmpty() || productType.isNullOrEmpty()) {
                return null
            }
            val billing = billing ?: return null
            // The cache is searched by productId alone, so a cached entry is used even if its type
            // differs from productType.
            var validProductDetail = billing.productDetails.firstOrNull {
                it.second.productId == productId
            }?.second
            if (validProductDetail == null) {
                val queryProductDetailParamsList = listOf(productId to productType)
                    .map {
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(it.first)
                            .setProductType(it.second)
                            .build()
                    }
                val queryProductDetailParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(queryProductDetailParamsList)
                    .build()
                // The wait loop below treats -999 as "no result yet" and stops as soon as
                // code.element holds any other value.
                val code = Ref.IntRef().apply {
                    this.element = -999
                }
                val productDetails = ArrayList<ProductDetails>()
                billing.billingClient.queryProductDetailsAsync(
                    queryProductDetailParams,
                    ProductDetailsListener(code, productDetails, 1)
                )
                // Wait up to 2 seconds for the asynchronous query to report a result
                val timeout = System.currentTimeMillis()
                // Polls every 5 ms on the calling thread until the listener reports or 2000 ms
                // pass. After a timeout, productDetails may still be empty, which leads to a null
                // return below.
                while (
                    code.element == -999 && System.currentTimeMillis() - timeout < 2000
                ) {
                    SystemClock.sleep(5L)
                }
                EditorUtils.logError("billing", buildString {
                    append("productDetails:")
                    append(Gson().toJson(productDetails))
                })
                // Only the first returned detail is used, and it is not added to
                // billing.productDetails here.
                validProductDetail = productDetails.firstOrNull()
            }
            if (validProductDetail == null) {
                return null
            }
            val offerFingerPrint: String
            val price: String
            val priceAmountMicros: Long
            val currencyCode: String
            val offer: Offer?
            val cycleUnit: CycleUnit
            val cycle: Int
            val description: String
            if (validProductDetail.productType == "subs") {
                /* 订阅 */
                val details = validProductDetail.subscriptionOfferDetails?.get(0) ?: return null
                val pricingPhases = details.pricingPhases.pricingPhaseList
                val pricingPhase = pricingPhases.lastOrNull() ?: return null
                val offerPricingPhase = pricingPhases.firstOrNull() ?: return null
                // A single phase means the plan has no introductory offer. For example, phases [0
                // micros P1W, 4990000 micros P1M] give a "freeTrial" offer built from the P1W
                // phase, while the main price comes from the P1M phase.
                if (pricingPhases.size == 1) {
                    offer = null
                } else {
                    val isFreeTrial = offerPricingPhase.priceAmountMicros == 0L
                    offer = Offer(
                        if (isFreeTrial) "freeTrial" else "offer",
                        offerPricingPhase.formattedPrice,
                        offerPricingPhase.priceAmountMicros,
                        offerPricingPhase.priceCurrencyCode,
                        CommonUtils.toPeriodUnit(
                            offerPricingPhase.billingPeriod.run {
                                // The offer's cycle unit and length are both derived from the
                                // phase's ISO 8601 billing period string, such as "P1W".
                                IsoDurationParser.unitOf(this)
                            }.toString()
                        ),
                        CommonUtils.parseDuration(offerPricingPhase.billingPeriod),
                        ""
                    )
                }
                // The offer token is kept as the fingerprint because a subscription purchase is
                // launched with the token of the offer chosen here.
                offerFingerPrint = details.offerToken
                price = pricingPhase.formattedPrice
                priceAmountMicros = pricingPhase.priceAmountMicros
                currencyCode = pricingPhase.priceCurrencyCode
                // The recurring cycle is computed the same way as the offer cycle, but from the
                // last pricing phase.
                cycleUnit = CommonUtils.toPeriodUnit(
                    pricingPhase.billingPeriod.run {
                        IsoDurationParser.unitOf(this)
                    }.toString()
                )
                cycle = CommonUtils.parseDuration(pricingPhase.billingPeriod)
                description = ""
            } else {
                /* 其他 */
                val details = validProductDetail.oneTimePurchaseOfferDetails ?: return null
                offerFingerPrint = ""
                price = details.formattedPrice
                priceAmountMicros = details.priceAmountMicros
                currencyCode = details.priceCurrencyCode
                // One-time purchases have no billing period, so they get a fixed 1-day cycle, an
                // empty fingerprint and no offer.
                cycleUnit = CycleUnit.DAY
                cycle = 1
                description = validProductDetail.description
                offer = null
            }
            // The arguments are positional, so their order must match the Product constructor.
            return Product(
                validProductDetail.productId,
                validProductDetail.productType,
                offerFingerPrint,
                price,
                priceAmountMicros,
                currencyCode,
                cycleUnit,
                cycle,
                description,
                offer,
            )
        }
    }
}
