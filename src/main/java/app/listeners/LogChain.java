package app.listeners;

import app.capture.ui.Logger;

/** Log lines built field by field: each call logs the text so far and starts the next field. */
public final class LogChain {

    /** Appends value, logs the text under tag and returns the same builder with next appended. */
    public static StringBuilder logAndNext(StringBuilder builder, String value, String tag, String next) {
        builder.append(value);
        Logger.logInfo(tag, builder.toString());
        return builder.append(next);
    }

    /** Appends value, logs the text under tag and returns a new builder starting with next. */
    public static StringBuilder logIntAndStart(StringBuilder builder, int value, String tag, String next) {
        builder.append(value);
        Logger.logInfo(tag, builder.toString());
        return new StringBuilder(next);
    }
}
