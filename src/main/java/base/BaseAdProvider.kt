package base

import app.random.PerThreadRandom
import app.random.RandomSource

/**
 * Platform-dependent pieces; subclasses pick the random source that suits the SDK level.
 */
open class BaseAdProvider {

    open fun createRandomSource(): RandomSource = PerThreadRandom()

    fun defaultRandom(): RandomSource = createRandomSource()
}
