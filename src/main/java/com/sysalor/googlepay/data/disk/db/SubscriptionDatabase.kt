/*
 * Room database exposing SubscriptionStore as its DAO, with a volatile static instance slot that
 * starts null.
 */
package com.sysalor.googlepay.data.disk.db

import androidx.room.RoomDatabase
import app.subscription.store.SubscriptionStore

abstract class SubscriptionDatabase : RoomDatabase() {

    abstract fun subscriptionDao(): SubscriptionStore

    companion object {

        @Volatile
        @JvmField
        var instance: SubscriptionDatabase? = null

    }

}
