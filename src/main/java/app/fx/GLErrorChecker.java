package app.fx;

import android.opengl.GLES20;

import app.capture.ui.Logger;

/**
 * Drains the GL error queue and logs each pending error code; rendering goes on either way.
 */
public final class GLErrorChecker {
    private GLErrorChecker() {
    }

    public static void checkGlError() {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.logError("GLErrorChecker", "glError 0x" + Integer.toHexString(error));
        }
    }
}
