/*
 * Handles a tap on the trim tool with the same gate order, permission check and chooser launch as
 * the compress listener. It uses the "tirm_edit" pass and launches with editor type "trim". The
 * subscription gate here also requires AdGate to allow the value 4, logs no event when it shows,
 * and opens the guide dialog with type 1 and the "tirm_tool" source.
 */
package app.editor.listeners;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dravelor.recorder.editor.VideoEditorToolsFragment;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.tool.AppPrefs;

import java.util.List;

import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import app.config.AdGate;
import app.state.ActivityUtil;
import app.util3.DialogUtils;
import app.util3.PermissionHelper;

public class TrimToolClickListener implements View.OnClickListener {
    public final VideoEditorToolsFragment toolsFragment;
    public final boolean needSubscription;

    public TrimToolClickListener(VideoEditorToolsFragment toolsFragment, boolean needSubscription) {
        this.toolsFragment = toolsFragment;
        this.needSubscription = needSubscription;
    }

    @Override
    public void onClick(View view) {
        // All three must hold for the gate to apply: needSubscription, no subscription, and AdGate
        // enabled. If any fails, the click goes straight to the permission check.
        if (this.needSubscription && !ActivityUtil.isUserSubscribed(this.toolsFragment.context) && AdGate.isEnabled(
                "",
                4)) {
            int xIntPref = AppPrefs.getIntPref(this.toolsFragment.context, "tirm_edit", 0);
            // Only a stored 1 lets an unsubscribed user through, and the reset below uses up that
            // pass.
            if (xIntPref != 1) {
                DialogUtils.createVipGuideDialog(
                        (AppCompatActivity) toolsFragment.getActivity(), 1, "tirm_tool", null);
                return;
            }
            AppPrefs.putIntPref(this.toolsFragment.context, "tirm_edit", 0);
        }
        PermissionHelper permissionHelper = PermissionHelper.INSTANCE;
        List mediaPermissions = PermissionHelper.mediaPermissions;
        if (!PermissionHelper.hasPermissions((String[]) mediaPermissions.toArray(new String[0]))) {
            // A missing permission ends the click after the request, so the chooser needs a later
            // tap.
            PermissionHelper.requestPermissions(null, null, mediaPermissions, null, null);
            return;
        }
        this.toolsFragment.getActivity();
        DebugLog.log("TOOL_CLICK_TRIM");
        AnalyticsTracker.getInstance(this.toolsFragment.context).logEvent("TOOL_TRIM", "MainPagerActivity");
        AppPrefs.setMainPagerFirst(this.toolsFragment.getActivity(), true);
        Intent intent = new Intent();
        intent.setClass(this.toolsFragment.getActivity(), EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "video");
        intent.putExtra("bottom_show", "false");
        // The extras are strings, and only "editortype" differs from the compress launch.
        intent.putExtra("editortype", "trim");
        this.toolsFragment.startActivity(intent);
    }
}
