/*
 * Caches one fixed-size thread pool per name. The first call for a name fixes its size, and later
 * calls get that pool unchanged, whatever thread count they pass.
 */
package app.ads4;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Named worker pools of the in-house ad service; one pool per name, created on first use. */
public class TaskExecutor {

    private static final Map<String, ExecutorService> POOLS = new HashMap<>();

    public static synchronized ExecutorService getExecutor(int threads, final String name) {
        ExecutorService pool = POOLS.get(name);
        if (pool == null) {
            final AtomicInteger count = new AtomicInteger();
            // A count of zero or less becomes 1, since a fixed pool needs at least one thread.
            pool = Executors.newFixedThreadPool(Math.max(1, threads), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "enjoy-ads-" + name + "-" + count.incrementAndGet());
                    // Daemon threads do not keep the process alive while ad work is pending.
                    thread.setDaemon(true);
                    return thread;
                }
            });
            POOLS.put(name, pool);
        }
        return pool;
    }
}
