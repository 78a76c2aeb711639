package app.util;

/** Tells whether a state value is the expected one (for example which thumb of a range bar is pressed). */
public final class BitFlags {

    private BitFlags() {
    }

    public static boolean matches(int expected, int value) {
        return expected == value;
    }
}
