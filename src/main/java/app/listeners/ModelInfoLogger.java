/*
 * Appends model, separator and info to the caller's builder in place, so that builder should
 * already hold the leading text; the whole text is logged once under event.
 */
package app.listeners;

import app.util.CommonUtils;

/** Logs "model:<model>:<info>" as the named event. */
public final class ModelInfoLogger {

    public static void appendAndLog(StringBuilder builder, String model, String separator, String info, String event) {
        CommonUtils.logPair(event, builder.append(model).append(separator).append(info).toString());
    }
}
