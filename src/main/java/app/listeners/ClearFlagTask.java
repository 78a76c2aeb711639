/*
 * Runnable that, when run, clears the user-seeking flag on the activity that the given seek
 * listener points to.
 */
package app.listeners;

public class ClearFlagTask implements Runnable {
    public final ClipSplitSeekListener seekListener;

    public ClearFlagTask(ClipSplitSeekListener clipSplitSeekListener) {
        seekListener = clipSplitSeekListener;
    }

    @Override
    public void run() {
        // Reached through the listener, so this writes the activity that listener holds at run
        // time.
        seekListener.activity.isUserSeeking = false;
    }
}
