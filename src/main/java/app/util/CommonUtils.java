/*
 * Static helpers with no shared state: range clamping, argument and EGL error checks, a lookup of
 * a view below a root, small debug logging helpers, a few float formulas, and parsing of a period
 * string such as P1Y2M into a single count. parseDuration returns its count in the smallest
 * nonzero unit of the period, and toPeriodUnit maps a single unit letter Y, M, W or D to a
 * CycleUnit.
 */
package app.util;

import android.opengl.EGL14;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import analytics3.DebugLog;
import app.capture.ui.Logger;
import billing.model.CycleUnit;
import app.util.StringSearch;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonUtils {

    /**
     * Returns p2 when p1 is below it and p3 when p1 is above it. The lower bound is tested first,
     * so when p2 > p3 any p1 under p2 yields p2. NaN fails both comparisons and is returned
     * unchanged.
     */
    public static float clampFloat(float p1, float p2, float p3) {
        if (p1 < p2) {
            return p2;
        } else if (p1 > p3) {
            return p3;
        }
        return p1;
    }

    /**
     * Uses the same order as clampFloat. clampInt(5, 0, 3) gives 3 and clampInt(-1, 0, 3) gives 0.
     * With inverted bounds, clampInt(1, 4, 2) gives 4.
     */
    public static int clampInt(int p1, int p2, int p3) {
        if (p1 < p2) {
            return p2;
        } else if (p1 > p3) {
            return p3;
        }
        return p1;
    }


    public static final int parseDuration(String duration) {
        // This default is kept when every component is zero or when any step throws.
        int d = 1;
        try {
            // Element 1 of the split on P is taken as the rest of the string after the designator.
            // Each later stage repeats this for Y, M, W and D in turn.
            List d_list = StringSearch.split(duration, new String[]{"P"}, false, 0, 6);
            String h_s = (String) d_list.get(1);
            // When the check fails, a zero count is prefixed so that the split on the unit letter
            // still yields a number in element 0 and the remainder in element 1.
            String d_s = StringSearch.startsWith(h_s, "Y", false, 2) ? h_s : "0Y" + h_s;
            List h_list = StringSearch.split(d_s, new String[]{"Y"}, false, 0, 6);
            Log.e("dev y", h_list.toString());
            // A non-numeric piece makes parseInt throw, which is handled by the catch below.
            int d2 = Integer.parseInt((String) h_list.get(0));
            Log.e("dev year", String.valueOf(d2));
            String m_s = (String) h_list.get(1);
            String d2_s =
                    StringSearch.startsWith(m_s, "M", false, 2) ? m_s : "0M" + m_s;
            List m_list = StringSearch.split(d2_s, new String[]{"M"}, false, 0, 6);
            Log.e("dev m", m_list.toString());
            int d3 = Integer.parseInt((String) m_list.get(0));
            Log.e("dev month", String.valueOf(d3));
            String s_s = (String) m_list.get(1);
            String d3_s =
                    StringSearch.startsWith(s_s, "W", false, 2) ? s_s : "0W" + s_s;
            List s_list = StringSearch.split(d3_s, new String[]{"W"}, false, 0, 6);
            Log.e("dev w", s_list.toString());
            int d4 = Integer.parseInt((String) s_list.get(0));
            Log.e("dev week", String.valueOf(d4));
            String ms_s = (String) s_list.get(1);
            String d4_s =
                    StringSearch.startsWith(ms_s, "D", false, 2) ? ms_s : "0D" + ms_s;
            List ms_list = StringSearch.split(d4_s, new String[]{"D"}, false, 0, 6);
            Log.e("dev d", ms_list.toString());
            int d5 = Integer.parseInt((String) ms_list.get(0));
            Log.e("dev day", String.valueOf(d5));
            // The result is counted in the smallest nonzero unit. For days, months count as 30 and
            // years as 365, so years 1, months 2, days 3 give 60 + 3 + 365 = 428. For weeks,
            // months count as 4 and years as 52, so months 1, weeks 2 give 6. For months, years
            // count as 12, so years 1, months 2 give 14.
            if (d5 != 0) {
                d = ((((d3 * 30) + (d4 * 7)) + d5) + (d2 * 365));
            } else if (d4 != 0) {
                d = (((d3 * 4) + d4) + (d2 * 52));
            } else if (d3 != 0) {
                d = (d3 + (d2 * 12));
            } else if (d2 == 0) {
                d = 1;
            } else {
                d = d2;
            }
        } catch (Throwable e) {
            Log.e("dev error", String.valueOf(e.getMessage()));
            d = 1;
        }
        return d;
    }

    public static final CycleUnit toPeriodUnit(String unit) {
        // Only the exact strings Y, M, W and D are recognised, and any other string also maps to
        // YEAR. A null unit throws NullPointerException at equals.
        return (CycleUnit) ((Enum) (!unit.equals("Y")
                ? (unit.equals("M")
                ? CycleUnit.MONTH
                : (unit.equals("W")
                ? CycleUnit.WEEK
                : (unit.equals("D") ? CycleUnit.DAY : CycleUnit.YEAR)))
                : CycleUnit.YEAR));
    }

    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }



    /** Checks for EGL errors. */
    public static void checkEglError(String msg) {
        int error;
        // eglGetError reports the calling thread's last error and resets it to EGL_SUCCESS, so
        // each check only sees errors raised since the previous query on that thread.
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            // The code is logged in hex together with the caller's message; the exception text
            // only points to the log.
            Logger.logError("GlUtil", msg + ": eglGetError: 0x" + Integer.toHexString(error));
            throw new RuntimeException("eglGetError encountered (see log)");
        }
    }

    /**
     * Searchs for a child view by id, recursively iterating over all the children of each child of
     * {@code root}.
     */
    public static <T extends View> T findChildView(View root, int id) {
        // The root itself is never matched: a plain View returns null, and for a ViewGroup only
        // its children are searched. Each child's findViewById covers that child and its subtree,
        // so the first child in index order that holds the id wins.
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) root;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            T result = child.findViewById(id);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public static void checkNotNull(Object reference, String message) {
        // A null reference is reported as IllegalArgumentException, not NullPointerException.
        if (reference == null) {
            throw new IllegalArgumentException(message);
        }
    }


    public static void logInfo(String message) {
        DebugLog.log(message);
    }

    public static void logPair(String key, String value) {
        // Key and value are logged separated by one space, so logPair("a", "b") logs "a b".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(key);
        stringBuilder.append(" ");
        stringBuilder.append(value);
        DebugLog.log(stringBuilder.toString());
    }

    public static void logMap(String tag, Map map) {
        String string = "";
        Iterator iterator = map.keySet().iterator();
        // Each key and value is cast to String, so a map holding any other type throws
        // ClassCastException.
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            StringBuilder entryBuilder = new StringBuilder();
            entryBuilder.append(str);
            entryBuilder.append("=");
            string = entryBuilder.toString() + (String) map.get(str) + " ";
        }
        new StringBuilder().append(tag).append(" ").append(string);
    }


    public static float solveStart(float referenceMax, float referenceMin, float display, float tween) {
        // The arguments are passed on in a different order: display first, then referenceMax,
        // tween and referenceMin.
        return LinearMath.apply(display, referenceMax, tween, referenceMin);
    }

    public static float solveEnd(float referenceMax, float referenceMin, float display, float tween) {
        // Example: referenceMax 10, referenceMin 2, display 14 and tween 0.5 give 2 - 4 * 0.5 = 0.
        return referenceMin - ((display - referenceMax) * tween);
    }

    public static float solveAlt(float referenceMax, float referenceMin, float altMax, float tween) {
        // The arguments are passed on as altMax, referenceMin, tween, referenceMax.
        return LinearMathInverse.apply(altMax, referenceMin, tween, referenceMax);
    }

    public static float solveStep(float referenceMax, float referenceMin, float altStep, float tween) {
        // This is float division, so tween 0 yields infinity or NaN rather than an exception.
        // Example: altStep 5, referenceMin 2, referenceMax 10 and tween 4 give 5 - (-8 / 4) = 7.
        return altStep - ((referenceMin - referenceMax) / tween);
    }
}
