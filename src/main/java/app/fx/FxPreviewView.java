/*
 * GLSurfaceView that renders an FxRender whose pipeline is the SceneManager created here. The
 * context version and config chooser are set before setRenderer, as GLSurfaceView requires, and
 * one device model named in the check keeps the default chooser. chooseConfig asks for RGB565 with
 * no alpha or depth and returns the first match, or null when none matches.
 */
package app.fx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

@SuppressLint("NewApi")
public class FxPreviewView extends GLSurfaceView implements
		GLSurfaceView.EGLConfigChooser {

	public FxRender renderer = null;
	public SceneManager videoTrack = null;

	public FxPreviewView(Context context) {
		super(context);
		renderer = new FxRender();
		setEGLContextClientVersion(2);
		if (!Build.MODEL.equalsIgnoreCase("ZTE V987")) {
			setEGLConfigChooser(5, 6, 5, 0, 0, 0);
		}
		setRenderer(renderer);
		videoTrack = new SceneManager();
		renderer.pipeline = videoTrack;
	}

	public SceneManager getVideoTrack() {
		return videoTrack;
	}

	public FxRender getRender() {
		return renderer;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		egl.eglChooseConfig(display, new int[] { EGL10.EGL_RED_SIZE, 5,
				EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 0,
				EGL10.EGL_NONE }, configs, 1, numConfigs);
		return configs[0];
	}
}
