package analytics3

/**
 * All methods are no-ops: arguments are still evaluated, but nothing is written.
 */
object DebugLog {
    // Logging is disabled in this build.
    @JvmStatic
    fun log(msg: Any?) {
    }

    // Logging is disabled in this build.
    @JvmStatic
    fun logVerbose(msg: Any?) {
    }

    // An analytics event name, written to the same (disabled) log.
    @JvmStatic
    fun logEvent(event: String?) {
        log(event)
    }

    // A caught error, written to the same (disabled) log.
    @JvmStatic
    fun logError(error: Throwable?) {
        log(error)
    }
}
