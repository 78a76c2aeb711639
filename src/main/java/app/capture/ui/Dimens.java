/*
 * Holds static size values with no logic; none is final, so any caller can change them for the
 * whole app.
 */
package app.capture.ui;

public class Dimens {
    public static float cardWidth = 500f;
    public static float halfCardWidth = 250f;
    public static float cardHeight = 500f;
    public static float textSize = 12f;
    public static float referenceHeight = 607f;
    public static float referenceWidth = 1080f;
}
