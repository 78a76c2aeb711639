package com.obsavel.videoeditor;

import android.app.Activity;

import com.obsavel.videoeditor.activity.RecorderSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start: launches the recorder from its launcher icon with the real Application, runs
 * it to the home screen, prints what is shown and saves a screenshot. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // The app's backend stand-in, on this machine (ConfigServer's default address points at it).
        org.dradelor.videoeditor.server.BackendServer backend =
                new org.dradelor.videoeditor.server.BackendServer(new File("stubs/server-data"));
        try {
            backend.start(org.dradelor.videoeditor.server.BackendServer.DEFAULT_PORT);
        } catch (java.net.BindException alreadyRunning) {
            backend = null;
        }
        Activity shown = AppRunner.launchAndFollow(RecorderSplashActivity.class, null, 6);
        System.out.println("Application: " + shown.getApplication().getClass().getName());
        System.out.println("Activity shown: " + shown.getClass().getName());
        System.out.println("Visible texts: " + AppRunner.visibleTexts(shown.getWindow().getDecorView()));
        File png = AppRunner.screenshot(shown, new File("target/screen-home.png"));
        System.out.println("Screenshot: " + png.getAbsolutePath());
        if (backend != null) {
            backend.stop();
        }
    }
}
