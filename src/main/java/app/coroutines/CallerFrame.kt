package app.coroutines

/**
 * 用于获取调用者帧的接口。
 */
interface CallerFrame {
    /**
     * 获取调用者帧。
     * @return 调用者帧，如果没有则为null
     */
    val callerFrame: CallerFrame?
}
