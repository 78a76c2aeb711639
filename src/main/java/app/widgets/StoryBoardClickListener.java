/*
 * Toggles the storyboard drawer on click. It reads the toggle's selected state to choose between
 * open and close, and it logs a tracking event that depends on the hosting activity.
 */
package app.widgets;

import android.content.Context;
import android.view.View;

import analytics3.DebugLog;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.EditorClipActivity;
import com.obsavel.videoeditor.view.StoryBoardView;

public class StoryBoardClickListener implements View.OnClickListener {
    public final Context context;
    public final StoryBoardView board;

    public StoryBoardClickListener(StoryBoardView board, Context context) {
        this.board = board;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Half of drawerSize is passed to animateDrawer as its distance, for both opening and
        // closing.
        int trimW = board.drawerSize / 2;
        // A selected toggle means the drawer is shown, so the click closes it; otherwise the click
        // opens it.
        if (board.drawerToggle.isSelected()) {
            StoryBoardView.animateDrawer(board, trimW, false);

            if (context instanceof EditorClipActivity) {
                /** tracking del drawer close click */
                DebugLog.log("CLICK_EDITORCLIP_DRAW_CLOSE");
            }
        } else {
            StoryBoardView.animateDrawer(board, trimW, true);

            if (context instanceof EditorClipActivity) {
                /** tracking del drawer open click */
                DebugLog.log("CLICK_EDITORCLIP_DRAW_OPEN");
            }
            // On the choose screen, the open event is logged only when the static editorType is
            // "editor_video". A close click on that screen is not logged.
            if (context instanceof EditorChooseActivityTab) {
                if ("editor_video".equals(EditorChooseActivityTab.editorType)) {
                    DebugLog.log("CLIPCHOOSE_PAGE_DRAW_OPEN");
                }
            }
        }
    }
}
