package app.time;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an ISO 8601 billing period such as "P1M" or "P1Y2M". unitOf names the unit the period is
 * counted in, the same one CommonUtils.parseDuration counts it in: days if any, else weeks, else
 * months, else years.
 */
public final class IsoDurationParser {
    private static final Pattern PERIOD = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?");

    private IsoDurationParser() {
    }

    /** "D", "W", "M" or "Y"; a period that does not parse, or is all zero, gives "Y". */
    public static String unitOf(String period) {
        if (period == null) {
            return "Y";
        }
        Matcher m = PERIOD.matcher(period);
        if (!m.matches()) {
            return "Y";
        }
        if (nonZero(m.group(4))) {
            return "D";
        }
        if (nonZero(m.group(3))) {
            return "W";
        }
        if (nonZero(m.group(2))) {
            return "M";
        }
        return "Y";
    }

    private static boolean nonZero(String count) {
        return count != null && Integer.parseInt(count) != 0;
    }
}
