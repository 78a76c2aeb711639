package app.functional

import function.FunctionBase

/**
 * Declares no invoke of its own; R is only passed to FunctionBase.
 */
interface Function0<out R> : FunctionBase<R> {

}
