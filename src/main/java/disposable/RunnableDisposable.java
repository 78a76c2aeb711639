/*
 * Wraps a Runnable that the first dispose runs once; toString shows the disposed flag and the
 * current Runnable, which is null afterwards.
 */
package disposable;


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
        return new StringBuilder("RunnableDisposable(disposed=").append(isDisposed()).append(", ").append(get()).append(")").toString();
    }
}
