package com.obsavel.ads.finish;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import g.r_2;

public class AppOpenAdFinish_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenAdFinish mReceiver;

    public AppOpenAdFinish_LifecycleAdapter(AppOpenAdFinish receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, r_2 logger) {
        boolean hasLogic = logger != null;
        // Neither receiver method is tied to ON_ANY, so the any-event pass does nothing and only
        // the specific event below dispatches.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With no logger the call always happens; otherwise it happens only when logger.h
            // returns true.
            if (!hasLogic || logger.h("onStart", 1)) {
                mReceiver.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogic || logger.h("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}
