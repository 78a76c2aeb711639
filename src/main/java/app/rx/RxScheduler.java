package app.rx;

import java.util.concurrent.Executor;

/**
 * A place where work runs: a thread pool (see ServiceRegistry) or the main thread. Pipelines
 * take it to move their work there.
 */
public class RxScheduler implements Executor {
    private final Executor executor;

    public RxScheduler(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
