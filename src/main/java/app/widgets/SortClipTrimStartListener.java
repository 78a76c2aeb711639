/*
 * Commits a drag-reorder in the trim grid when the view's current animation ends: it moves the
 * clip and then resets the drag state held on the view.
 */
package app.widgets;

import android.view.animation.Animation;

import app.material2.TrimClipAdapter;

import com.obsavel.videoeditor.view.SortClipGridViewTrim;

public class SortClipTrimStartListener implements Animation.AnimationListener {

    public final SortClipGridViewTrim view;

    public SortClipTrimStartListener(SortClipGridViewTrim view) {
        this.view = view;
    }

    public void onAnimationEnd(Animation animation) {
        // Acts only for the animation whose toString matches lastAnimation, ignoring case.
        if (animation.toString().equalsIgnoreCase(view.lastAnimation)) {
            if (view.adapter == null) {
                view.adapter = (TrimClipAdapter) view.getAdapter();
            }

            // A value of -1 marks a position as unset, so the move happens only when both the
            // start and the target are known.
            if (view.startPosition > -1 && view.movePosition > -1) {
                view.adapter.moveClip(view.startPosition, view.movePosition);
            }

            // After the move the clip sits at movePosition, so both the drag and start indices
            // point there for the next step.
            view.dragPosition = view.startPosition = view.movePosition;
            view.isDragging = false;
            view.isAnimating = false;
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        // On start the grid is marked as dragging and not animating; on the matching end both
        // flags are cleared.
        view.isDragging = true;
        view.isAnimating = false;
    }

}
