/*
 * Sends a tap on the video-to-MP3 tool either to the purchase screen or, past the permission
 * check, into the media chooser in "mp3" mode. The purchase screen opens only when three checks
 * all hold: the stored video2mp3 buy flag is set, the user is not subscribed, and AdGate allows
 * the value 2048. There is no single-use pass like the one the compress and trim tools keep.
 */
package app.editor.listeners;

import android.content.Intent;
import android.view.View;

import com.dravelor.recorder.editor.VideoEditorToolsFragment;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import app.state.ActivityUtil;
import app.config.AdGate;
import app.util.EditorUtils;
import app.export2.UserPrefs;
import com.obsavel.videoeditor.tool.AppPrefs;
import app.util3.PermissionHelper;

public class Mp3ToolClickListener implements View.OnClickListener {
    public final VideoEditorToolsFragment toolsFragment;

    public Mp3ToolClickListener(VideoEditorToolsFragment toolsFragment) {
        this.toolsFragment = toolsFragment;
    }

    @Override
    public void onClick(View view) {
        // The conditions short-circuit left to right, so AdGate is consulted only for unsubscribed
        // users whose buy flag is set.
        if (UserPrefs.getVideo2Mp3Buy(this.toolsFragment.context) && !ActivityUtil.isUserSubscribed(this.toolsFragment.context) && AdGate.isEnabled(
                "", 2048)) {
            EditorUtils.startVipBuyActivity(this.toolsFragment.getActivity(), "video2mp3", 0);
            return;
        }
        PermissionHelper permissionHelper = PermissionHelper.INSTANCE;
        if (!PermissionHelper.hasMediaPermissions()) {
            // Returning here means a second tap is needed after the permission is granted.
            PermissionHelper.requestMediaPermissions(null, null, null, null);
            return;
        }
        this.toolsFragment.getActivity();
        DebugLog.log("TOOL_CLICK_MP3");
        AnalyticsTracker.getInstance(this.toolsFragment.context).logEvent("TOOL_MP3", "MainPagerActivity");
        AppPrefs.setMainPagerFirst(this.toolsFragment.getActivity(), true);
        Intent intent = new Intent();
        intent.setClass(this.toolsFragment.getActivity(), EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "video");
        intent.putExtra("bottom_show", "false");
        // The extras match the compress and trim launches except for the editor type.
        intent.putExtra("editortype", "mp3");
        this.toolsFragment.startActivity(intent);
    }
}
