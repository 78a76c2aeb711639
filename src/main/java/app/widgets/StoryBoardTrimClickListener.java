/*
 * Toggles the trim storyboard drawer on click, in the direction opposite to the toggle's selected
 * state.
 */
package app.widgets;

import android.view.View;

import com.obsavel.videoeditor.view.StoryBoardViewTrim;

public class StoryBoardTrimClickListener implements View.OnClickListener {
    public final StoryBoardViewTrim board;

    public StoryBoardTrimClickListener(StoryBoardViewTrim board) {
        this.board = board;
    }

    @Override
    public void onClick(View v) {
        // Half of drawerSize is the animation distance in both directions; a selected toggle means
        // the drawer is shown and gets closed.
        int trimW = board.drawerSize / 2;
        if (board.drawerToggle.isSelected()) {
            StoryBoardViewTrim.animateDrawer(board, trimW, false);
        } else {
            StoryBoardViewTrim.animateDrawer(board, trimW, true);
        }
    }
}
