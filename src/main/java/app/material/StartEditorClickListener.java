/*
 * On click, starts EditorChooseActivityTab from the fragment's activity with four string extras,
 * then finishes that activity. The fragment must still be attached, because getActivity is called
 * three times.
 */
package app.material;

import android.content.Intent;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

public class StartEditorClickListener implements View.OnClickListener {
    public final MyVideoFragment fragment;

    public StartEditorClickListener(MyVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "image/video");
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor_video");
        fragment.getActivity().startActivity(intent);
        // Finishing after startActivity means Back from the new screen does not return here.
        fragment.getActivity().finish();
    }
}
