/*
 * Logs the home page drafts click and opens EditorChooseActivityTab for image and video input,
 * with the bottom bar shown and the editor_video editor type.
 */
package app.material;

import android.content.Intent;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

import analytics3.DebugLog;

public class DraftsClickListener implements View.OnClickListener {
    public final HomeFragment host;
    public DraftsClickListener(HomeFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        DebugLog.log("HOMEPAGE_DRAFTS_0_CLICK");
        // bottom_show is passed as the string "true", not as a boolean.
        Intent intent = new Intent();
        intent.setClass(host.getActivity(), EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image/video");
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor_video");
        host.getActivity().startActivity(intent);
    }
}
