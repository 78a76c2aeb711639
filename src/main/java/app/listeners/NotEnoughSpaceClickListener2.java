/*
 * Click handler that logs an event, opens the clip editor on the current media data at clip 0 and
 * render time 0 with the static GL width and height, and then finishes the text-config screen.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obsavel.videoeditor.activity.ConfigTextActivity;
import com.obsavel.videoeditor.activity.EditorClipActivity;

import analytics3.DebugLog;

public class NotEnoughSpaceClickListener2 implements android.view.View.OnClickListener {
    public final ConfigTextActivity activity;

    public NotEnoughSpaceClickListener2(ConfigTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ConfigTextActivity context = this.activity.activityContext;

        DebugLog.log("NOT_ENOUGHSPACE_CLICK_GO_TO_CLIP_EDIT");
        Intent intent = new Intent(context, EditorClipActivity.class);
        Bundle bundle = new Bundle();
        // The media data goes in a bundle under "serializableImgData", and putExtras merges that
        // bundle into the intent together with the other extras.
        bundle.putSerializable("serializableImgData", this.activity.mediaDatabase);
        intent.putExtra("editorRenderTime", 0D);
        intent.putExtra("editorClipIndex", 0);
        intent.putExtra("glWidthEditor", ConfigTextActivity.glWidth);
        intent.putExtra("glHeightEditor", ConfigTextActivity.glHeight);
        intent.putExtra("load_type", "image/video");
        intent.putExtra("isShareActivityto", true);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        // finish is called after startActivity, so the text-config screen closes as the clip
        // editor opens.
        this.activity.finish();
    }
}
