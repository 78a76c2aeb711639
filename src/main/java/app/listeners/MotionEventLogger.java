package app.listeners;

import android.view.MotionEvent;

import app.capture.ui.Logger;

public final class MotionEventLogger {

    /**
     * 拼接当前触摸坐标并打印日志。
     *
     * @param event     当前的 MotionEvent
     * @param logBuilder 用于构建日志的 StringBuilder
     * @param tag       日志标签
     */
    public static void logTouchPosition(MotionEvent event, StringBuilder logBuilder, String firstParam, String secondParam, String tag) {
        // 记录当前触摸坐标
        logBuilder.append(event.getX());
        logBuilder.append(firstParam);
        logBuilder.append(event.getY());
        logBuilder.append(secondParam);
        
        Logger.logInfo(tag, logBuilder.toString());
    }
}
