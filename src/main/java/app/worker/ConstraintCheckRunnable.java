/*
 * Under a lock on the worker's h, calls c() on the worker when its flag i is true; otherwise it
 * passes the held future to k on the worker's field j.
 */
package app.worker;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.common.util.concurrent.ListenableFuture;

public class ConstraintCheckRunnable implements Runnable {

    public final ConstraintTrackingWorker worker;
    public final ListenableFuture future;

    public ConstraintCheckRunnable(ConstraintTrackingWorker worker, ListenableFuture future) {
        this.worker = worker;
        this.future = future;
    }

    @Override
    public void run() {
        synchronized (this.worker.h) {
            if (this.worker.i) {
                this.worker.c();
            } else {
                this.worker.j.k(this.future);
            }
        }
    }
}
