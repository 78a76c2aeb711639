package app.state

/**
 * 广告状态单例
 */
object AdState {
    /** 当前广告状态，初始值为 -1 */
    @JvmField
    var currentState: Int = -1
}
