/*
 * Owns one EGL display, an OpenGL ES 2 context and a window surface built over the given Android
 * Surface, using a config marked recordable. The constructor runs setup at once. Callers then call
 * makeCurrent on their rendering thread, draw, optionally call setPresentationTime, call
 * swapBuffers, and finally call release, which destroys the EGL objects, releases the Surface and
 * nulls the four handles. The type field selects between two branches that make the same EGL
 * calls; a non-zero type adds logging, and its setup also adds EGL error checks.
 */
package app.glrender;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import app.capture.ui.Logger;
import app.util.CommonUtils;

import java.util.Objects;

/**
 * This is a helper class to deal with EGL setup.
 */
public class EglCore {
    /**
     * The handles are set by setup and set back to null by release.
     */
    public EGLDisplay mEGLDisplay;
    public EGLContext mEGLContext;
    public EGLSurface mEGLSurface;
    public Surface mSurface;
    /**
     * A value of 0 takes the quiet branch in each method; any other value takes the logging
     * branch.
     */
    public final int type;

    public EglCore(Surface surface, int type) {
        this.type = type;
        mSurface = null;
        mEGLDisplay = null;
        mEGLContext = null;
        mEGLSurface = null;

        // A null surface throws NullPointerException here, before any EGL call is made.
        mSurface = Objects.requireNonNull(surface);

        setup();
    }


    public void setup() {
        switch (this.type) {
            case 0:
                mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
                    throw new RuntimeException("unable to get EGL14 display");
                }
                // eglInitialize writes the major version into index 0 and the minor version into
                // index 1.
                int[] version = new int[2];
                if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
                    mEGLDisplay = null;
                    throw new RuntimeException("unable to initialize EGL14");
                }

                // Requests 8-bit red, green and blue, ES2 rendering and EGL_RECORDABLE_ANDROID; no
                // alpha size is requested.
                int[] attribList = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGLExt.EGL_RECORDABLE_ANDROID, 1,
                        EGL14.EGL_NONE};

                // Only one config is asked for, and the first slot is the one used.
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfigs = new int[1];
                if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length,
                        numConfigs, 0)) {
                    throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
                }

                int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};

                // The new context shares objects such as textures with whatever context is current
                // on the calling thread, or with none when EGL_NO_CONTEXT is current. Constructing
                // on a thread that already renders therefore lets both contexts use the same
                // textures.
                mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0], EGL14.eglGetCurrentContext(),
                        attrib_list, 0);
                if (mEGLContext == null) {
                    throw new RuntimeException("null context");
                }

                int[] surfaceAttribs = {EGL14.EGL_NONE};
                // The window surface renders into mSurface; a list holding only EGL_NONE means
                // default surface attributes.
                mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, configs[0], mSurface,
                        surfaceAttribs, 0);
                if (mEGLSurface == null) {
                    throw new RuntimeException("surface was null");
                }
                break;
            // Same steps and attributes as case 0, plus logging of the handles and
            // CommonUtils.checkEglError after context and surface creation.
            default:

                mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
                    throw new RuntimeException("unable to get EGL14 display");
                }
                Logger.logInfo("", "eglSetup mSaved mEGLDisplay =" + mEGLDisplay);
                //初始化
                int[] version2 = new int[2];
                if (!EGL14.eglInitialize(mEGLDisplay, version2, 0, version2, 1)) {
                    mEGLDisplay = null;
                    throw new RuntimeException("unable to initialize EGL14");
                }

                //选择配置
                int[] attribShareList = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGLExt.EGL_RECORDABLE_ANDROID, 1,
                        EGL14.EGL_NONE};

                EGLConfig[] configsShare = new EGLConfig[1];
                int[] numConfigsShare = new int[1];
                if (!EGL14.eglChooseConfig(mEGLDisplay, attribShareList, 0, configsShare, 0, configsShare.length,
                        numConfigsShare, 0)) {
                    throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
                }

                //设置context上下文

                int[] attribListContext = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
                Logger.logInfo("", "eglSetup mSaved eglGetCurrentContext =" + EGL14.eglGetCurrentContext());
                mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configsShare[0], EGL14.eglGetCurrentContext(),
                        attribListContext, 0);
                Logger.logInfo("", "eglSetup mSaved mEGLContext =" + mEGLContext);
                CommonUtils.checkEglError("eglCreateContext");
                if (mEGLContext == null) {
                    throw new RuntimeException("null context");
                }

                //创建EGLSurface

                int[] surfaceAttribsShare = {EGL14.EGL_NONE};
                mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, configsShare[0], mSurface,
                        surfaceAttribsShare, 0);
                CommonUtils.checkEglError("eglCreateWindowSurface");
                if (mEGLSurface == null) {
                    throw new RuntimeException("surface was null");
                }
                break;
        }
    }

    /**
     * Binds the context to the calling thread with the surface as both draw and read target, so GL
     * calls on this thread render into mSurface. Throws if EGL refuses.
     */
    public void makeCurrent() {
        switch (type) {
            case 0:
                if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
                    throw new RuntimeException("eglMakeCurrent failed");
                }

                break;
            default:
                if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
                    throw new RuntimeException("eglMakeCurrent failed");
                }
                Logger.logInfo("", "makeCurrent mEGLDisplay =" + mEGLDisplay);
                Logger.logInfo("", "makeCurrent mEGLSurface =" + mEGLSurface);
                Logger.logInfo("", "makeCurrent mEGLSurface =" + mEGLSurface);
                Logger.logInfo("", "makeCurrent mEGLContext =" + mEGLContext);

                break;
        }

    }

    /**
     * Destroys the surface before the context, then releases the Android Surface and clears all
     * four fields. setup needs mSurface, so the instance cannot be set up again afterwards.
     */
    public void release() {

        switch (type) {
            case 0:
                EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
                EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
                mSurface.release();

                mSurface = null;
                mEGLDisplay = null;
                mEGLContext = null;
                mEGLSurface = null;

                break;
            default:
                EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
                EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
                mSurface.release();

                mSurface = null;
                mEGLDisplay = null;
                mEGLContext = null;
                mEGLSurface = null;

                break;
        }

    }

    /**
     * Stamps the frame that the next swapBuffers presents with nsecs nanoseconds, so call it
     * before swapBuffers for each frame. The non-zero type logs EGL's boolean result; type 0
     * ignores it.
     */
    public void setPresentationTime(long nsecs) {
        switch (type) {
            case 0:
                EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, nsecs);
                break;
            default:
                boolean result = EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, nsecs);
                Logger.logInfo("", "eglPresentationTimeANDROID return " + result);
                break;
        }

    }

    /**
     * Presents the drawn frame to mSurface and returns EGL's success flag; both branches are
     * identical.
     */
    public boolean swapBuffers() {
        switch (type) {
            case 0:
                return EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
            default:
                return EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
        }
    }


}
