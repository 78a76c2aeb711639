/*
 * Click listener that sets addAllCanceled on its EditorChooseActivityTab on every click; it logs a
 * debug event first, but only when the static editorType equals "editor_video".
 */
package app.listeners;

import android.view.View;

import analytics3.DebugLog;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

public class EditorChooseTabClickListener implements View.OnClickListener {

    public final EditorChooseActivityTab tab;

	public EditorChooseTabClickListener(EditorChooseActivityTab tab) {
		this.tab=tab;
	}

	@Override
	public void onClick(View view) {
		if ("editor_video".equals(EditorChooseActivityTab.editorType)) {
			DebugLog.log("CLIPCHOOSE_PAGE_ADDALL_CANCEL");
		}
        tab.addAllCanceled=true;
	}
}
