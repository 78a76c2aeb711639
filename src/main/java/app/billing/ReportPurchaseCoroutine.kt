/*
 * Reports a completed Google Play purchase. It logs a stored value event, resolves whether the
 * product is "inapp" or "subs", reports the order to EnjoyStaInternal, and then has
 * PurchaseVerifier check it with the server. Subscriptions are also cached as PayData, and that
 * cache decides whether a free-trial verification goes out at once or after a three-minute wait.
 */
package app.billing

import analytics3.DebugLog
import android.os.Bundle
import app.billing3.BillingRegistry
import app.state.RecordingState
import com.android.billingclient.api.Purchase
import com.google.firebase.analytics.FirebaseAnalytics
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal
import com.obsavel.videoeditor.VideoEditorApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun reportPurchase(purchase: Purchase) {
    DebugLog.log("混合价值上报订单")
    // The value comes from the "value_event" float in RecordingState, or 1.86 when it is unset.
    val value = (RecordingState.getFloat(
        VideoEditorApplication.getInstance(),
        "value_event",
        1.86f
    ).toFloat() * 1)
    try {
        val param = Bundle()
        param.putFloat("value", value)
        param.putString("currency", "USD")
        FirebaseAnalytics.getInstance(VideoEditorApplication.getInstance())
            .logEvent("remote_用户综合价值", param)
        DebugLog.log("remote_用户综合价值" + ":" + param)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    // Only the first product id is used. Its type stays "subs" unless the sku cache, filled
    // through getSkuMap when empty, has a pair with that id.
    val key = purchase.products[0] as String
    var type = "subs"
    val skuMap = PayIdProvider.instance.getSkuCache().ifEmpty { PayIdProvider.instance.getSkuMap() }.values
    val ret = skuMap.find { it.first == key }
    if (ret != null) {
        type = ret.second
    }
    EnjoyStaInternal.getInstance().eventReportPurchase(
        purchase.orderId,
        key,
        purchase.purchaseTime,
        purchase.purchaseToken,
        type
    )
    // If no Product is found for the id, the function returns here, after the EnjoyStaInternal
    // report but before any verification.
    val productType = BillingRegistry.ProductFinder.findProduct(key, type) ?: return
    val purchaseId = key

    val payData = PayData(
        productId = purchaseId,
        orderId = purchase.orderId,
        retCode = 1,
        purchaseTime = purchase.purchaseTime,
        purchaseToken = purchase.purchaseToken,
        label = type
    )
    if (type == "subs") {
        val cacheData = withContext(Dispatchers.IO) {
            getPayData(purchaseId)
        }
        // A cached PayData means this product was seen before, so it is verified at once. A first
        // free-trial purchase waits 180000 ms and is verified with isDelaySpan true, which
        // suppresses the value event.
        if (cacheData != null) {
            PurchaseVerifier.verifyPurchase(productType, false, false, payData)
        } else if (productType.offer?.type == "freeTrial") {
            delay(3 * 60 * 1000L)
            PurchaseVerifier.verifyPurchase(productType, false, true, payData)
        } else {
            PurchaseVerifier.verifyPurchase(productType, false, false, payData)
        }
        // Caching after verifying means the next purchase of this product skips the free-trial
        // delay. One-time products are never cached.
        withContext(Dispatchers.IO) {
            cachePayData(payData)
        }
    } else {
        PurchaseVerifier.verifyPurchase(productType, false, false, payData)
    }
}
