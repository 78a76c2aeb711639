/*
 * Decides on each user click whether an interstitial ad should be shown, using daily counters kept
 * in preferences. shouldShowAd reads the last stored date from the "VideoEditor" shared
 * preferences. On a new calendar day it resets the click and shown counters; otherwise it adds one
 * to the click count. It then asks reachedLimit whether today's shown count has hit the configured
 * cap. Callers pass every preference key, so each ad placement can keep its own counters. Nothing
 * in this object increments the shown count.
 */
package app.ad.frequency

import analytics3.DebugLog
import android.content.Context
import app.state.RecordingState
import java.util.Calendar
import java.util.Date

object AdFrequencyLimiter {

    @JvmOverloads
    fun shouldShowAd(
        context: Context, startShowAtClickCount: Int, gap: Int,
        prefsKeyLastShowDate: String, prefsKeyClickCount: String,
        prefsKeyCfgLimitCount: String, prefsKeyAdShownCount: String,
        callback: Callback? = null
    ): Boolean {
        var result = false
        val userState = RecordingState.initialized

        var lastTime = 0L
        try {
            val prefs = context.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE)
            lastTime = prefs.getLong(prefsKeyLastShowDate, 0L)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val localCalendar = Calendar.getInstance()
        val firstShowCalendar = Calendar.getInstance()
        localCalendar.time = Date(lastTime)
        firstShowCalendar.time = Date()
        val currentDay = firstShowCalendar.get(Calendar.DAY_OF_YEAR)
        val lastDay = localCalendar.get(Calendar.DAY_OF_YEAR)
        val currentYear = firstShowCalendar.get(Calendar.YEAR)
        val lastYear = localCalendar.get(Calendar.YEAR)
        // With no stored date, lastTime is 0, which maps to the epoch, so the first call ever
        // counts as a new day. The year is compared as well, so the same day-of-year in two
        // different years still counts as new.
        val isNewDay = !(lastDay == currentDay && currentYear == lastYear)

        val clickCount: Int
        if (isNewDay) {
            // First click of a new day: store the date and reset the daily counters
            try {
                val prefs = context.getSharedPreferences("VideoEditor", Context.MODE_PRIVATE)
                val edit = prefs.edit()
                // The current time is stored here, on the first click of the day, not when an ad
                // is actually shown.
                edit.putLong(prefsKeyLastShowDate, System.currentTimeMillis())
                edit.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            RecordingState.putInt(context, prefsKeyAdShownCount, 0)
            RecordingState.putInt(context, prefsKeyClickCount, 1)
            clickCount = 1
        } else {
            clickCount = RecordingState.getInt(context, prefsKeyClickCount, 0) + 1
            RecordingState.putInt(context, prefsKeyClickCount, clickCount)
        }

        if (!reachedLimit(context, prefsKeyCfgLimitCount, prefsKeyAdShownCount)) {
            // Example with startShowAtClickCount 2 and gap 3: clicks 2, 5 and 8 give mod 0 and
            // show an ad. Click 1 gives (-1) % 3 = -1 in Kotlin, and the >= check also rejects it.
            // A gap of 0 throws ArithmeticException.
            val mod = (clickCount - startShowAtClickCount) % gap
            result = (clickCount >= startShowAtClickCount && mod == 0)
            DebugLog.log(
                "b:" + result + " clickCount:" + clickCount +
                    " startShowAtClickCount" + startShowAtClickCount + " (clickCount - startShowAtClickCount) % gap: " + mod
            )
        }
        return result
    }

    /**
     * Adds one click only when both flags are true. Unlike shouldShowAd, it does no new-day reset.
     */
    fun incrementClickCount(
        userState: Boolean, adEnabled: Boolean, context: Context, prefsKeyClickCount: String
    ) {
        if (userState && adEnabled) {
            val count = RecordingState.getInt(context, prefsKeyClickCount, 0)
            RecordingState.putInt(context, prefsKeyClickCount, count + 1)
        }
    }

    fun reachedLimit(context: Context, prefsKeyCfgLimitCount: String, prefsKeyAdShownCount: String): Boolean {
        // With no configured cap the limit is 3 shows; a missing shown count reads as 0.
        val maxShowCount = RecordingState.getInt(context, prefsKeyCfgLimitCount, 3)
        val currentCount = RecordingState.getInt(context, prefsKeyAdShownCount, 0)
        return currentCount >= maxShowCount
    }

    interface Callback
}
