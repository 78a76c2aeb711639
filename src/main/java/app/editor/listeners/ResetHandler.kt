/*
 * Reacts only to an ad being dismissed: it clears SuffixUtils.enabled, resets the
 * AppSwitchTabAdChannel index to -1 and loads its next channel with the application context.
 */
package app.editor.listeners

import android.content.Context
import app.ad.frequency.NoOpAnalyticsEvents
import app.ad.frequency.SuffixUtils
import app.ads.channel.AppSwitchTabAdChannel

class ResetHandler : NoOpAnalyticsEvents() {
    override fun trackAdDismiss(context: Context?, message: String?) {
        SuffixUtils.enabled = false
        AppSwitchTabAdChannel.adListIndex = -1
        AppSwitchTabAdChannel.loadNextChannel(context?.applicationContext)
    }
}
