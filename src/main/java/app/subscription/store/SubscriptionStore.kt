/*
 * Suspending storage contract that LocalDataSource uses to clear and then save a subscription
 * result.
 */
package app.subscription.store

import billing.model.VipQueryResult

interface SubscriptionStore {
    suspend fun clearAll()
    suspend fun saveSubscription(subscription: VipQueryResult)
}
