/*
 * Holds a value of type T behind a lock and pushes changes to registered listeners through an
 * executor taken from the task executor. Subclasses supply getState, startTracking and
 * stopTracking. Removing the last listener calls stopTracking. setState ignores a value equal to
 * the current one, by reference or by equals; otherwise it stores the value and queues one task
 * that passes the state to each listener's a method.
 */
package app.constraints;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import t1.i_2;

public abstract class ConstraintTracker<T> {
    public static final String TAG = i_2.e("ConstraintTracker");
    public final Object lock;
    public final Context appContext;
    /**
     * A LinkedHashSet ignores duplicates and notifies listeners in the order they were added.
     */
    public final Set<y1.a_2<T>> listeners;
    public T state;
    public final f2.a_2 taskExecutor;

    public ConstraintTracker(Context context, f2.a_2 taskExecutor) {
        this.lock = new Object();
        this.listeners = new LinkedHashSet();
        // Only the application context is kept, not the context passed in.
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public abstract T getState();
    public abstract void startTracking();

    public abstract void stopTracking();
    public void removeListener(y1.a_2<T> listener) {
        synchronized (this.lock) {
            // stopTracking runs only when this call actually removed a listener and left the set
            // empty. Removing an unknown listener does nothing.
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                stopTracking();
            }
        }
    }
    public void setState(T newState) {
        synchronized (this.lock) {
            T state = this.state;
            if (state == newState || (state != null && state.equals(newState))) {
                return;
            }
            this.state = newState;
            // notify a snapshot of the listeners with the state current when the task runs
            final List<y1.a_2<T>> listenersList = new ArrayList<>(this.listeners);
            ((f2.b_2) taskExecutor).c.execute(new Runnable() {
                public void run() {
                    for (y1.a_2<T> listener : listenersList) {
                        listener.a(ConstraintTracker.this.state);
                    }
                }

            });

        }
    }

}
