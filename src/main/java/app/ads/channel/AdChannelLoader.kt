/*
 * Walks an ordered list of ad networks for one ad slot, trying them one at a time. The list comes
 * from getAdIds(), and adListIndex marks the entry in use. loadNextChannel advances that index and
 * posts a load to the main thread only when no earlier load is still pending. The shared
 * adCallback forwards each ad event to externalCallback and logs analytics, and after
 * trackAdRevenue or trackAdDismiss it moves on to the next network.
 */
package app.ads.channel

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.ad.frequency.AdInfo
import app.ad.frequency.AnalyticsEvents
import analytics2.AnalyticsTracker
import analytics3.DebugLog
import app.premium.ActionDispatcher
import app.rx.Subscription

abstract class AdChannelLoader {

    /**
     * These names are logged by adCallback's hooks, each only when non-empty, and subclasses fill
     * them in initEventNames. They are declared above init, so these defaults are assigned before
     * initEventNames runs and cannot overwrite its values.
     */
    @JvmField protected var loadFailEventName: String? = ""
    @JvmField protected var showEventName: String? = ""
    @JvmField protected var loadSuccessEventName: String? = ""
    @JvmField protected var clickEventName: String? = ""
    /**
     * Has no setter, so only subclasses assign it; trackAdDismiss logs it without the empty check
     * the other names get.
     */
    protected var closeEventName: String? = ""

    /**
     * Built on demand by getAdChannels, so read it through that method.
     */
    var adChannel: MutableList<AdInfo>? = null

    var adsReady = false
    /**
     * Position in getAdChannels() of the network being tried; it is -1 until the first
     * loadNextChannel.
     */
    @JvmField
    var adListIndex = 0
    /**
     * The load started by loadNextChannel; a new load starts only when this is null or reports
     * disposed.
     */
    @JvmField
    var loadDisposable: Subscription? = null
    val adCallback: AnalyticsEvents
    var externalCallback: AnalyticsEvents? = null

    init {
        initEventNames()
        // Each hook first forwards to externalCallback when it is set. trackAdShow logs
        // loadSuccessEventName, trackAdRevenue logs loadFailEventName, trackAdClick logs
        // showEventName, trackAdClose logs clickEventName and trackAdDismiss logs closeEventName.
        adCallback = object : AnalyticsEvents {

            override fun trackAdLoad(context: Context?, s: String?) {
                externalCallback?.trackAdLoad(context, s)
                DebugLog.log("$s ${getChannelName()}")
            }

            override fun trackAdShow(context: Context, s: String) {
                externalCallback?.trackAdShow(context, s)
                if (!TextUtils.isEmpty(loadSuccessEventName)) {
                    AnalyticsTracker.getInstance(context).logEvent(loadSuccessEventName!!, s)
                }
                DebugLog.log("$s ${getChannelName()}")
            }

            override fun trackAdRevenue(context: Context, s: String, eMsg: String) {
                externalCallback?.trackAdRevenue(context, s, eMsg)
                DebugLog.log("$s ${getChannelName()} e:$eMsg")
                if (!TextUtils.isEmpty(loadFailEventName)) {
                    AnalyticsTracker.getInstance(context).logEvent(loadFailEventName!!, s)
                }
                // This ends the current network's turn and tries the next entry.
                loadNextChannel(context)
            }

            override fun trackAdClick(context: Context, s: String) {
                externalCallback?.trackAdClick(context, s)
                DebugLog.log("$s ${getChannelName()}")
                if (!TextUtils.isEmpty(showEventName)) {
                    AnalyticsTracker.getInstance(context).logEvent(showEventName!!, s)
                }
            }

            override fun trackAdClose(context: Context, s: String) {
                externalCallback?.trackAdClose(context, s)
                if (!TextUtils.isEmpty(clickEventName)) {
                    AnalyticsTracker.getInstance(context).logEvent(clickEventName!!, s)
                }
                DebugLog.log("$s ${getChannelName()}")
            }

            override fun trackAdDismiss(context: Context, s: String) {
                externalCallback?.trackAdDismiss(context, s)
                AnalyticsTracker.getInstance(context).logEvent(closeEventName!!, s)
                DebugLog.log("$s ${getChannelName()}")
                loadNextChannel(context)
            }
        }
        // Starts before the first entry, so the first loadNextChannel lands on index 0.
        adListIndex = -1
    }

    abstract fun getAdIds(): Array<String>

    abstract fun initEventNames()

    abstract fun getChannelName(): String

    abstract fun loadAd(channelAdName: String?, channelAdId: String, c: Context?)

    fun setLoadSuccessEventName(eventName: String?) {
        loadSuccessEventName = eventName
    }

    fun setLoadFailEventName(str: String?) {
        loadFailEventName = str
    }

    fun setShowEventName(str: String?) {
        showEventName = str
    }

    fun setClickEventName(str: String?) {
        clickEventName = str
    }

    // Rebuilt while it holds fewer than two entries; Facebook channels are skipped.
    fun getAdChannels(): MutableList<AdInfo> {
        val current = adChannel
        // A one-entry list is not cleared. With ids ADMOB and FACEBOOK, the first call yields
        // [ADMOB] and the next call appends again, giving [ADMOB, ADMOB], after which the list
        // stays as it is.
        if (current == null || current.size == 0 || current.size == 1) {
            if (adChannel == null) {
                adChannel = mutableListOf()
            }
            for (str in getAdIds()) {
                if (!TextUtils.equals(str, "FACEBOOK") &&
                    !TextUtils.equals(str, "FACEBOOK_DEF")
                ) {
                    adChannel!!.add(AdInfo().apply {
                        placement = str
                        network = ""
                    })
                }
            }
        }
        return adChannel!!
    }

    fun getCurrentChannelName(): String {
        var index = adListIndex
        val channels = getAdChannels()
        // An index one past the end is pulled back to the last entry, and only one step is taken.
        if (index >= getAdChannels().size) {
            index--
        }
        return channels[index].placement
    }

    fun loadAd(c: Context?) = loadNextChannel(c)

    /**
     * Example with two entries: index -1 becomes 0 and loads, then 0 becomes 1 and loads, then 2
     * is past the end, so the index returns to 1 and nothing loads.
     */
    fun loadNextChannel(c: Context?) {
        val channels = getAdChannels()
        val i = adListIndex + 1
        adListIndex = i
        if (i >= channels.size) {
            adListIndex = i - 1
        } else if (loadDisposable == null || loadDisposable!!.isDisposed) {
            // Starts loading the next channel, on the main thread, unless a previous load is still
            // running.
            val load = PendingLoad()
            // Set before posting, so a call made before the posted block runs sees a load in
            // progress. The index still advances in that case, but nothing new starts.
            loadDisposable = load
            Handler(Looper.getMainLooper()).post {
                // The dispatcher's result goes to callback mode 0 and any Throwable goes to mode
                // 1; mode 2 runs afterwards in either case.
                try {
                    ObserverCallback(this, 0).accept(ActionDispatcher(this, c).apply(1))
                } catch (e: Throwable) {
                    ObserverCallback(this, 1).accept(e)
                }
                // Marking the load done lets the next loadNextChannel start a load; loadDisposable
                // itself is not cleared.
                load.done = true
                ObserverCallback(this, 2).run()
            }
        }
    }

    /** The channel and position, for the load log. */
    fun describeState(): String = "${getChannelName()} index:$adListIndex"

    /**
     * Counts as disposed once its posted block has finished. The flag is volatile because it is
     * written on the main thread and read by whichever thread calls loadNextChannel.
     */
    private class PendingLoad : Subscription {
        @Volatile
        var done = false

        override fun isDisposed(): Boolean = done
    }
}
