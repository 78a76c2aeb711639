package app.material2;

/**
 * Runnable that clears the adapter's rotation pending flag.
 */
public class FlagResetRunnable implements Runnable {

    public final CaptureFilterAdapter adapter;

    public FlagResetRunnable(CaptureFilterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // After this runs, rows bound later pass false to onOrientationChanged.
        adapter.rotationPending = false;
    }
}
