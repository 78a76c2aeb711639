/*
 * Restyles the choose screen's next button whenever the storyboard reports a change. It uses the
 * gray selector background while isDisabled is true and the normal selector otherwise. Only the
 * background changes; the button's enabled state is not touched.
 */
package app.listeners;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.view.StoryBoardView;

public class NextButtonStyler implements StoryBoardView.StoryBoardListener {

    private final EditorChooseActivityTab tab;

    public NextButtonStyler(EditorChooseActivityTab tab) {
        this.tab = tab;
    }

    @Override
    public void updateNextButton(boolean isDisabled) {
        if (isDisabled) {
            tab.nextButton.setBackgroundResource(R.drawable.btn_next_editor_choose_selector_gray);
        } else {
            tab.nextButton.setBackgroundResource(R.drawable.btn_next_editor_choose_selector);
        }
    }
}
