/*
 * Builds a LinearMathInverse with the given capacity and 1, and runs each acquire and release
 * while holding the public lock object, so threads sharing this object take turns in those calls.
 */
package app.util2;

import app.core.LinearMathInverse;

public class SyncPool<T> extends LinearMathInverse {
    public final Object lock = new Object();

    public SyncPool(int capacity) {
        super(capacity, 1);
    }

    @Override
    public boolean release(Object o) {
        boolean released;
        synchronized (this.lock) {
            released = super.release(o);
        }
        return released;
    }

    @Override
    public T acquire() {
        T acquired;
        synchronized (this.lock) {
            // Unchecked cast; a wrongly typed object surfaces only when the caller uses the
            // result.
            acquired = (T) super.acquire();
        }
        return acquired;
    }
}
