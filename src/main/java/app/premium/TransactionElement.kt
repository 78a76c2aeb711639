package app.premium

import kotlin.coroutines.CoroutineContext

/**
 * A [CoroutineContext.Element] for database transactions which denotes that a block of code is
 * running inside a transaction.
 *
 * You can check if the current [CoroutineContext] is inside a transaction like:
 * ```
 * coroutineContext[TransactionElement] != null
 * ```
 */
class TransactionElement : CoroutineContext.Element {
    /**
     * The [CoroutineContext.Key] for a [TransactionElement].
     */
    companion object Key : CoroutineContext.Key<TransactionElement>

    /**
     * Returns the companion Key, so coroutineContext[TransactionElement] finds this element.
     */
    override val key: CoroutineContext.Key<TransactionElement>
        get() = Key
}
