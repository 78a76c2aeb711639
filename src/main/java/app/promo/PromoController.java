package app.promo;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.List;

import app.material.HomeFragment;
import draft.DraftBoxEntity;

/**
 * Keeps the home screen's "My Studio" slots in step with the drafts on disk: {@link #loadDrafts}
 * reads the newest three, {@link #show} puts them into the fragment.
 */
public class PromoController {
    public static final int SLOT_COUNT = 3;
    public final HomeFragment fragment;

    public PromoController(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public List<DraftBoxEntity> loadDrafts() {
        return VideoEditorApplication.getInstance().getDraftBoxManager().getDraftList(0, SLOT_COUNT);
    }

    public void show(List<DraftBoxEntity> drafts) {
        if (fragment.getActivity() == null || fragment.isDetached()) {
            return;
        }
        fragment.updateDraftList(drafts);
    }
}
