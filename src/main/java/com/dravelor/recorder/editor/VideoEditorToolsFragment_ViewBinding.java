/*
 * ButterKnife-style binding for VideoEditorToolsFragment. The constructor looks up each required
 * view by id, casts it where the field has a specific type, and assigns it. unbind clears those
 * fields and may be called only once.
 */
package com.dravelor.recorder.editor;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.RobotoBoldTextView;

import butterknife.internal.Utils;

public class VideoEditorToolsFragment_ViewBinding implements Unbinder {
    public VideoEditorToolsFragment target;

    /**
     * Throws if any of these five ids is missing from source, so the fragment's layout must
     * contain all of them.
     */
    public VideoEditorToolsFragment_ViewBinding(VideoEditorToolsFragment target, View source) {
        this.target = target;
        target.ivBadgeMp3 = Utils.castView(Utils.findRequiredView(source, R.id.iv_badge_mp3, "field 'ivBadgeMp3'"), R.id.iv_badge_mp3, "field 'ivBadgeMp3'", ImageView.class);
        target.mToolAdItem = Utils.findRequiredView(source, R.id.toolAdItem, "field 'mToolAdItem'");
        target.mAdBadgeTv=Utils.findRequiredView(source, R.id.adBadgeTv, "field 'mAdBadgeTv'");
        target.mToolAdIv = Utils.castView(Utils.findRequiredView(source, R.id.toolAdIv, "field 'mToolAdIv'"), R.id.toolAdIv, "field 'mToolAdIv'", ImageView.class);
        target.mToolAdNameTv = Utils.castView(Utils.findRequiredView(source, R.id.toolAdNameTv, "field 'mToolAdNameTv'"), R.id.toolAdNameTv, "field 'mToolAdNameTv'", RobotoBoldTextView.class);
    }

    @Override
    public void unbind() {
        VideoEditorToolsFragment target = this.target;
        // target doubles as the already-unbound flag, because it is nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivBadgeMp3 = null;
        target.mToolAdItem = null;
        target.mAdBadgeTv=null;
        target.mToolAdIv = null;
        target.mToolAdNameTv = null;
    }
}
