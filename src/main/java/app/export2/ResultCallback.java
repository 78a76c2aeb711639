package app.export2;

/** Receives the result of a start-up step. */
public interface ResultCallback {

    void onResult(Object result);
}
