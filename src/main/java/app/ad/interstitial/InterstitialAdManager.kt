/*
 * Base class that loads and shows a single Google Mobile Ads interstitial. Subclasses supply the
 * ad unit id, the analytics listener and a name. load builds the unit id and a cacheKey, then
 * starts an asynchronous load. Its callback sets interstitialAd and isLoaded and attaches a
 * paid-event listener and an InterstitialCallback. show displays the ad only when both
 * interstitialAd and isLoaded are set, so a load must succeed first. isLoaded, progressDialog,
 * listener and cacheKey are shared with InterstitialCallback, which changes them after the ad is
 * on screen.
 */
package app.ad.interstitial

import analytics3.DebugLog
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.text.TextUtils
import app.ads.channel.AdChannelLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.milelia.screenrecorder.capture.R
import app.ad.frequency.AnalyticsEvents
import app.ad.frequency.SuffixUtils
import app.premium.ActionDispatcher
import java.lang.ref.WeakReference

abstract class InterstitialAdManager {

    @JvmField
    var interstitialAd: InterstitialAd? = null
    @JvmField
    var isLoaded = false
    var progressDialog: ProgressDialog? = null
    @JvmField
    var adUnitId = ""
    var listener: AnalyticsEvents? = null
    var cacheKey = ""
    @JvmField
    var requestCode = -1

    /**
     * Returns false only for a null context. Otherwise it returns true as soon as the request is
     * sent, and the real outcome arrives later through loadCallback.
     */
    open fun load(context: Context?, channel: String?, fallbackId: String?, analytics: AdChannelLoader?): Boolean {
        if (context == null) return false
        listener = analytics?.adCallback
        analytics?.let { it.externalCallback = createListener() }

        WeakReference(context)
        adUnitId = buildAdUnitId(channel, fallbackId)
        // A null channel becomes an empty prefix. The key tags every analytics report for this
        // manager.
        cacheKey = (channel ?: "") + SuffixUtils.getShortSuffix(adUnitId)

        val loadCallback = object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // A failed load clears only the flag; interstitialAd still holds any earlier ad
                // object.
                isLoaded = false
                listener?.trackAdRevenue(context, cacheKey, loadAdError.toString())
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                super.onAdLoaded(ad)
                isLoaded = true
                interstitialAd = ad
                ad.onPaidEventListener = ActionDispatcher(this@InterstitialAdManager, context)
                interstitialAd!!.fullScreenContentCallback = InterstitialCallback(this@InterstitialAdManager, context)
                listener?.trackAdClick(context, cacheKey)
            }
        }

        InterstitialAd.load(context, adUnitId, AdRequest.Builder().build(), loadCallback)
        getName()
        return true
    }

    open fun show(activity: Activity?, code: Int): Boolean {
        var shown = false
        // requestCode is recorded before the checks, so it changes even when nothing is shown.
        requestCode = code

        if (activity == null) return false
        if (activity.isFinishing) return false

        // The dialog is created only once per manager and reused on later calls.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.loading))
        }

        // If an ad object exists but isLoaded is false, for example after a dismissal, nothing is
        // shown and nothing is reported. If no ad object exists, a dismiss is reported, matching
        // the event a closed ad produces.
        if (interstitialAd != null) {
            if (isLoaded) {
                interstitialAd!!.show(activity)
                DebugLog.log("show")
                shown = true
            }
        } else {
            listener?.trackAdDismiss(activity, cacheKey)
        }

        // The dialog is dismissed whatever the outcome. Errors from dismissing, such as a detached
        // window, are only logged.
        progressDialog?.let { dlg ->
            if (dlg.isShowing) {
                try {
                    progressDialog!!.dismiss()
                } catch (e: Throwable) {
                    DebugLog.log(e.toString())
                }
            }
        }
        return shown
    }

    fun resolveUnitId(firebaseKey: String?, fallbackId: String): String {
        // Falls back when the key is null or empty.
        return if (TextUtils.isEmpty(firebaseKey)) fallbackId else firebaseKey!!
    }

    abstract fun createListener(): AnalyticsEvents
    abstract fun buildAdUnitId(channel: String?, key: String?): String
    abstract fun getName(): String
}
