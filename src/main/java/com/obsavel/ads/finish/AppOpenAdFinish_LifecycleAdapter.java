/*
 * Forwards lifecycle events to an AppOpenAdFinish receiver. ON_START calls onStart and ON_DESTROY
 * calls onDestroy, and every other event is ignored. When a MethodCallsLogger is passed, each call
 * first needs approveCall to accept the method name with call type 1.
 */
package com.obsavel.ads.finish;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import androidx.lifecycle.MethodCallsLogger;

public class AppOpenAdFinish_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenAdFinish mReceiver;

    public AppOpenAdFinish_LifecycleAdapter(AppOpenAdFinish receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // A null logger means no gating, so the matching receiver method runs directly.
        boolean hasLogic = logger != null;
        // The onAny pass returns at once because the receiver has no handler for every event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogic || logger.approveCall("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogic || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
