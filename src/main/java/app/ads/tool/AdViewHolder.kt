/*
 * Mutable holder for one AdView, cleared by AdCallbackBridge after a failed load.
 */
package app.ads.tool

import com.google.android.gms.ads.AdView

class AdViewHolder {
    @JvmField
    var adView: AdView? = null

    companion object {
        val EMPTY = AdViewHolder()
    }
}
