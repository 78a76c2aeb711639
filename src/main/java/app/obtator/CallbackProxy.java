/*
 * Wraps a raw IBinder as a SurfaceRenderer whose asBinder hands back that same binder.
 */
package app.obtator;

import android.os.IBinder;

public class CallbackProxy implements SurfaceRenderer {

    public IBinder binder;

    public CallbackProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }
}
