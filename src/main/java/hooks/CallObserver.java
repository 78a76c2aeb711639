package hooks;

/**
 * Marks an observer of the client's calls, which a shared callback instance may be built around;
 * the work itself comes through the other interfaces those instances implement.
 */
public interface CallObserver {

    /** Marks the shared callback instances that stand where the client asks for an observer. */
    interface Factory {
    }
}
