/*
 * Backs AbstractRandom with the calling thread's ThreadLocalRandom, fetched again on every access.
 */
package util.random

import app.random.AbstractRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource() : AbstractRandom() {

    override val impl: Random
        get() = ThreadLocalRandom.current()

}
