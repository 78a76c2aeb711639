/*
 * Opens the video editor picker from the tools fragment, but only when media permissions are
 * already granted. With permission it logs the click, sets the main-pager-first preference to true
 * and starts EditorChooseActivityTab with extras that ask for video input. Without permission it
 * requests the permissions, and this click opens nothing.
 */
package app.editor.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dravelor.recorder.editor.VideoEditorToolsFragment;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.tool.AppPrefs;

import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import app.util3.PermissionHelper;

public class EditorToolsClickListener implements View.OnClickListener {

    // the fragment itself - to access its fields
    public final VideoEditorToolsFragment fragment;

    public EditorToolsClickListener(VideoEditorToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        PermissionHelper permissionHelper = PermissionHelper.INSTANCE;
        if (PermissionHelper.hasMediaPermissions()) {
            fragment.getActivity();
            DebugLog.log("TOOL_CLICK_EDIT");
            Context context = fragment.context;
            String eventName = "TOOL_EDIT";
            String eventValue = "MainPagerActivity";
            // The tracker is resolved from the fragment's stored context field, while the
            // preference and the intent use its host activity.
            AnalyticsTracker.getInstance(context).logEvent(eventName, eventValue);

            AppPrefs.setMainPagerFirst(fragment.getActivity(), true);
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), EditorChooseActivityTab.class);
            intent.putExtra("type", "input");
            intent.putExtra("load_type", "video");
            intent.putExtra("bottom_show", "true");
            intent.putExtra("editortype", "editor_video");
            fragment.startActivity(intent);
        } else {
            // All four arguments are null. Whatever the request leads to, the editor opens only on
            // a later click that passes the permission check.
            PermissionHelper.requestMediaPermissions(null, null, null, null);
        }
    }
}
