/*
 * Handles a tap on the compress tool by passing two gates in order and then opening the media
 * chooser in compress mode. The subscription gate runs only when needSubscription is true and the
 * user is not subscribed, and it shows a guide dialog unless a stored single-use pass is present.
 * The media-permission gate follows. Only after both gates pass does the chooser start, with
 * extras that select video input and the compress editor.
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
import app.state.ActivityUtil;
import app.util3.DialogUtils;
import app.util3.PermissionHelper;

public class CompressToolClickListener implements View.OnClickListener {
    public final VideoEditorToolsFragment toolsFragment;
    /**
     * When false, the subscription gate is skipped and the click goes straight to the permission
     * check.
     */
    public final boolean needSubscription;

    public CompressToolClickListener(VideoEditorToolsFragment toolsFragment, boolean needSubscription) {
        this.toolsFragment = toolsFragment;
        this.needSubscription = needSubscription;
    }

    @Override
    public void onClick(View view) {
        if (needSubscription && !ActivityUtil.isUserSubscribed(toolsFragment.context)) {
            int compressIntPref = AppPrefs.getIntPref(this.toolsFragment.context, "compress", 0);
            // A "compress" value of 1 is a single-use pass. Any other value, including the default
            // 0, shows the guide dialog and ends the click here.
            if (compressIntPref != 1) {
                AnalyticsTracker.getInstance(this.toolsFragment.context).logEvent("SUB_SHOW_COMPRESSION_TOOL", "订阅展示_压缩工具页");
                DialogUtils.createVipGuideDialog((AppCompatActivity) this.toolsFragment.getActivity(), 0, "compress_tool", null);
                return;
            }
            // Resetting to 0 uses up the pass, so the next click by an unsubscribed user shows the
            // dialog again.
            AppPrefs.putIntPref(this.toolsFragment.context, "compress", 0);
        }
        PermissionHelper permissionHelper = PermissionHelper.INSTANCE;
        List mediaPermissions = PermissionHelper.mediaPermissions;
        if (!PermissionHelper.hasPermissions((String[]) mediaPermissions.toArray(new String[0]))) {
            // The click returns right after the request, so the chooser opens only on a later tap
            // once permissions are held.
            PermissionHelper.requestPermissions(null, null, mediaPermissions, null, null);
            return;
        }
        this.toolsFragment.getActivity();
        DebugLog.log("TOOL_CLICK_COMPRESS");
        AnalyticsTracker.getInstance(this.toolsFragment.context).logEvent("TOOL_COMPASS", "MainPagerActivity");
        AppPrefs.setMainPagerFirst(this.toolsFragment.getActivity(), true);
        Intent intent = new Intent();
        intent.setClass(this.toolsFragment.getActivity(), EditorChooseActivityTab.class);
        // All four extras are strings, including "bottom_show", so the receiving activity has to
        // read them as strings.
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "video");
        intent.putExtra("bottom_show", "false");
        intent.putExtra("editortype", "compress");
        this.toolsFragment.startActivity(intent);
    }
}
