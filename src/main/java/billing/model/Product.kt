/*
 * Describes one purchasable item: its price as text and in micros, a billing cycle of cycleCount
 * times cycleUnit, and an optional Offer.
 */
package billing.model

import java.io.Serializable

data class Product(
    var id: String,
    var type: String,
    var token: String,
    @JvmField
    var price: String,
    @JvmField
    var priceAmountMicros: Long,
    var priceCurrencyCode: String,
    var cycleUnit: CycleUnit,//周期单位
    var cycleCount: Int,
    var describe: String,
    var offer: Offer?
) : Serializable
