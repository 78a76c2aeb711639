/*
 * Event carrying one VIP flag; as a data class, events with equal flags compare equal.
 */
package event

data class UpdateVipBuyEvent(
    var isVip:Boolean
)
