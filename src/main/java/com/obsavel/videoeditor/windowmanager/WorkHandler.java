package com.obsavel.videoeditor.windowmanager;

import android.os.Handler;
import android.os.Looper;

/** Runs the floating windows' work on the main thread, where windows are added. */
public class WorkHandler extends Handler {
    public WorkHandler() {
        super(Looper.getMainLooper());
    }
}
