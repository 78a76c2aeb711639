package app.util;

/**
 * Starts a builder with five pieces, for a log line that the caller finishes.
 */
public final class StringConcat {
    private StringConcat() {
    }

    public static StringBuilder concat(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }
}
