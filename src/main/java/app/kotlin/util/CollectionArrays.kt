/*
 * Copies a collection into an array by following its iterator rather than trusting size, which
 * serves only as the starting capacity. If the iterator yields more elements, the array grows by
 * about half each time. If it yields fewer, the result is trimmed, or the caller's array is
 * terminated with null.
 */
package app.kotlin.util

internal const val MAX_SIZE: Int  = Int.MAX_VALUE - 2

@JvmField
val EMPTY: Array<Any?> = arrayOfNulls(0)

fun <T> Collection<T>.toArray(): Array<Any?> {
    val size = size
    if (size != 0) {
        val iterator = iterator()
        if (iterator.hasNext()) {
            var result: Array<Any?> = arrayOfNulls(size)
            var i = 0
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // grow by about half, capped at MAX_SIZE
                    var newSize = i * 3 + 1 ushr 1
                    // Happens when i*3+1 overflows; for example, i = 1431655765 wraps to 0, so the
                    // size jumps to MAX_SIZE, or OutOfMemoryError is thrown if it is already
                    // there.
                    if (newSize <= i) {
                        if (i >= MAX_SIZE) {
                            throw OutOfMemoryError()
                        }
                        newSize = MAX_SIZE
                    }
                    result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                    return result.copyOf(i)
                }
            }
        }
    }
    // Shared empty array for an empty collection or an iterator with no elements.
    return EMPTY
}

@Suppress("UNCHECKED_CAST")
fun <T> Collection<*>.toArray(array: Array<T?>): Array<T?> {
    val size = size
    if (size == 0) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    val iterator = iterator()
    if (iterator.hasNext()) {
        // reuse the given array when it is large enough, else allocate one of the same component type
        var result: Array<Any?> = if (size <= array.size) {
            array as Array<Any?>
        } else {
            // Built by reflection so the result keeps the caller's element type.
            java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        }
        var i = 0
        while (true) {
            result[i++] = iterator.next()
            if (i >= result.size) {
                if (!iterator.hasNext()) {
                    return result as Array<T?>
                }
                // grow by about half, capped at MAX_SIZE
                var newSize = i * 3 + 1 ushr 1
                if (newSize <= i) {
                    if (i >= MAX_SIZE) {
                        throw OutOfMemoryError()
                    }
                    newSize = MAX_SIZE
                }
                result = result.copyOf(newSize)
            } else if (!iterator.hasNext()) {
                // The null after the last element marks where the data ends: copying 2 elements
                // into a length-5 array leaves [a, b, null, …].
                if (result === array) {
                    array[i] = null
                    return array
                }
                return result.copyOf(i) as Array<T?>
            }
        }
    }
    if (array.isNotEmpty()) {
        array[0] = null
    }
    return array
}
