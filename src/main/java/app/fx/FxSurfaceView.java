/*
 * Same setup as FxPreviewView on a GraphicsView base: an FxRender drives the SceneManager pipeline
 * created here, with no context version or config chooser set in the constructor. chooseConfig
 * requests RGB565 without alpha or depth and returns the first matching config, or null if there
 * is none.
 */
package app.fx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

@SuppressLint("NewApi")
public class FxSurfaceView extends GraphicsView implements GLSurfaceView.EGLConfigChooser {

	public FxRender renderer2 = null;
	public SceneManager videoTrack = null;

	public FxSurfaceView(Context context) {
		super(context);
		renderer2 = new FxRender();
		setRenderer(renderer2);
		videoTrack = new SceneManager();
		renderer2.pipeline = videoTrack;
	}

	public SceneManager getVideoTrack() {
		return videoTrack;
	}
	public FxRender getRender() {
		return renderer2;
	}
	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
	    EGLConfig[] configs = new EGLConfig[1];
	    int[] numConfigs = new int[1];
	    egl.eglChooseConfig(display, new int[] { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE }, configs, 1, numConfigs);
	    return configs[0];
	}
}
