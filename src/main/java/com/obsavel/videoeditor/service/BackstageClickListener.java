package com.obsavel.videoeditor.service;

import android.view.View;

/** The export overlay's "export in background" button: the export goes on and the home screen shows. */
public class BackstageClickListener implements View.OnClickListener {

    public final FxBgExportService service;

    public BackstageClickListener(FxBgExportService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        FxBgExportService.backToHome(service, false);
    }
}
