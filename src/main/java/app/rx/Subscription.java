package app.rx;

/** A started piece of work that ends once: disposed when it has finished or been cancelled. */
public interface Subscription {
    boolean isDisposed();
}
