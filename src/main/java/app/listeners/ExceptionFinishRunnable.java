/*
 * Hands the stored exception to the target's activity through handleError, then finishes that
 * activity, always in that order.
 */
package app.listeners;

public class ExceptionFinishRunnable implements Runnable {
    public final CropCallbackAdapter target;
    public final Exception error;

    public ExceptionFinishRunnable(CropCallbackAdapter target, Exception error) {
        this.target = target;
        this.error = error;
    }

    @Override
    public void run() {
        target.activity.handleError(error);
        target.activity.finish();
    }
}
