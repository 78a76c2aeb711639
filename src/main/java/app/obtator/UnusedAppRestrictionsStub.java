/*
 * Binder stub that decodes incoming transactions for the unused-app-restrictions backport service.
 * A descriptor query is answered directly. Transaction 1 reads a callback binder, wraps it and
 * passes it to the enclosing service. Every other code goes to Binder's default handling.
 */
package app.obtator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.content.UnusedAppRestrictionsBackportService$a;

import app.common.Matrix4;

public abstract class UnusedAppRestrictionsStub extends Binder implements IInterface {

    public UnusedAppRestrictionsStub() {
        // Registering this object under the descriptor lets queryLocalInterface in the same
        // process return it directly instead of a proxy.
        this.attachInterface(this, "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String descriptor = "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService";
        if (code == 1598968902) {
            reply.writeString(descriptor);
            return true;
        } else if (code == 1) {
            // Throws SecurityException if the caller wrote a different interface token.
            data.enforceInterface(descriptor);
            IBinder binder = data.readStrongBinder();
            SurfaceRenderer callback;
            if (binder == null) {
                callback = null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback");
                // A same-process callback is used directly; a remote one is wrapped in
                // CallbackProxy.
                callback = (iInterface != null && iInterface instanceof SurfaceRenderer) ? (SurfaceRenderer) iInterface : new CallbackProxy(binder);
            }
            // Concrete subclasses must be UnusedAppRestrictionsBackportService$a, because this
            // cast runs even when the callback is null.
            UnusedAppRestrictionsBackportService$a _this = (UnusedAppRestrictionsBackportService$a) this;
            // A null callback is acknowledged as handled without calling the service.
            if (callback == null) {
                return true;
            }
            Matrix4 listener = new Matrix4(callback);
            _this.this$0.a(listener);
            return true;
        }
        else {
            return super.onTransact(code, data, reply, flags);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
