package app.premium;

/**
 * A database helper that wraps another one and hands it out.
 */
public interface DelegatingHelper {
    Object getDelegate();
}
