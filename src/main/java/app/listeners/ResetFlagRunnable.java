package app.listeners;

public class ResetFlagRunnable implements Runnable {

    public final ClipTrimSeekListener owner;

    public ResetFlagRunnable(ClipTrimSeekListener owner) {
        this.owner = owner;
    }

    /**
     * When run, clears the trim view's isSeeking flag.
     */
    @Override
    public void run() {
        owner.activity.trimView.isSeeking = false;
    }
}
