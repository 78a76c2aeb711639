/*
 * Loads an app-open ad and shows it when the app comes back to the foreground while
 * RecordFinishActivity is the current activity. The activity lifecycle callbacks track the current
 * activity and a pause flag for that screen. The ProcessLifecycleOwner ON_START hook then runs a
 * chain of gates: a stored enable flag, recording state, VIP status, whether an ad is loaded and
 * fresh, and a frequency limiter. If any gate fails, adsReady is false. If the ad is missing,
 * stale or already showing, the next channel is requested through the base loader. The appOpenAd,
 * loadTime and adsReady state is shared with the load and content callbacks, which receive this
 * instance.
 */
package com.obsavel.ads.finish

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import analytics3.DebugLog
import app.ad.frequency.AdFrequencyLimiter
import app.ad.frequency.AdNetworkLists
import app.ad.frequency.SuffixUtils
import app.ads.channel.AdChannelLoader
import app.ads.material2.AppOpenContentCallback
import app.ads.material2.AppOpenLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import app.state.RecordingState
import app.state.ActivityUtil.isVip
import java.util.Date

class AppOpenAdFinish(private val myApplication: Application) : AdChannelLoader(),
    Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Sets all five event names to empty strings for this channel; the init block does the same at
     * construction.
     */
    override fun initEventNames() {

        loadSuccessEventName = ""
        closeEventName = ""
        clickEventName = ""
        loadFailEventName = ""
        showEventName = ""
    }

    /**
     * Null until a load completes; isAdAvailable treats null as "no ad", and onStart dereferences
     * it only after that check passes.
     */
    var appOpenAd: AppOpenAd? = null
    val application: Application get() = myApplication
    var isPaused: Boolean = false

    private var currentActivity: Activity? = null

    var loadTime: Long = 0

    companion object {
        /**
         * Lives in the companion, so every instance of this class shares one flag; onStart refuses
         * to show while it is true.
         */
        var isAdShowing = false
    }

    init {
        loadSuccessEventName = ""
        closeEventName = ""
        clickEventName = ""
        loadFailEventName = ""
        showEventName = ""
        // Registering here means the instance receives callbacks for every activity in the app, so
        // it must not be created more than once per process.
        myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun getAdIds(): Array<String> {
        return AdNetworkLists.bannerNetworks
    }

    override fun getChannelName(): String {
        return "AppOpenAdFinish"
    }

    override fun loadAd(channel: String?, adId: String, context: Context?) {
        // The channel must not be null; the non-null assertion throws before any load is
        // attempted.
        DebugLog.log(channel!!)
        // Fixed ad unit; the passed adId is not used
        val identify = "ca-app-pub-0000000000000000/0000000000"
        // Skips a new request while a loaded ad is younger than four hours, so at most one ad is
        // held at a time.
        if (isAdAvailable()) {
            DebugLog.log("already load")
        } else {
            if (identify.length == 0) {
                DebugLog.log("already load")
            } else {
                SuffixUtils.getShortSuffix(identify)
                val loadCallback = AppOpenLoadCallback(
                    this,
                    identify
                )

                val request: AdRequest = AdRequest.Builder().build()
                // The load is asynchronous; the result arrives in AppOpenLoadCallback, which was
                // given this instance and the unit id.
                AppOpenAd.load(
                    myApplication,
                    identify, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback
                )
            }
        }

    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        DebugLog.log(activity.javaClass.simpleName)
    }

    override fun onActivityDestroyed(activity: Activity) {
        DebugLog.log(activity.javaClass.simpleName)
        // Clears the reference on any activity's destruction, even when it is not the current one;
        // onStart then does nothing until another activity starts or resumes.
        currentActivity = null
    }

    override fun onActivityPaused(activity: Activity) {
        DebugLog.log(activity.javaClass.simpleName)
        // The match is by simple class name, so renaming that activity silently stops these flag
        // updates.
        if (activity.javaClass.simpleName == "RecordFinishActivity") {
            isPaused = true
        }
    }

    override fun onActivityResumed(activity: Activity) {
        DebugLog.log(activity.javaClass.simpleName)
        currentActivity = activity
        if (activity.javaClass.simpleName == "RecordFinishActivity") {
            isPaused = false
        }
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
     * 广告若可以显示则为true
     */
    fun isAdAvailable(): Boolean {
        // Example: loaded 3h59m ago, the gap is 14,340,000 ms, which is under 14,400,000, so this
        // returns true; at 4h01m it returns false.
        DebugLog.log(appOpenAd ?: "null")
        // loaded ads are valid for four hours
        return appOpenAd != null && Date().time - loadTime < 14400000L
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        DebugLog.log("onDestroy")
        // Resets the readiness and pause state when the process lifecycle reports destruction.
        adsReady = false
        isPaused = false
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     * 当应用程序移动到前台时，显示应用程式广告
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        currentActivity?.let {
            // Only the record-finish screen triggers a show; any other foreground activity leaves
            // adsReady untouched.
            if (it.javaClass.simpleName == "RecordFinishActivity") {

                adsReady = if (currentActivity != null) {

                    val openAdEnable =
                        RecordingState.getInt(myApplication, "record_done_open_ad_status", 0) == 1
                    val isRecording = RecordingState.isRecording()

                    // Because of short-circuiting, a disabled flag, an active recording or a VIP
                    // user skips the when block, so no next-channel load is requested in those
                    // cases.
                    openAdEnable && !isRecording && !isVip(myApplication) && when {
                        isAdShowing || !isAdAvailable() -> {
                            // Requests a fresh ad through the base loader and reports not ready.
                            loadNextChannel(myApplication)
                            false
                        }
                        else -> {
                            AdFrequencyLimiter.run {
                                // Availability is captured before the limiter runs, so
                                // incrementClickCount receives both the decision and this
                                // snapshot.
                                val isAvailable = isAdAvailable()
                                val shouldShowAd = shouldShowAd(
                                    myApplication,
                                    2,
                                    3,
                                    "RECORD_FINISH_AD_DATE",
                                    "RECORD_FINISH_TIMES_KEY",
                                    "rec_f_ad_cnt",
                                    "rec_ad_sh_cnt"
                                )
                                // Uses the same counter key passed as the last argument to
                                // shouldShowAd.
                                incrementClickCount(
                                    shouldShowAd,
                                    isAvailable,
                                    myApplication,
                                    "rec_ad_sh_cnt"
                                )
                                if (shouldShowAd) {
                                    val callback = AppOpenContentCallback(
                                        this@AppOpenAdFinish,
                                        false
                                    )
                                    // The content callback must be attached before show() so that
                                    // the shown and dismissed events reach this instance.
                                    appOpenAd!!.fullScreenContentCallback = callback
                                    appOpenAd!!.show(it)
                                    true
                                } else {
                                    false
                                }
                            }

                        }
                    }
                } else {
                    false
                }

            }
        }
    }
}
