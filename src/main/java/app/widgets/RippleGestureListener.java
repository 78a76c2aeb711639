/*
 * Gesture callbacks for a RippleView: a long press starts a ripple at the event point and then
 * notifies a click with true.
 */
package app.widgets;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obsavel.videoeditor.view.RippleView;

public class RippleGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final RippleView rippleView;

    public RippleGestureListener(RippleView rippleView) {
        super();
        this.rippleView = rippleView;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        this.rippleView.startRipple(e);
        this.rippleView.notifyClick(true);
    }

    /**
     * Both single-tap callbacks report the event as handled without acting on it.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return true;
    }
}
