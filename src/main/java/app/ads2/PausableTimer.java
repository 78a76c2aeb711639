package app.ads2;

import app.config.AudioConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import app.model.ImageGridHolder;

/**
 * A timer that accumulates a duration over repeated start and stop cycles
 * and saves it with the tracker.
 */
public class PausableTimer {
    public final ImageGridHolder task;
    /**
     * A base timestamp shifted back by the duration already recorded. For example, a duration of
     * 3000 at time 10000 gives 7000, and reporting at 12000 then stores 5000.
     */
    public long elapsed;
    public AtomicBoolean running;
    public final AudioConfig tracker;
    public final AudioConfig.Callback event;

    public PausableTimer(ImageGridHolder ad, AudioConfig tracker,
        AudioConfig.Callback event) {
        this.running = new AtomicBoolean(true);
        this.task = ad;
        this.tracker = tracker;
        this.event = event;
    }

    /**
     * Overwrites task.duration from elapsed and saves it through the tracker.
     */
    public final void reportElapsed() {
        task.duration = System.currentTimeMillis() - elapsed;
        tracker.save(task, event, true);
    }

    public void pause() {
        // getAndSet lets only the first call after a state change act.
        if (running.getAndSet(false)) {
            /* Continues timing from the duration already recorded */
            elapsed = System.currentTimeMillis() - task.duration;
        }
    }

    public void resume() {
        if (!running.getAndSet(true)) {
            /* Stops timing and saves the recorded duration */
            reportElapsed();
        }
    }

    public void report() {
        if (!running.get()) {
            /* Saves the current duration while timing is in progress */
            reportElapsed();
        }
    }
}
