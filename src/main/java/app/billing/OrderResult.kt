/*
 * Holds the server's reply to a purchase verification: price in USD, order and product ids,
 * expiry, status codes, message and server time, all mutable and Serializable. PurchaseVerifier
 * reads usd_price from it when a verification succeeds.
 */
package app.billing

import java.io.Serializable

class OrderResult : Serializable {
    /**
     * Equality looks only at usd_price, cur_order_id, expires_date, product_id, retMsg and
     * serverDate. The status codes, product_type, notification_type, serverTime and
     * subscription_state are ignored, so two results that differ only in those compare equal. Each
     * nullable field matches when both sides are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderResult) return false
        val that = other
        if (usd_price != that.usd_price) return false
        if (if (cur_order_id != null) cur_order_id != that.cur_order_id else that.cur_order_id != null) return false
        if (if (expires_date != null) expires_date != that.expires_date else that.expires_date != null) return false
        if (if (product_id != null) product_id != that.product_id else that.product_id != null) return false
        return if (if (retMsg != null) retMsg != that.retMsg else that.retMsg != null) false else {
            if (if (serverDate != null) serverDate != that.serverDate else that.serverDate != null) false else true
        }
    }

    override fun hashCode(): Int {
        val doubleToLongBits = java.lang.Double.doubleToLongBits(0.0)
        throw NullPointerException()
    }

    /**
     * USD value of the order, which the verify callback logs as the analytics value.
     */
    var usd_price = 0.0
    var cur_order_id: String? = null
    var expires_date: String? = null
    var failStatus = 0
    var notification_type = 0
    var payStatus = 0
    var product_id: String? = null
    var product_type = 0
    var retCode = 0
    var retMsg: String? = null
    var serverDate: String? = null
    var serverTime: Long = 0
    var subscription_state = 0

    override fun toString(): String {
        return "OrderResult(usd_price=$usd_price, cur_order_id=$cur_order_id, expires_date=$expires_date, failStatus=$failStatus, notification_type=$notification_type, payStatus=$payStatus, product_id=$product_id, product_type=$product_type, retCode=$retCode, retMsg=$retMsg, serverDate=$serverDate, serverTime=$serverTime, subscription_state=$subscription_state)"
    }
}
