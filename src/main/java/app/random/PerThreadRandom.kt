/*
 * Fetches its Random from RandomStorage on every access, so each nextInt asks the storage again.
 */
package app.random

import java.util.Random

class PerThreadRandom : AbstractRandom() {

    private val implStorage = RandomStorage()

    override val impl: Random get() = implStorage.get()
}
