package com.obsavel.videoeditor.service;

/** Shows the next export tip (message 1000) every few seconds while the export runs. */
public class TipsRotateRunnable implements Runnable {

    private static final long INTERVAL_MS = 3000L;

    public final FxBgExportService service;

    public TipsRotateRunnable(FxBgExportService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (!service.isExporting) {
            return;
        }
        service.handler.sendEmptyMessage(1000);
        service.handler.postDelayed(this, INTERVAL_MS);
    }
}
