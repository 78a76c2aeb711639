package app.material;

import android.content.Intent;
import android.view.View;

import com.obsavel.videoeditor.activity.EditorChooseActivityTab;

/**
 * "Can't find it? Search manually" under the folder list: opens the system file picker for the
 * kind of file the chooser takes; the picked file comes back to EditorChooseActivityTab.
 */
public class ManualSearchClickListener implements View.OnClickListener {
    public final EditorChooseFragment fragment;

    public ManualSearchClickListener(EditorChooseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if ("image".equals(fragment.loadType)) {
            intent.setType("image/*");
        } else if ("video".equals(fragment.loadType)) {
            intent.setType("video/*");
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        fragment.activity.startActivityForResult(intent, EditorChooseActivityTab.REQUEST_MANUAL_SEARCH);
    }
}
