package app.material;

import android.view.View;

import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * OK button of the "draft cannot be opened" message on the home screen: the slots are filled
 * again from the drafts that are still on disk.
 */
public class DraftNullDialogListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public DraftNullDialogListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.updateDraftList(VideoEditorApplication.getInstance().getDraftBoxManager().getDraftList(0, 3));
    }
}
