package app.functional

import function.FunctionBase

/**
 * Variance lets a Function1<Any, String> serve where a Function1<String, Any> is expected.
 */
interface Function1<in P1, out R> : FunctionBase<R> {
    operator fun invoke(p1: P1): R
}
