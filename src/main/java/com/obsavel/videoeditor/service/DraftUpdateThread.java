package com.obsavel.videoeditor.service;

import com.obsavel.videoeditor.VideoEditorApplication;

/** Writes the export result now stored in the service's project back to its draft. */
public class DraftUpdateThread extends Thread {

    public final FxBgExportService service;

    public DraftUpdateThread(FxBgExportService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.mediaDatabase != null) {
            VideoEditorApplication.getInstance().getDraftBoxManager().updateDraft(service.mediaDatabase);
        }
    }
}
