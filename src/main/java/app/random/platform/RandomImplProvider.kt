package app.random.platform

import app.ads.compat.VersionedAdProvider
import base.BaseAdProvider

/**
 * Holds the platform implementation chosen for this runtime.
 */
object RandomImplProvider {
    @JvmField
    val instance: BaseAdProvider = VersionedAdProvider()
}
