package app.util;

/**
 * Maps a timeline time to a position in a clip's source, in ms: the time past the clip's start,
 * scaled by unit, plus the clip's trim offset. With time 12.5 s, clip start 10 s, unit 1000 and
 * offset 3000 this gives 5500.
 */
public final class Interpolator2 {

    public static float interpolate(float time, float clipStart, int unit, float offset) {
        return (time - clipStart) * unit + offset;
    }
}
