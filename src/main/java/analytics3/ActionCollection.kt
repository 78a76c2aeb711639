package analytics3

/**
 * A presenter: it keeps its view and the subscriptions of the work it started, which its owner
 * disposes (and clears) when the work is no longer wanted.
 */
open class ActionCollection<V>(@JvmField val view: V) {
    @JvmField
    val disposables: MutableList<Any?> = ArrayList()

    fun getView(): V? = view
}
