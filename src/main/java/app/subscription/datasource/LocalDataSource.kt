/*
 * Keeps at most the latest subscription in the store. insertSubscription suspends through clearAll
 * and then saveSubscription, in that order, so older records are removed before the new one is
 * written. The constructor is private and the companion holds a volatile instance field.
 */
package app.subscription.datasource

import billing.model.VipQueryResult
import app.subscription.store.SubscriptionStore

class LocalDataSource private constructor(private val store: SubscriptionStore) {

    suspend fun insertSubscription(subscription: VipQueryResult) {
        store.clearAll()
        store.saveSubscription(subscription)
    }

    companion object {
        @Volatile private var instance: LocalDataSource? = null
    }
}
