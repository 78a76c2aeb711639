package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A new worker pool for one background job: the given number of threads, which end once they have
 * been idle for a few seconds.
 */
public final class ExecutorUtils {

    private ExecutorUtils() {
    }

    public static ExecutorService getExecutor(int threads) {
        int size = Math.max(1, threads);
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 5L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
