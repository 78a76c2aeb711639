/*
 * Holds a square image size equal to the device's maximum GL texture size, but at least 2048.
 */
package app.image;

import android.opengl.GLES10;

import app.watermark.ui.ImageSize;

public final class TextureLimits {
    public static ImageSize cache;

    static {
        // Runs once, on first use of the class; if the query leaves 0 in the array, the size
        // becomes 2048 by 2048.
        int[] sizes = new int[1];
        // 3379 is GL_MAX_TEXTURE_SIZE; never go below 2048
        GLES10.glGetIntegerv(3379, sizes, 0);
        int max = Math.max(sizes[0], 2048);
        cache = new ImageSize(max, max);
    }
}
