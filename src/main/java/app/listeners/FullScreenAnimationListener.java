/*
 * When an animation ends, empties and hides one of two ad containers on FullScreenExportActivity,
 * chosen by adVisible; start and repeat events are ignored.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.obsavel.videoeditor.activity.FullScreenExportActivity;

public class FullScreenAnimationListener implements Animation.AnimationListener {
    public final FullScreenExportActivity activity;

    public FullScreenAnimationListener(FullScreenExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // With adVisible true, stayLayout is cleared; otherwise nextAdLayout is cleared. A null
        // layout is skipped.
        if (activity.adVisible) {
            if (activity.stayLayout != null) {
                activity.stayLayout.removeAllViews();
                activity.stayLayout.setVisibility(View.GONE);
            }
        } else {
            if (activity.nextAdLayout != null) {
                activity.nextAdLayout.removeAllViews();
                activity.nextAdLayout.setVisibility(View.GONE);
            }
        }
    }
}
