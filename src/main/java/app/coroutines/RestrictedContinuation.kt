/*
 * Base for continuations of restricted suspension, whose context is always EmptyCoroutineContext;
 * construction fails with IllegalArgumentException if completion carries any other context.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 受限继续的抽象类。
 * 要求协程上下文为空上下文。
 */
abstract class RestrictedContinuation(
    completion: Continuation<Any?>,
) : BaseContinuation(completion) {
    init {
        require(completion.context === EmptyCoroutineContext) { "Coroutines with restricted suspension must have EmptyCoroutineContext" }
    }

    override val context: CoroutineContext get() = EmptyCoroutineContext
}
