package app.kotlin.util

import app.kotlin.function.FunctionBase

/**
 * A function that takes a specific number of arguments.
 */
public interface ArityFunction<out R> : FunctionBase<R> {
   /**
    * Number of parameters the function accepts.
    */
   public val arity: Int
}
