package app.util3;

import android.util.ArrayMap;
import android.view.View;

import app.capture.ui.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Basic Introduction. Time Util.
 */
public class TimeUtil {
    public static TimeUtil instance;

    public ArrayMap<View, ViewRecord> viewRecords = new ArrayMap<>();

    /**
     * Pairs a view with a timestamp; as a non-static inner class, each instance needs an enclosing
     * TimeUtil.
     */
    public class ViewRecord {
        public View view;
        public long timestamp;
    }

    public TimeUtil() {
    }

    /**
     * 获取当前时间
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * niceFormat picks a readable pattern with separators; otherwise the 17 digits from year to
     * millisecond run together with no separators.
     */
    public static String formatTime(long time, boolean niceFormat) {
        String pattern;
        if (niceFormat) {
            pattern = "yyyy-MM-dd HH:mm:ss.SSS";
        } else {
            pattern = "yyyyMMddHHmmssSSS";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(time));
    }

    /**
     * Parses both strings with the same pattern and returns whole days from start to end,
     * truncated toward zero: 2 days 3 hours gives 2, and an end 36 hours before the start gives
     * -1. Hours, minutes and seconds only feed the log line. A parse failure or null input returns
     * 0, the same as a gap under one day.
     */
    public static long dateDiffDays(String startTime, String endTime,
                       String format) {
        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = sdf.parse(endTime);
            d2 = sdf.parse(startTime);
            long diff = d1.getTime() - d2.getTime();
            days = diff / (1000 * 60 * 60 * 24);
            hours = (diff - days * (1000 * 60 * 60 * 24))
                    / (1000 * 60 * 60);
            minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
                    * (1000 * 60 * 60))
                    / (1000 * 60);
            seconds = (diff - days * (1000 * 60 * 60 * 24) - hours
                    * (1000 * 60 * 60) - minutes * (1000 * 60))
                    / 1000;
            Logger.logInfo(null,
                    "TimeUtil.dateDiff \u65f6\u95f4\u76f8\u5dee\uff1a" + days + "\u5929"
                            + hours + "\u5c0f\u65f6" + minutes + "\u5206\u949f"
                            + seconds + "\u79d2");
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }

        return days;
    }

    /**
     * An invalid pattern throws IllegalArgumentException from SimpleDateFormat, which is not
     * caught here.
     */
    public static String formatCurrentTime(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Shared by all callers; until markStartTime runs it stays 0, so elapsedMillis returns raw
     * epoch milliseconds.
     */
    public static long startTime = 0;

    /**
     * 获取当前时间，与[markStartTime:markStartTime())]间隔毫秒数
     */
    public static long elapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Takes seconds, not milliseconds: the value is multiplied by 1000, then formatted in the
     * default locale and time zone. Any exception returns the preset default string.
     */
    public static String formatDate(long time) {
        String date = "2000-01-01";
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());//英文日期格式
            date = sdf.format(cal.getTime());
        } catch (Exception e) {
            return date;
        }

        return date;
    }

    /**
     * 标记时间，标记毫秒数，[{@link #elapsedMillis}]可以根据[markStartTime:elapsedMillis)]间隔毫秒数
     */
    public static void markStartTime() {
        startTime = System.currentTimeMillis();
    }
}
