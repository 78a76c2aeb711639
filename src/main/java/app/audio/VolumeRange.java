/*
 * A start and end ratio pair that a new instance sets to 0 and 1.
 */
package app.audio;

public class VolumeRange {

    public float startRatio;
    public float endRatio;
    public static float unset = -1.0F;
    public static VolumeRange instance;

    public VolumeRange() {
        endRatio = 1;
        startRatio = 0;
    }

}
