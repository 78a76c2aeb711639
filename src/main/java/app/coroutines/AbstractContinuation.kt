/*
 * Base continuation that keeps the coroutine context it was built with, taking it from completion
 * when none is given. releaseIntercepted hands any intercepted continuation back to the context's
 * ContinuationInterceptor and then marks this one with CompletedContinuation.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * 持有协程上下文的继续抽象基类。
 */
abstract class AbstractContinuation(
    completion: Continuation<Any?>?,
    /** 协程上下文 */
    val storedContext: CoroutineContext?,
) : BaseContinuation(completion) {

    /**
     * 拦截后的继续实例。
     */
    @Transient
    var intercepted: Continuation<Any?>? = null

    /**
     * 使用“completion”的上下文创建继续。
     */
    constructor(completion: Continuation<Any?>?) : this(completion, completion?.context)

    override val context: CoroutineContext
        get() = storedContext!!

    /**
     * 释放拦截的继续，并将其标记为已完成。
     */
    override fun releaseIntercepted() {
        val intercepted = intercepted
        if (intercepted != null && intercepted !== this) {
            // Both !! require the stored context, and its interceptor, to be present whenever an
            // intercepted continuation other than this one exists.
            storedContext!![ContinuationInterceptor]!!.releaseInterceptedContinuation(intercepted)
        }
        this.intercepted = CompletedContinuation
    }
}
