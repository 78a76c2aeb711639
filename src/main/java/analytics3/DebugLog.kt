package analytics3

/**
 * Both methods are no-ops: arguments are still evaluated, but nothing is written.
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
}
