package app.kotlin.util


/**
 * A function that takes a specific number of arguments.
 */
public interface ArityFunction<out R> : kotlin.Function<R> {
   /**
    * Number of parameters the function accepts.
    */
   public val arity: Int
}
