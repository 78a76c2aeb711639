/*
 * When the sort popup closes, logs the chosen sort type as an analytics pair, but only while the
 * static editorType equals "editor_video".
 */
package app.listeners;

import android.widget.PopupWindow;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

import app.util.CommonUtils;

public class SortTypeDismissListener implements PopupWindow.OnDismissListener {
    public final EditorChooseActivityTab tab;

    public SortTypeDismissListener(EditorChooseActivityTab tab) {
        this.tab = tab;
    }

    @Override
    public void onDismiss() {
        if ("editor_video".equals(EditorChooseActivityTab.editorType)) {
            // sortType 0 to 3 stand for date descending, date ascending, name ascending and name
            // descending; any other value logs nothing.
            switch(this.tab.sortType) {
                case 0:
                    CommonUtils.logPair("CLIPCHOOSE_PAGE_SORT_TYPE_CLICK", "Date_Dscending");
                    break;
                case 1:
                    CommonUtils.logPair("CLIPCHOOSE_PAGE_SORT_TYPE_CLICK", "Date_Ascending");
                    break;
                case 2:
                    CommonUtils.logPair("CLIPCHOOSE_PAGE_SORT_TYPE_CLICK", "Name_Ascending");
                    break;
                case 3:
                    CommonUtils.logPair("CLIPCHOOSE_PAGE_SORT_TYPE_CLICK", "Name_Dscending");
            }
        }

    }
}
