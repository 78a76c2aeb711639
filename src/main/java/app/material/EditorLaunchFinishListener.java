/*
 * Opens EditorChooseActivityTab for image and video input, with the same extras as the home page
 * drafts button, then finishes the draft box's activity.
 */
package app.material;

import android.content.Intent;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

public class EditorLaunchFinishListener implements View.OnClickListener {
    public final DraftBoxFragment host;

    public EditorLaunchFinishListener(DraftBoxFragment fragment) { host = fragment; }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(host.getActivity(), EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image/video");
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor_video");
        host.getActivity().startActivity(intent);
        // finish runs after startActivity, so pressing Back from the editor picker does not return
        // to this screen.
        host.getActivity().finish();
    }
}
