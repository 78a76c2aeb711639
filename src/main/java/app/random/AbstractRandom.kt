/*
 * Turns a java.util.Random supplied by a subclass into a RandomSource.
 */
package app.random

import java.util.Random

abstract class AbstractRandom : RandomSource() {

    abstract val impl: Random

    override fun nextInt(): Int = impl.nextInt()
}
