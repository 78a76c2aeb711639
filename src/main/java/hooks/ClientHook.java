package hooks;

/**
 * Marks the shared callback instances that the client's request and startup chains are handed;
 * the work itself comes through the other interfaces those instances implement.
 */
public interface ClientHook {
}
