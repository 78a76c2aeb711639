package app.listeners;

public class ResetFlagRunnable implements Runnable {

    public final ClipTrimSeekListener owner;

    public ResetFlagRunnable(ClipTrimSeekListener owner) {
        this.owner = owner;
    }

    /**
     * When run, clears the activity's isUserSeeking flag.
     */
    @Override
    public void run() {
        owner.activity.isUserSeeking = false;
    }
}
