package androidx.fragment.app;

import app.capture.ui.Logger;

/** Outlined log call: logs the message with the number appended under the tag. */
public final class f0_2 {
    private f0_2() {
    }

    public static void a(String message, int value, String tag) {
        Logger.logError(tag, message + value);
    }
}
