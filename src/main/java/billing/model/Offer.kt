package billing.model

import java.io.Serializable

/**
 * @param type          offer类型（免费试用、折扣）
 * @param priceAmountMicros 价格（以百万分之一为单位）
 * @param priceCurrencyCode    货币码（USD）
 * @param cycleUnit    价格单位（天，周，月，年）
 * @param cycleCount    个数（月*1,月*2,月*3）
 */
data class Offer(
    var type: String?,
    var price: String?,
    var priceAmountMicros: Long,
    var priceCurrencyCode: String?,
    var cycleUnit: CycleUnit,
    var cycleCount: Int,
    var describe: String?
) : Serializable {

    /**
     * Known values for type. Price in micros is millionths, so 1990000 micros is 1.99 in
     * priceCurrencyCode.
     */
    companion object{
        const val OFFER_TYPE_FREE_TRIAL = "freeTrial"   // 免费试用
        const val OFFER_TYPE_OFFER = "offer"   // 折扣
    }
}
