package app.rx.functions;

/** Runs when a piece of work has completed. */
public interface Task {
    void run();
}
