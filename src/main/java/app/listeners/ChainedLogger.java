package app.listeners;

import app.capture.ui.Logger;

/** Logs the builder's text with value appended, then returns a new builder starting with next. */
public final class ChainedLogger {

    public static StringBuilder logAndBegin(StringBuilder builder, String value, String tag, String next) {
        builder.append(value);
        Logger.logInfo(tag, builder.toString());
        return new StringBuilder(next);
    }
}
