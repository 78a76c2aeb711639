/*
 * Sends named events to Firebase Analytics through one process-wide AnalyticsTracker. Callers go
 * through AnalyticsHolder.resolveInstance or getInstance. On first use with a non-null context,
 * that call creates the shared FirebaseAnalytics handle; it also creates the single tracker and
 * keeps a weak reference to a context. Each log method builds a Bundle and cleans the event name
 * with sanitizeEventName. It sends only when the Firebase handle exists, so events are skipped
 * until some call has passed a non-null context.
 */
package analytics2

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import analytics3.DebugLog
import com.google.firebase.analytics.FirebaseAnalytics
import java.lang.ref.WeakReference

class AnalyticsTracker {

    /**
     * Cuts strings longer than 100 characters to their first 100. Null and empty values come back
     * unchanged.
     */
    fun truncate(s: String?): String? {
        var s = s
        if (!TextUtils.isEmpty(s) && s!!.length > 100) {
            s = s.substring(0, 100)
        }
        return s
    }

    fun logLongEvent(event: String?, value: Long) {
        // Reading the companion's handle into a local lets the null check and the send use the
        // same value.
        val firebaseAnalytics = firebaseAnalytics
        val bundle = Bundle()
        bundle.putLong("value", value)
        val eventName = sanitizeEventName(event)
        if (firebaseAnalytics != null) {
            // A null event name is sent as an empty string.
            firebaseAnalytics.logEvent(eventName ?: "", bundle)
            DebugLog.log("$eventName $value")
        }
    }

    fun logBundleEvent(event: String?, value: Bundle?) {
        val firebaseAnalytics = firebaseAnalytics
        val eventName = sanitizeEventName(event)
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName ?: "", value)
            DebugLog.log("$eventName $value")
        }
    }

    fun logEvent(category: String, action: String) {
        val firebaseAnalytics = firebaseAnalytics
        val bundle = Bundle()
        val actionValue = truncate(action)
        bundle.putString("action", actionValue)
        val eventName = sanitizeEventName(category)
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName ?: "", bundle)
            DebugLog.log("$eventName $actionValue")
        }
    }

    fun logEventWithLabel(event: String?, name: String?, label: String) {
        val firebaseAnalytics = firebaseAnalytics
        val bundle = Bundle()
        val nameValue = sanitizeEventName(name)
        // The sanitized name becomes the bundle key, so "my label" is stored under "my_label".
        // Only the label value is truncated.
        bundle.putString(nameValue, truncate(label))
        val eventName = sanitizeEventName(event)
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName ?: "", bundle)
            DebugLog.log("$eventName $nameValue $label")
        }
    }

    // Prefixes a name that doesn't start with a letter, caps it at 40 characters
    // and replaces every character other than letters, digits and '_' with '_'.
    fun sanitizeEventName(eventName: String?): String? {
        if (eventName.isNullOrEmpty()) {
            return eventName
        }
        var eventName: String = eventName
        // For example, "1st-event" becomes "K1st_event". The K is added before the 40-character
        // cut, so it counts toward the limit.
        run {
            if (!Character.isLetter(eventName[0])) {
                eventName = "K$eventName"
            }
            if (eventName.length > 40) {
                eventName = eventName.substring(0, 40)
            }
            val length = eventName.length
            for (i in 0 until length) {
                if (!Character.isLetterOrDigit(eventName[i]) && eventName[i] != '_') {
                    // replace swaps every occurrence of that character at once and keeps the
                    // length, so the fixed loop bound stays valid.
                    eventName = eventName.replace(eventName[i], '_')
                }
            }
        }
        return eventName
    }

    object AnalyticsHolder {
        @JvmStatic
        fun resolveInstance(context: Context?): AnalyticsTracker {
            // A failure in FirebaseAnalytics.getInstance is logged and swallowed. The handle stays
            // null, so a later call with a context tries again.
            try {
                if (context != null) {
                    if (firebaseAnalytics == null) {
                        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
                    }
                } else {
                    DebugLog.log("context is null , firebaseAnalytics$firebaseAnalytics \n" + buildStackTrace())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                DebugLog.log(e)
            }
            if (instance == null) {
                instance = AnalyticsTracker()
            }
            // The stored context is replaced only when its weak reference was never set or has
            // been cleared. A live context is kept even if a different one is passed.
            var contextIsPresent = false
            if (instance!!.contextRef != null) {
                if (instance!!.contextRef!!.get() != null) {
                    contextIsPresent = true
                }
            }
            if (!contextIsPresent) {
                if (context != null) {
                    DebugLog.log("reassign context")
                    instance!!.contextRef = WeakReference(context)
                } else {
                    DebugLog.log("assign context failed because null")
                }
            }
            return instance!!
        }

        /**
         * Lists the current thread's stack frames, one per line, for the null-context debug
         * message.
         */
        fun buildStackTrace(): StringBuilder {
            val stackTrace = Thread.currentThread().stackTrace
            val stringBuilder = java.lang.StringBuilder("\n")
            for (stackTraceElement in stackTrace) {
                val string = stackTraceElement.toString()
                stringBuilder.append(string).append("\n")
            }
            return stringBuilder
        }

        @JvmStatic
        fun logEvent(context: Context?, event: String, action: String) {
            resolveInstance(context).logEvent(event, action)
        }
    }

    /**
     * Held weakly so the tracker does not keep the context alive. Only resolveInstance writes it.
     */
    private var contextRef: WeakReference<Context?>? = null

    companion object {

        /**
         * Created lazily by resolveInstance and then returned to every caller.
         */
        private var instance: AnalyticsTracker? = null

        private var firebaseAnalytics: FirebaseAnalytics? = null


        @JvmStatic
        fun getInstance(context: Context?): AnalyticsTracker {
            return AnalyticsHolder.resolveInstance(context)
        }
    }
}
