/*
 * Shared mutable slot for one AdView, reachable through the INSTANCE singleton.
 */
package app.ads.image

import com.google.android.gms.ads.AdView

class AdViewHolder {
    @JvmField
    var adView: AdView? = null

    companion object {
        @JvmField
        val INSTANCE = AdViewHolder()
    }
}
