/*
 * Sends a purchase to the server's verifyPurchaseVip action and, when the reply is an OrderResult,
 * logs its USD price to Firebase Analytics as a value event. The request carries the order and
 * token from PayData, the price and currency from Product, and device, channel and app
 * identifiers. The callback is wrapped in MultiCallback before VSCommunityRequest sends it.
 */
package app.billing

import analytics3.DebugLog
import android.os.Build
import android.os.Bundle
import app.capture.ui.AppInfo2
import app.material.update.ResultCallback
import app.premium.MultiCallback
import app.util3.FileUtils
import billing.model.Product
import com.google.firebase.analytics.FirebaseAnalytics
import com.obsavel.VsCommunity.Api.VSCommunityRequest
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal
import com.obsavel.videoeditor.VideoEditorApplication
import com.obsavel.videoeditor.bean.VerifyVIParam
import java.util.Random

object PurchaseVerifier {
    fun verifyPurchase(product: Product, isVIPUser: Boolean, isDelaySpan: Boolean, payData: PayData) {
        val currencyCode = product.priceCurrencyCode
        // Converts micros to units as text: 4990000 micros gives "4.99".
        val price = (product.priceAmountMicros.toFloat() / 1000000f).toString()

        val callback = object : ResultCallback {
            override fun onSuccess(obj: Any?) {
                if (obj is OrderResult) {
                    // Subscriptions log the value only when neither flag is set, so
                    // reportPurchase's delayed free-trial call (isDelaySpan true) sends no value
                    // event. Other product types always log it.
                    if (payData.label == "subs") {
                        if (!isVIPUser && !isDelaySpan) {
                            try {
                                val param = Bundle().apply {
                                    putDouble("value", obj.usd_price)
                                    putString("currency", "USD")
                                }
                                FirebaseAnalytics.getInstance(VideoEditorApplication.getInstance())
                                    .logEvent("a_用户综合价值", param)
                                DebugLog.log("用户综合价值:$param")
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        try {
                            val param = Bundle().apply {
                                putDouble("value", obj.usd_price)
                                putString("currency", "USD")
                            }
                            FirebaseAnalytics.getInstance(VideoEditorApplication.getInstance())
                                .logEvent("a_用户综合价值", param)
                            DebugLog.log("用户综合价值:$param")
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // A failed verification is ignored: nothing is logged or retried.
            override fun onFailed(msg: String) {

            }
        }

        val verifyVIParam = VerifyVIParam().apply {
            actionId = "/googlePay/verifyPurchaseVip.html"
            param_type = 14
            orderId = payData.orderId
            productId = payData.productId
            purchaseTime = payData.purchaseTime.toString()
            purchaseToken = payData.purchaseToken
            this.currencyCode = currencyCode
            this.price = price
            uuId = EnjoyStaInternal.getInstance().getUuid(true)
            // The channel is read through FileUtils.getMetaData under "UMENG_CHANNEL", with
            // "GOOGLEPLAY" passed as the fallback.
            channelName =
                FileUtils.getMetaData(VideoEditorApplication.getInstance(), "UMENG_CHANNEL", "GOOGLEPLAY")
            lang = VideoEditorApplication.K
            versionName = VideoEditorApplication.C
            pkgName = AppInfo2.instance.packageName
            osVersion = Build.VERSION.RELEASE
            phoneModel = Build.MODEL

            // The nanosecond clock plus a random suffix from 0 to 9999, for example "123456789"
            // followed by "42", keeps ids from repeating between requests.
            requestId = System.nanoTime().toString() + "" + Random().nextInt(10000)
        }

        VSCommunityRequest.Builder()
            .putParam(verifyVIParam, VideoEditorApplication.getInstance(), MultiCallback(callback))
            .sendRequest()
    }
}
