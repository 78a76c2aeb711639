/*
 * Finishes a storyboard drawer animation: it clears the animation, sets the toggle's selected
 * state to the new visibility and, on hide, updates the drawer.
 */
package app.widgets;

import android.view.animation.Animation;

import com.obsavel.videoeditor.view.StoryBoardView;

public class StoryBoardAnimListener implements Animation.AnimationListener {
    public final boolean visible;
    public final int index;
    public final StoryBoardView board;

    public StoryBoardAnimListener(StoryBoardView board, boolean visible, int index) {
        this.board = board;
        this.visible = visible;
        this.index = index;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        board.clearAnimation();
        // The toggle's selected state records whether the drawer is now shown, and the click
        // listener reads it to choose the next direction.
        board.drawerToggle.setSelected(visible);
        // updateDrawer is called only when hiding, and it receives false together with the stored
        // index.
        if (!visible) {
            board.updateDrawer(visible, index);
        }
    }
}
