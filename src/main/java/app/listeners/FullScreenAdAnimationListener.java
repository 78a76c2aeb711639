/*
 * At the start of an animation, makes one of the export screen's layouts visible, chosen by the
 * activity's adVisible flag. The end and repeat callbacks do nothing.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.obsavel.videoeditor.activity.FullScreenExportActivity;

import app.capture.ui.Logger;

public class FullScreenAdAnimationListener implements Animation.AnimationListener {
    public final FullScreenExportActivity activity;

    public FullScreenAdAnimationListener(FullScreenExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // When adVisible is true, nextAdLayout is shown; otherwise stayLayout is shown. Both
        // branches set VISIBLE, and a null layout is skipped.
        if (activity.adVisible) {
            if (activity.nextAdLayout != null) {
                Logger.logDebug("ViewAD", "gone-VISIBLE");
                activity.nextAdLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (activity.stayLayout != null) {
                Logger.logDebug("ViewAD", "visible-GONE");
                activity.stayLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
