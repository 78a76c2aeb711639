/*
 * Picks the random source by platform level: below SDK 24 it builds a PerThreadRandom, otherwise a
 * ThreadLocalRandomSource; when SDK_INT cannot be read through reflection, the level counts as 27.
 */
package app.ads.compat

import app.random.PerThreadRandom
import app.random.RandomSource
import base.BaseAdProvider
import util.random.ThreadLocalRandomSource

open class VersionedAdProvider : BaseAdProvider() {

    override fun createRandomSource(): RandomSource =
        if ((BuildVersion.sdkInt ?: 27) < 24) PerThreadRandom() else ThreadLocalRandomSource()

    object BuildVersion {
        // 通过反射读取 SDK_INT，读取失败或非正数时为 null
        @JvmField
        val sdkInt: Int? = kotlin.runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")[null] as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
