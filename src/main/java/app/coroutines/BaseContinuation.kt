/*
 * Resumes a chain of frames in a loop instead of by recursion. Each frame's invokeSuspend result,
 * or the throwable it raised, becomes the next frame's input as long as the completion is a
 * BaseContinuation; a completion of any other kind is resumed once at the end.
 */
package app.coroutines

import java.io.Serializable
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * 继续的基类：恢复时运行 invokeSuspend，直到挂起或把结果交给 completion。
 */
abstract class BaseContinuation(
    val completion: Continuation<Any?>?,
) : Continuation<Any?>, CallerFrame, Serializable {

    final override fun resumeWith(result: Result<Any?>) {
        var current = this
        var param = result
        while (true) {
            // Every frame resumed here must have a completion; a null one throws
            // NullPointerException.
            val completion = current.completion!!
            val outcome: Result<Any?> = try {
                val value = current.invokeSuspend(param)
                // Suspension ends the loop: this frame will be resumed later, so it is neither
                // released nor completed now.
                if (value === COROUTINE_SUSPENDED) return
                Result.success(value)
            } catch (e: Throwable) {
                Result.failure(e)
            }
            current.releaseIntercepted()
            if (completion is BaseContinuation) {
                current = completion
                param = outcome
            } else {
                completion.resumeWith(outcome)
                return
            }
        }
    }

    protected abstract fun invokeSuspend(result: Result<Any?>): Any?

    protected open fun releaseIntercepted() {
    }

    override val callerFrame: CallerFrame?
        get() = completion as? CallerFrame

    override fun toString(): String = "Continuation at ${javaClass.name}"
}
