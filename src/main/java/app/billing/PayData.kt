package app.billing

/**
 * One purchase as the app keeps it (as JSON, under its product id) and reports it to the
 * backend for verification; label is the product type ("subs" or "inapp").
 */
data class PayData(
    val productId: String,
    val orderId: String?,
    val retCode: Int,
    val purchaseTime: Long,
    val purchaseToken: String?,
    val label: String?
)
