package app.util3;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Reports the device's physical angle from the accelerometer to a listener, and answers how the
 * screen is turned right now (display rotation in degrees, portrait or landscape).
 */
public class OrientationDetector extends OrientationEventListener {

    public interface OrientationListener {
        void onOrientationChanged(int angle);
    }

    private final OrientationListener listener;

    public OrientationDetector(Context context, OrientationListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int angle) {
        if (angle != ORIENTATION_UNKNOWN && listener != null) {
            listener.onOrientationChanged(angle);
        }
    }

    /** The screen's rotation from its natural orientation: 0, 90, 180 or 270 degrees. */
    public static int getDisplayRotation(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** True while the screen stands upright (portrait). */
    public static boolean isTurnVertical(Context context) {
        return !isLandscape(context);
    }
}
