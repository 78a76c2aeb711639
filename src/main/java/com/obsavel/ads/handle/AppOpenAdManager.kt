/*
 * Handles app-open ads for the main pager screen. loadAd requests a fixed ad unit through
 * AppOpenAd.load and logs an analytics event. The activity lifecycle callbacks track the current
 * activity and whether MainPagerActivity was paused. When the process returns to the foreground
 * after such a pause, onStart calls showAd. showAd checks the personalize setting, recording
 * state, VIP status, ad freshness and a frequency limiter. It then installs a content callback
 * that, on dismissal, clears the ad, advances the channel index and loads the next channel. showAd
 * is public and can also be called directly with isStartUp false, in which case a dismissal also
 * posts AdDismissEvent.
 */
package com.obsavel.ads.handle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import analytics2.AnalyticsTracker
import analytics3.DebugLog
import app.ad.frequency.AdFrequencyLimiter
import app.ad.frequency.AdNetworkLists
import app.ad.frequency.SuffixUtils
import app.ads.channel.AdChannelLoader
import app.ads.channel.AppOpenLoadCallback
import event.AdDismissEvent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import org.greenrobot.eventbus.EventBus
import app.state.PersonalizeCheck
import app.state.RecordingState
import app.state.ActivityUtil.isVip
import java.util.Date

class AppOpenAdManager(private val myApplication: Application) : AdChannelLoader(),
    Application.ActivityLifecycleCallbacks,
    LifecycleObserver {


    var appOpenAd: AppOpenAd? = null
    /**
     * Kept as a field so that the callback object stays referenced after loadAd returns.
     */
    private var loadCallback: AppOpenAd.AppOpenAdLoadCallback? = null
    private var currentActivity: Activity? = null
    /**
     * Set when MainPagerActivity pauses and cleared only in onStart. It gates the foreground show
     * and selects which analytics event name is logged.
     */
    private var mainPagerPaused: Boolean = false
    val isMainPagerPaused: Boolean get() = mainPagerPaused
    val application: Application get() = myApplication

    var loadTime: Long = 0

    /** Set by the splash when it showed the open-app ad; the recorder home then skips its own splash once. */
    @JvmField
    var showingAd: Boolean = false

    companion object {
        /**
         * Shared across instances through the companion. The content callback sets it while an ad
         * is on screen and clears it on dismiss or show failure.
         */
        var isAdShowing = false
    }

    override fun getChannelName(): String {
        return "opHdl"
    }

    override fun initEventNames() {

    }

    override fun getAdIds(): Array<String> {
        return AdNetworkLists.bannerNetworks
    }

    /**
     * Constructor.
     */
    init {
        myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

    }

    override fun loadAd(channel: String?, adId: String, context: Context?) {
        // Fixed ad unit; the passed adId is not used
        val identify = "ca-app-pub-0000000000000000/0000000000"
        if (isAdAvailable()) {
            //已经加载不需要再去加载了
        } else {
            if (identify.length != 0) {
                // Kotlin's String?.plus turns a null channel into the text "null", so eventParam
                // becomes "null" followed by the suffix rather than throwing.
                eventParam =
                    channel + SuffixUtils.getShortSuffix(identify)
                loadCallback = AppOpenLoadCallback(
                    this,
                    identify
                )

                val request: AdRequest = AdRequest.Builder().build()
                AppOpenAd.load(
                    myApplication,
                    identify, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback!!
                )
                // The event name depends on mainPagerPaused, distinguishing a load after switching
                // back to the app from a load on a fresh open.
                AnalyticsTracker.AnalyticsHolder.resolveInstance(myApplication)
                    .logEvent(if (mainPagerPaused) "切换应用开屏广告加载" else "打开应用开屏广告加载", eventParam)
            }

        }
    }

    /**
     * Holds "unknown" until the first load request builds a real value; the show event reuses
     * whatever was last stored.
     */
    var eventParam: String = "unknown"

    //region Activity lifecycle callbacks

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        DebugLog.log(activity.javaClass.simpleName)
    }

    override fun onActivityDestroyed(activity: Activity) {
        DebugLog.log(activity.javaClass.simpleName)
        currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {
        // 记录用户是否已查看主页面
        DebugLog.log(activity.javaClass.simpleName)
        // Nothing resets this on resume, so the flag stays true across the stop and restart that
        // onStart checks.
        if (activity.javaClass.simpleName == "MainPagerActivity") {
            mainPagerPaused = true
        }
    }


    override fun onActivityResumed(activity: Activity) {
        DebugLog.log(activity.javaClass.simpleName)
        currentActivity = activity

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        DebugLog.log(activity.javaClass.simpleName)

    }

    override fun onActivityStarted(activity: Activity) {
        DebugLog.log(activity.javaClass.simpleName)

        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
        DebugLog.log(activity.javaClass.simpleName)
    }

    /**
     * Check if app open ad is available to show.
     */
    fun isAdAvailable(): Boolean {
        DebugLog.log(appOpenAd)
        // loaded ads are valid for four hours
        return appOpenAd != null && Date().time - loadTime < 14400000L
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        currentActivity?.let {
            // Requires a prior pause of the main pager, so a cold start that never paused it does
            // not show an ad from here.
            if (it.javaClass.simpleName == "MainPagerActivity" && mainPagerPaused) {
                mainPagerPaused = false

                // Passing true suppresses the AdDismissEvent post when the ad is closed; the
                // result becomes adsReady.
                adsReady = showAd(true,currentActivity)
            }
        }
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    fun showAd(isStartUp:Boolean,activity: Activity?): Boolean {
        // The checks run cheapest-first, and each failing one returns before any load or counter
        // change.
        if (activity == null) return false
        val isPersonalizeEnabled = PersonalizeCheck.shouldShowOpenAd(myApplication)
        val isRecording = RecordingState.isRecording()
        if (!isPersonalizeEnabled) {
            return false
        }
        if (isRecording)
            return false

        if (isVip(myApplication)) {
            return false
        }

        // A missing, expired or already-showing ad triggers a next-channel load and forces
        // isAdShowing back to false.
        if (isAdShowing || !isAdAvailable()) {
            DebugLog.log("Can not show ad.")
            loadNextChannel(myApplication)
            isAdShowing=false
            return false
        }

        // run is inline, so the return false inside it exits showAd itself, not just the lambda.
        AdFrequencyLimiter.run {
            val isAvailable = isAdAvailable()
            val shouldShowAd = shouldShowAd(
                myApplication,
                2,
                3,
                "opAdDate",
                "opAdCountClic",
                "opAdCountCfg",
                "opAdCount"
            )
            // Records the decision together with the availability snapshot under the same key
            // given last to shouldShowAd.
            incrementClickCount(shouldShowAd, isAvailable, myApplication, "opAdCount")
            DebugLog.log(shouldShowAd)
            if (!shouldShowAd) return false
        }


        DebugLog.log("Will show ad.")

        val fullScreenContentCallback: FullScreenContentCallback =
            object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Set the reference to null so isAdAvailable() returns false.
                    appOpenAd = null
                    isAdShowing = false
                    if (!isStartUp)
                        EventBus.getDefault().post(AdDismissEvent())
                    // Example: with 3 channels and adListIndex 2, the increment gives 3, which is
                    // at least 3, so the index becomes -1 before the next load.
                    if (++adListIndex >= getAdChannels().size) {
                        adListIndex = -1
                    }
                    loadNextChannel(myApplication)

                }

                // The ad reference is kept on failure, so a later onStart can try the same ad
                // again while it is still within four hours.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    DebugLog.log(adError.toString())
                    isAdShowing=false

                }

                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    isAdShowing = true

                }
            }

        // The callback must be attached before show() so that the showed and dismissed events
        // update this manager.
        appOpenAd!!.fullScreenContentCallback= fullScreenContentCallback
        appOpenAd!!.show(activity)
        // The success event is logged right after show() is called, without waiting for
        // onAdShowedFullScreenContent.
        AnalyticsTracker.AnalyticsHolder.resolveInstance(myApplication)
            .logEvent(if (mainPagerPaused) "切换应用开屏广告展示成功" else "打开应用开屏广告展示成功", eventParam)
        return true
    }
}
