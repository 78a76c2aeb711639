/*
 * Abstract integer source whose companion is the default instance, drawing from a platform Random
 * supplied by RandomImplProvider.
 */
package app.random

import app.random.platform.RandomImplProvider
import java.io.Serializable

abstract class RandomSource {

    abstract fun nextInt(): Int


    companion object Default : RandomSource(), Serializable {
        private val PLATFORM = RandomImplProvider.instance.defaultRandom()

        private object SerializedDefault : Serializable {
            private const val serialVersionUID: Long = 0L
            private fun readResolve(): Any = RandomSource.Default
        }

        /**
         * Serialization writes SerializedDefault, whose readResolve returns the companion, so
         * deserializing yields the same singleton, not a copy.
         */
        private fun writeReplace(): Any = SerializedDefault

        override fun nextInt(): Int = PLATFORM.nextInt()

    }
}
