/*
 * Opens the media chooser for the video editor when its tool is tapped, after making sure media
 * permissions are held. There is no subscription gate.
 */
package app.editor.listeners;

import android.content.Intent;
import android.view.View;

import com.dravelor.recorder.editor.VideoEditorToolsFragment;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

import java.util.List;

import analytics2.AnalyticsTracker;
import app.util3.PermissionHelper;

public class CutToolClickListener implements View.OnClickListener {
    public final VideoEditorToolsFragment toolsFragment;

    public CutToolClickListener(VideoEditorToolsFragment toolsFragment) {
        this.toolsFragment = toolsFragment;
    }

    @Override
    public void onClick(View view) {
        PermissionHelper permissionHelper = PermissionHelper.INSTANCE;
        List mediaPermissions = PermissionHelper.mediaPermissions;
        if (!PermissionHelper.hasPermissions((String[]) mediaPermissions.toArray(new String[0]))) {
            // Nothing else runs on this click after the request, so the user taps again once
            // permission is granted.
            PermissionHelper.requestPermissions(null, null, mediaPermissions, null, null);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this.toolsFragment.getActivity(), EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "video");
        // Unlike the compress, mp3 and trim tools, this sets "bottom_show" to the string "true".
        // "videoFilter" is a boolean extra rather than a string.
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor_video");
        intent.putExtra("videoFilter", true);
        this.toolsFragment.startActivity(intent);
        // The event is logged after the launch, while the other tool listeners log before it.
        AnalyticsTracker.getInstance(this.toolsFragment.context).logEvent("点击裁切", "MainPagerActivity");
    }
}
