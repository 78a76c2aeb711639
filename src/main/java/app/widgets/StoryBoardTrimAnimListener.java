/*
 * Finishes a trim storyboard drawer animation by clearing it, setting the toggle's selected state
 * to the new visibility and, on hide, updating the drawer.
 */
package app.widgets;

import android.view.animation.Animation;

import com.obsavel.videoeditor.view.StoryBoardViewTrim;

public class StoryBoardTrimAnimListener implements Animation.AnimationListener {

	public final boolean visible;
	public final int index;
	public final StoryBoardViewTrim board;

	public StoryBoardTrimAnimListener(StoryBoardViewTrim board, boolean visible, int index) {
		this.board = board;
		this.visible = visible;
		this.index = index;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		board.clearAnimation();
		// The selected state set here is what StoryBoardTrimClickListener checks to decide whether
		// the next click opens or closes.
		board.drawerToggle.setSelected(visible);
		if (!visible) {
			board.updateDrawer(visible, index);
		}
	}
}
