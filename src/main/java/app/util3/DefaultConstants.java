/*
 * Holds one shared int constant, set to zero in a static initializer.
 */
package app.util3;

public class DefaultConstants {
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }
}
