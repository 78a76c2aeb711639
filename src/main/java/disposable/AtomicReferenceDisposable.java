/*
 * Holds a non-null value in an atomic reference; dispose swaps it to null and runs the old value
 * as a Runnable, so concurrent calls run it at most once, and a null value marks it disposed.
 */
package disposable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Atomic reference disposable container
 */
public abstract class AtomicReferenceDisposable<T> extends AtomicReference<T> implements Disposable {
    private static final long serialVersionUID = 6537757548749041217L;

    public AtomicReferenceDisposable(T initialValue) {
        super(Objects.requireNonNull(initialValue, "value is null"));
    }

    @Override
    public final void dispose() {
        if (get() != null) {
            T value = getAndSet(null);
            if (value != null) {
                ((Runnable) value).run();
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
