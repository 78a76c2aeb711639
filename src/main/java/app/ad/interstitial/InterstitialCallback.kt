/*
 * Relays full-screen events of a loaded interstitial back to its InterstitialAdManager. Dismissal
 * clears the owner's isLoaded so the same ad is not shown twice. Both dismissal and show failure
 * report a dismiss under the owner's cacheKey. A successful show closes the owner's loading dialog
 * before reporting the show.
 */
package app.ad.interstitial

import analytics3.DebugLog
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class InterstitialCallback(private val owner: InterstitialAdManager, private val context: Context) :
    FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        owner.isLoaded = false
        owner.listener?.trackAdDismiss(context, owner.cacheKey)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        super.onAdFailedToShowFullScreenContent(adError)
        // A failed show leaves isLoaded unchanged, so show can try the same ad again.
        owner.listener?.trackAdDismiss(context, owner.cacheKey)
    }

    override fun onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent()
        owner.progressDialog?.let { dlg ->
            if (dlg.isShowing) {
                try {
                    owner.progressDialog!!.dismiss()
                } catch (e: Throwable) {
                    DebugLog.log(e.toString())
                }
            }
        }
        owner.listener?.trackAdShow(context, owner.cacheKey)
    }
}
