package com.sysalor.googlepay.data.disk.db

import app.premium.PurchaseClickListener
import app.subscription.store.SubscriptionStore

abstract class SubscriptionDatabase : PurchaseClickListener() {

    abstract fun subscriptionDao(): SubscriptionStore

    companion object {

        @Volatile
        @JvmField
        var instance: SubscriptionDatabase? = null

    }

}
