/*
 * Coordinates a SortClipGridView's drop animation. Dragging is switched off when an animation
 * starts. When the animation matching animationTag ends, the clip is moved in the adapter and the
 * drag state is reset.
 */
package app.widgets;

import android.view.animation.Animation;

import app.material2.SortClipAdapter;

import com.obsavel.videoeditor.view.SortClipGridView;

public class SortAnimationListener implements Animation.AnimationListener {

    public final SortClipGridView gridView;

    public SortAnimationListener(SortClipGridView sortClipGridView) {
        this.gridView = sortClipGridView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Matching uses the animation's toString, case-insensitively, so animationTag must hold
        // that exact string; other animations leave dragging disabled.
        if (animation.toString().equalsIgnoreCase(gridView.animationTag)) {
            SortClipGridView sortClipGridView = gridView;
            // The adapter is fetched lazily and must be a SortClipAdapter.
            if (sortClipGridView.adapter == null) {
                sortClipGridView.adapter = (SortClipAdapter) sortClipGridView.getAdapter();
            }
            SortClipGridView sortClipGridView2 = gridView;
            int startPosition = sortClipGridView2.startPosition;
            // -1 means no position, and the move is skipped if either end is unset.
            if (startPosition > -1 && sortClipGridView2.dropPosition > -1) {
                sortClipGridView2.adapter.moveClip(startPosition, sortClipGridView2.dropPosition);
            }
            SortClipGridView sortClipGridView3 = gridView;
            // Chained assignment: start 2 and drop 5 gives moveClip(2, 5), after which
            // startPosition and dragPosition both become 5.
            sortClipGridView3.dragPosition = sortClipGridView3.startPosition = sortClipGridView3.dropPosition;
            sortClipGridView3.dragDisabled = false;
            sortClipGridView3.animating = false;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        SortClipGridView sortClipGridView = gridView;
        sortClipGridView.dragDisabled = true;
        sortClipGridView.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
