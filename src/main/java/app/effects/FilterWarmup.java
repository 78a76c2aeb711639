/*
 * Constructs two FrameRenderer objects and keeps neither, so only constructor side effects remain.
 */
package app.effects;

import app.fx.FrameRenderer;

public final class FilterWarmup {
    public static void warmUp() {
        new FrameRenderer();
        new FrameRenderer();
    }
}
