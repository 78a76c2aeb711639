package app.service.registry;

import java.util.concurrent.Executors;

import app.rx.RxScheduler;

/**
 * The app's shared worker threads: primary for computation (timers, countdowns), secondary for
 * I/O and sensors, tertiary for start-up work (the splash's ad set-up).
 */
public class ServiceRegistry {
    public static final RxScheduler primaryService =
            new RxScheduler(Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors())));
    public static final RxScheduler secondaryService = new RxScheduler(Executors.newCachedThreadPool());
    public static final RxScheduler tertiaryService = new RxScheduler(Executors.newSingleThreadExecutor());
}
