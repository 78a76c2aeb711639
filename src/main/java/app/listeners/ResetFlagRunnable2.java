package app.listeners;

/**
 * Running this only clears the owner's trimState.isBusy flag and touches no other state.
 */
public class ResetFlagRunnable2 implements Runnable{
    public final TrimTouchListener owner;

    public ResetFlagRunnable2(TrimTouchListener tc1) {
        this.owner = tc1;
    }

    @Override
    public void run() {
        owner.activity.trimState.isBusy = false;
    }
}
