package shared.base.common.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.util.CommonUtils;

/**
 * Small string, intent and log helpers of the export screens. The StringBuilder helpers append to
 * the caller's builder, so it stays changed after the call.
 */
public final class AdHelper {
    private AdHelper() {
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }

    /** The FileProvider authority of this app: the package name followed by suffix. */
    public static String getFileProviderAuthority(Context context, StringBuilder sb, String suffix) {
        return sb.append(context.getPackageName()).append(suffix).toString();
    }

    /** An intent of the action and type aimed at the component, with one string extra. */
    public static Intent createShareIntent(String action, String type, ComponentName component,
            String extraKey, String extraValue) {
        Intent intent = new Intent(action);
        intent.setType(type);
        intent.setComponent(component);
        intent.putExtra(extraKey, extraValue);
        return intent;
    }

    public static void appendAndLog(StringBuilder sb, String value, String tag) {
        sb.append(value);
        Logger.logInfo(tag, sb.toString());
    }

    /** Appends value, logs the text under tag, then appends next for the following field. */
    public static StringBuilder appendDebug(StringBuilder sb, String value, String tag, String next) {
        sb.append(value);
        Logger.logInfo(tag, sb.toString());
        return sb.append(next);
    }

    public static void logWithInt(String text, int value, String tag) {
        Logger.logInfo(tag, text + value);
    }

    public static void logWithBoolean(String text, boolean value, String tag) {
        Logger.logInfo(tag, text + value);
    }

    public static void showResToast(Context context, int resId, int gravity, int duration) {
        ToastHelper.showToastWithOptions(context.getResources().getString(resId), gravity, duration);
    }

    public static void appendLong(StringBuilder sb, String before, long value, String after) {
        sb.append(before).append(value).append(after);
    }

    public static String appendLongToString(StringBuilder sb, long value, String after) {
        return sb.append(value).append(after).toString();
    }

    public static void appendResString(Resources resources, int resId, StringBuilder sb, String after) {
        sb.append(resources.getString(resId)).append(after);
    }

    /** Logs "model:<model>:<info>" as the named event. */
    public static void logNotEnoughSpace(StringBuilder sb, String model, String separator, String info,
            String event) {
        CommonUtils.logPair(event, sb.append(model).append(separator).append(info).toString());
    }

    public static void appendPair(String path, StringBuilder sb, String marker) {
        sb.append(path).append(marker);
    }

    public static String joinPath(String dir, String name) {
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }

    /** A message whose data carries the event name under "event"; the event is logged. */
    public static Message obtainMessage(String event) {
        CommonUtils.logInfo(event);
        Message message = new Message();
        android.os.Bundle data = new android.os.Bundle();
        data.putString("event", event);
        message.setData(data);
        return message;
    }
}
