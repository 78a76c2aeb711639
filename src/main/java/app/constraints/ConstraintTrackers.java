/*
 * Groups four tracker slots, created once through a synchronized lazy singleton from the
 * application context and a shared task executor. The no-argument constructor fills the same
 * Object-typed slots with v.f_2 and i_2 values instead, so code that casts a slot must know which
 * constructor built the instance.
 */
package app.constraints;

import android.content.Context;

import v.i_2;

public class ConstraintTrackers {
    public static ConstraintTrackers instance;
    public Object batteryChargingTracker;
    public Object batteryNotLowTracker;
    public Object networkStateTracker;
    public Object storageNotLowTracker;

    /**
     * Because the method is synchronized, concurrent first calls create a single instance. Later
     * calls return that instance and ignore their arguments.
     */
    public static synchronized ConstraintTrackers getInstance(Context context, f2.a_2 taskExecutor) {
        if (instance == null) {
            instance = new ConstraintTrackers(context, taskExecutor);
        }
        return instance;
    }

    public ConstraintTrackers(Context context, f2.a_2 taskExecutor) {
        Context appContext = context.getApplicationContext();
        this.batteryChargingTracker = new BatteryChargingTracker(appContext, taskExecutor);
        this.batteryNotLowTracker = new BatteryNotLowTracker(appContext, taskExecutor);
        this.networkStateTracker = new NetworkStateTracker(appContext, taskExecutor);
        this.storageNotLowTracker = new StorageNotLowTracker(appContext, taskExecutor);
    }

    public ConstraintTrackers() {
        // Each v.f_2 is built with the arguments 256 and 0, and the last slot gets an i_2 array of
        // length 32.
        batteryChargingTracker = new v.f_2<>(256, 0);
        batteryNotLowTracker = new v.f_2<>(256, 0);
        networkStateTracker = new v.f_2<>(256, 0);
        storageNotLowTracker = new i_2[32];
    }
}
