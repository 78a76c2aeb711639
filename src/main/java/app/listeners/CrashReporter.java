package app.listeners;

import app.util.CommonUtils;

/** Reports "model:<model>:<message>" as the named event, e.g. NOT_ENOUGHSPACE_EX. */
public final class CrashReporter {

    public static void report(StringBuilder builder, String model, String separator, String message, String event) {
        CommonUtils.logPair(event, builder.append(model).append(separator).append(message).toString());
    }
}
