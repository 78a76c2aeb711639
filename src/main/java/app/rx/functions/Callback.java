package app.rx.functions;

/** Receives one value (a result or an error) of a piece of work. */
public interface Callback {
    void accept(Object value);
}
