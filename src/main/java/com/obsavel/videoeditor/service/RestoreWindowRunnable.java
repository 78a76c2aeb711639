package com.obsavel.videoeditor.service;

import android.view.View;

/** After the export overlay got its full size back, shows its content again. */
public class RestoreWindowRunnable implements Runnable {

    public final FxBgExportService service;

    public RestoreWindowRunnable(FxBgExportService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.isExporting && service.exportLayout != null) {
            service.exportLayout.setVisibility(View.VISIBLE);
        }
    }
}
