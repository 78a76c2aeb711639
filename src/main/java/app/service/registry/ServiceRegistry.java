package app.service.registry;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's shared worker threads: secondary for I/O and sensors, tertiary for start-up work (the
 * splash's ad set-up) on a single thread of its own.
 */
public class ServiceRegistry {
    public static final Scheduler secondaryService = Schedulers.io();
    public static final Scheduler tertiaryService = Schedulers.single();
}
