package app.callbacks;

/** A step that maps a value (run off the main thread by its caller). */
public interface Callback {
    Object apply(Object value);
}
