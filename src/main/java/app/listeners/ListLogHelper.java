/*
 * Logs a tag and a joined message, then returns the list element at the given position.
 */
package app.listeners;

import java.util.ArrayList;

import app.capture.ui.Logger;

/**
 * 记录日志并返回列表中指定位置的元素
 */
public final class ListLogHelper {
    public static Object getLoggedItem(String mediaDataType, int mediaDataLength, String type, ArrayList theList, int position) {
        Logger.logInfo(type, mediaDataType + mediaDataLength);
        // An out-of-range position throws IndexOutOfBoundsException after the log line has been
        // written.
        return theList.get(position);
    }
}
