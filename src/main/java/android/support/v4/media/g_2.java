package android.support.v4.media;

/** Outlined string building: three texts joined. */
public final class g_2 {
    private g_2() {
    }

    public static String a(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third).toString();
    }
}
