package app.coroutines

import app.kotlin.util.ArityFunction
import app.kotlin.util.LambdaStringRenderer
import kotlin.coroutines.Continuation

/**
 * 挂起Lambda基类，记录参数个数。
 */
abstract class SuspendLambda(override val arity: Int, completion: Continuation<Any?>?) : AbstractContinuation(completion), ArityFunction<Any?> {
    
    /**
     * 返回函数信息的字符串表示。
     * @return 函数信息字符串
     */
    override fun toString(): String =
        if (completion == null) LambdaStringRenderer.factory.renderLambdaToString(this) else super.toString()
}
