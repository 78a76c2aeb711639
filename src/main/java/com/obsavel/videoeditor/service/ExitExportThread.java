package com.obsavel.videoeditor.service;

/**
 * Opens the two-second window in which a second cancel press stops the export: isExportFinished
 * stays set for that long, then the next press only shows the tip again.
 */
public class ExitExportThread extends Thread {

    private static final long WINDOW_MS = 2000L;

    public final FxBgExportService service;

    public ExitExportThread(FxBgExportService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.isExportFinished = true;
        try {
            Thread.sleep(WINDOW_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        service.isExportFinished = false;
    }
}
