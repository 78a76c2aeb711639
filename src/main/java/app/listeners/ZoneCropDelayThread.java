package app.listeners;

import com.obsavel.videoeditor.activity.ZoneCropActivity;

public class ZoneCropDelayThread extends Thread {
    public final ZoneCropActivity activity;

    public ZoneCropDelayThread(ZoneCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // exportCancelable is true for about 2 s, then false. If the sleep is interrupted it stays
        // true.
        activity.exportCancelable = true;
        try {
            Thread.sleep(2000);
            activity.exportCancelable = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
