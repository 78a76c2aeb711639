package app.callbacks;

/** Receives the result of a start-up step on the main thread. */
public interface Callback2 {
    void onSplashResult(Object result);
}
