package app.premium;

/** Receives the outcome of a request: a result code (0 success), a message and optional data. */
public interface Callback2 {

    void notifyResult(int resultCode, String message, String data);
}
