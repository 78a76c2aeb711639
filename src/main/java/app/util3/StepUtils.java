/*
 * Checks whether a step is 1, 2, 5, 8 or a multiple of 5 from 10 up.
 */
package app.util3;

public class StepUtils {
    public static boolean isPresetStep(int step) {
        return step == 1 || step == 2 || step == 5 || step == 8 || (step >= 10 && step % 5 == 0);
    }
}
