/*
 * Handles a tap on the share screen's not-enough-space notice. It opens the clip editor at the
 * start of the first clip, passing the project, the GL view size and a flag showing the share
 * screen started it. The share screen then finishes, so going back does not return to it.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorClipActivity;
import com.obsavel.videoeditor.activity.ShareActivity;

import analytics3.DebugLog;

public class NotEnoughSpaceClickListener implements View.OnClickListener
{
    public final ShareActivity activity;

    public NotEnoughSpaceClickListener(ShareActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View v)
    {
        DebugLog.log("NOT_ENOUGHSPACE_CLICK_GO_TO_CLIP_EDIT");
        Intent intent = new Intent(activity.context, EditorClipActivity.class);
        Bundle bundle = new Bundle();
        // The media database goes into a bundle as a Serializable, so it must implement
        // Serializable and is serialized into the intent rather than shared by reference.
        bundle.putSerializable("serializableImgData", activity.mediaDatabase);
        // The render time is 0.0 and the clip index is 0, so the editor opens at the first clip.
        intent.putExtra("editorRenderTime", 0.0);
        intent.putExtra("editorClipIndex", 0);
        intent.putExtra("glWidthEditor", activity.glViewWidth);
        intent.putExtra("glHeightEditor", activity.glViewHeight);
        intent.putExtra("load_type", "image/video");
        intent.putExtra("isShareActivityto", true);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }

}
