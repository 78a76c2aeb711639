package app.listeners;

/**
 * Running this only clears the scrubbing flag of the owner's renderer and touches no other state.
 */
public class ResetFlagRunnable2 implements Runnable{
    public final TrimTouchListener owner;

    public ResetFlagRunnable2(TrimTouchListener tc1) {
        this.owner = tc1;
    }

    @Override
    public void run() {
        owner.activity.renderer.scrubbing = false;
    }
}
