package app.util;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Text search helpers with Kotlin's rules. The last int of each call is the caller's mask of
 * defaulted arguments; the values passed are used as they are.
 */
public final class StringSearch {

    private StringSearch() {
    }

    public static List<String> split(String text, String[] delimiters, boolean ignoreCase, int limit, int mask) {
        return StringsKt.split(text, delimiters, ignoreCase, limit);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase, int mask) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static int indexOf(String text, String part, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, part, startIndex, ignoreCase);
    }
}
