/*
 * Holds a VIP status query result as parsed by Gson, where each annotated field accepts either its
 * main JSON key or the alternate one. Fields missing from the JSON keep their defaults, so
 * vipStatus reads as invalid and notificationType as -2.
 */
package billing.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Vip信息查询结果
 */
class VipQueryResult : Serializable {

    /**
     * Return codes and VIP statuses are separate sets that reuse numbers: 1 means success or
     * available and 0 means fail or error, depending on which field is compared.
     */
    companion object {
        // 操作失败
        const val RET_CODE_FAIL = 0

        // 操作成功
        const val RET_CODE_SUCCESS = 1

        // vip查询成功,vip状态有效
        const val VIP_STATUS_AVAILABLE = 1

        // vip查询成功,vip状态无效
        const val VIP_STATUS_INVALID = 2

        // vip查询失败
        const val VIP_STATUS_ERROR = 0
    }

    // 产品类型
    @SerializedName(value = "productType", alternate = ["product_type"])
    var productType: Int = 0

    // vip状态
    @SerializedName(value = "vipStatus", alternate = ["vip_status"])
    var vipStatus = VIP_STATUS_INVALID

    // 订单过期时间
    var expiresTime: Long = 0

    // 操作码
    @SerializedName(value = "responseCode", alternate = ["retCode"])
    private val responseCode = 0

    // 点显文案
    @SerializedName(value = "message", alternate = ["retMsg"])
    private val message: String? = ""

    // vip状态查询失败时，类型
    @SerializedName(value = "failCode", alternate = ["failStatus"])
    private val failCode: Int = -1

    // 商品id
    @SerializedName(value = "productId", alternate = ["product_id"])
    var productId: String? = ""

    // 订单id
    var orderId: String? = ""

    // 过期时间
    @SerializedName(value = "expiresDate", alternate = ["expires_date"])
    private val expiresDate: String? = ""

    // 谷歌服务返回的订单通知类型
    @SerializedName(value = "notificationType", alternate = ["notification_type"])
    var notificationType = -2

    // 谷歌支付凭据
    var receiptData: String? = ""
    /**
     * Only VIP_STATUS_AVAILABLE prints as valid, so an error status also prints as invalid.
     * Account hold prints yes only when notificationType is 5.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("商品id:").append(productId)
        sb.append(", 订单id:").append(orderId)
        sb.append(", vip状态:").append(if (vipStatus == VIP_STATUS_AVAILABLE) "有效" else "无效")
        sb.append(", 账号保留状态:").append(if (notificationType == 5) "是" else "否")
        sb.append(' ')
        return sb.toString()
    }
}
