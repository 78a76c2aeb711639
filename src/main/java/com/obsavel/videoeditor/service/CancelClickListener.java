package com.obsavel.videoeditor.service;

import android.view.View;

/** The export overlay's cancel button: the first press asks to press again, the second stops the export. */
public class CancelClickListener implements View.OnClickListener {

    public final FxBgExportService service;

    public CancelClickListener(FxBgExportService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        FxBgExportService.stopExport(service);
    }
}
