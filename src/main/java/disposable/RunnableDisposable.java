package disposable;

import android.support.v4.media.e_2;

/**
 * Disposable runnable
 */
public final class RunnableDisposable extends AtomicReferenceDisposable<Runnable> {

    private static final long serialVersionUID = -8219729196779211169L;

    public RunnableDisposable(Runnable value) {
        super(value);
    }

    @Override
    public String toString() {
        // Shows the disposed flag and the held Runnable, which prints as null after disposal.
        return e_2.a("RunnableDisposable(disposed=").append(isDisposed()).append(", ").append(get()).append(")").toString();
    }
}
