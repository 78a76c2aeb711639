// Stand-in for the device's compositor behind a MediaProjection mirror (a Robolectric shadow): the
// virtual display is created as written; when it mirrors the screen onto a surface, the windows shown
// (bottom to top, at their places on an opaque black screen) are drawn into that surface once, so an
// ImageReader behind it gets one frame.
package stubs.engine;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(MediaProjection.class)
public class ShadowMediaProjection {
    @RealObject
    private MediaProjection real;

    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        VirtualDisplay display = reflector(Projection.class, real)
                .createVirtualDisplay(name, width, height, dpi, flags, surface, callback, handler);
        if (surface != null && (flags & DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR) != 0) {
            try {
                Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas compositor = new Canvas(screen);
                compositor.drawColor(Color.BLACK);
                int[] at = new int[2];
                for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                    window.getLocationOnScreen(at);
                    compositor.save();
                    compositor.translate(at[0], at[1]);
                    window.draw(compositor);
                    compositor.restore();
                }
                Canvas canvas = surface.lockHardwareCanvas();
                canvas.drawBitmap(screen, 0, 0, null);
                surface.unlockCanvasAndPost(canvas);
            } catch (RuntimeException noCanvas) {
                // A surface this host cannot draw into (no native graphics) gets no frame.
            }
        }
        return display;
    }

    @ForType(MediaProjection.class)
    interface Projection {
        @Direct
        VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler);
    }
}
