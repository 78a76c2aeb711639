package disposable;

/**
 * Interface for disposable
 */
public interface Disposable {
    /**
     * Releases held resources; isDisposed then reports true.
     */
    void dispose();
    boolean isDisposed();
}
