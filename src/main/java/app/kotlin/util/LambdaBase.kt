package app.kotlin.util

import java.io.Serializable

/**
 * Base class for lambda implementations with a fixed arity.
 */
public abstract class LambdaBase<out R>(override val arity: Int) : ArityFunction<R>, Serializable {
    /**
     * Output depends on which renderer LambdaStringRenderer.factory holds.
     */
    public override fun toString(): String = LambdaStringRenderer.factory.renderLambdaToString(this)
}
