/*
 * Runs submitted tasks one at a time, in submission order, on a delegate executor; each task is
 * wrapped so that finishing it starts the next one.
 */
package app.premium;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor{
    public final ArrayDeque<Runnable> tasks;
    public final Executor delegate;
    public Runnable active;

    public SerialExecutor(Executor executor) {
        tasks = new ArrayDeque<>();
        delegate = executor;
    }

    public synchronized void scheduleNext() {
        if ((this.active = this.tasks.poll()) != null) {
            this.delegate.execute(this.active);
        }

    }

    @Override
    public synchronized void execute(final Runnable command) {
        this.tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    // Placed in finally, so a task that throws still hands over to the next one.
                    SerialExecutor.this.scheduleNext();
                }

            }
        });
        // Starts the queue only when idle; otherwise the running task's wrapper schedules this one
        // later.
        if (this.active == null) {
            this.scheduleNext();
        }

    }
}
