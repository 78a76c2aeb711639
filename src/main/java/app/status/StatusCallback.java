package app.status;

/** Told the paid state found by a purchase query or a finished purchase. */
public interface StatusCallback {
    void saveFlag(boolean flag);
}
