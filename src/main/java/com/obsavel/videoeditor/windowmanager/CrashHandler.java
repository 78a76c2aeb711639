/*
 * Process-wide handler for uncaught exceptions. It logs the thread name, cause message and stack
 * trace, sends that text as a message with what set to -1 to a registered Handler, logs an
 * analytics event and refreshes the foreground notification while a recording is running. The
 * Handler and Context come from static weak references that must be set before a crash; if they
 * are unset or cleared, those steps are skipped. Only a crash on the thread named "main" ends the
 * process.
 */
package com.obsavel.videoeditor.windowmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import analytics2.AnalyticsTracker;
import app.capture.ui.Logger;
import app.state.RecordingState;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Weak references keep these statics from holding a Context or Handler alive, so either may
     * read as null at crash time.
     */
    public static WeakReference<Context> contextRef;
    public static WeakReference<Handler> handlerRef;

    @Override
    public void uncaughtException(Thread thread, Throwable tr) {
        final StackTraceElement[] stack = thread.getStackTrace();
        final StringBuilder message = new StringBuilder();
        for (StackTraceElement stackTraceElement : stack) {
            message.append(stackTraceElement.toString()).append("\n");
        }
        new StringBuilder().append("the thread stack:").append((Object) message);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("At thread:").append(thread.getName()).append("\n");
        stringBuilder.append("Exception cause:").append(tr.getMessage()).append("\n");
        stringBuilder.append("Stack callback trace: \n").append(Logger.stackTraceToString(tr));
        Logger.logError("UnExceptionManager", stringBuilder.toString());

        Handler handler = handlerRef != null ? handlerRef.get() : null;
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = -1;
            msg.obj = stringBuilder.toString();
            handler.sendMessage(msg);
        }

        Context applicationContext = contextRef != null ? contextRef.get() : null;
        if (applicationContext != null) {
            AnalyticsTracker.getInstance(applicationContext).logEvent("RECORD_SUSPEND", "CrashHandler");
            if (RecordingState.isRecording()) {
                ForegroundNotificationHelper.updateNotification(applicationContext);
            }
        }

        // For the main thread the process kills its own pid and then exits with status 1. A crash
        // on any other thread, including one whose name starts with "AdWorker", is only logged and
        // the process keeps running.
        if (thread.getName().equals("main")) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else if (thread.getName().startsWith("AdWorker")) {
            Logger.logError("Admob", "Admob Error");
        } else {
            Logger.logError("Unkown", "Unknow Error threadName:" + thread.getName());
        }
    }
}
