/*
 * Holds an inclusive Int range that is empty when first > last. All empty ranges compare equal and
 * hash to -1, so IntRange(5, 2) equals EMPTY, which is 1..0.
 */
package collections.range

/**
 * A range of values of type `Int`.
 */
internal class IntRange(start: Int, endInclusive: Int) {
    val first: Int = start
    val last: Int = endInclusive

    override fun equals(other: Any?): Boolean = other is IntRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * first + last)

    fun isEmpty(): Boolean = first > last

    override fun toString(): String = "$first..$last"

    companion object {
        val EMPTY: IntRange = IntRange(1, 0)
    }
    fun contains(value: Int): Boolean= first <= value && value <= last
}
