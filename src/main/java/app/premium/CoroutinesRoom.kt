package app.premium

import androidx.room.RoomDatabase
import java.util.WeakHashMap
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Runs a [Callable] against a [RoomDatabase], switching to the database's query or
 * transaction dispatcher unless the database is already open inside a transaction.
 */
// RoomDatabase keeps its own backing field map package-private, so the dispatchers are cached per
// database here.
private val dispatcherMaps = WeakHashMap<RoomDatabase, MutableMap<String, Any>>()

private val RoomDatabase.backingFieldMap: MutableMap<String, Any>
    get() = synchronized(dispatcherMaps) { dispatcherMaps.getOrPut(this) { HashMap() } }

class CoroutinesRoom private constructor() {
    companion object {
        suspend fun <R> execute(
                db: RoomDatabase,
                inTransaction: Boolean,
                callable: Callable<R>
        ): R {
            // Already inside an open transaction, so the callable runs on the current thread
            // instead of switching dispatcher.
            if (db.isOpen && db.inTransaction()) {
                return callable.call()
            }

            val existingTransaction = coroutineContext[TransactionElement]

            // Dispatchers are created once per database and cached in its backing field map.
            val dispatcher = if (inTransaction) {
                val backingFieldMap = db.backingFieldMap
                // Separate keys keep the transaction and query dispatchers apart for each
                // database.
                backingFieldMap.getOrPut("TransactionDispatcher") {
                    db.transactionExecutor.asCoroutineDispatcher()
                } as CoroutineDispatcher
            } else {
                val backingFieldMap = db.backingFieldMap
                backingFieldMap.getOrPut("QueryDispatcher") {
                    db.queryExecutor.asCoroutineDispatcher()
                } as CoroutineDispatcher
            }

            // Suspends the caller until the callable finishes on the chosen executor.
            return withContext(dispatcher) {
                callable.call()
            }
        }
    }
}
