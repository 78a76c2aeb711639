/*
 * Handles a click on the second home-screen draft slot. With at least two drafts, it logs an edit
 * click tagged "2" and opens the draft at index 1; otherwise it logs a blank click and opens the
 * video chooser.
 */
package app.material;

import android.view.View;

import app.util.CommonUtils;

/**
 * 第二个草稿点击监听器
 */
public class SecondDraftClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    /**
     * 构造监听器
     */
    public SecondDraftClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.draftList != null && fragment.draftList.size() >= 2) {
            fragment.getActivity();
            CommonUtils.logPair("HOMEPAGE_DRAFTS_EDIT_CLICK", "2");
            HomeFragment.openDraft(fragment, fragment.draftList.get(1));
        } else {
            fragment.getActivity();
            CommonUtils.logPair("HOMEPAGE_DRAFTS_BLANK_CLICK", "2");
            HomeFragment.openVideoChooser(fragment);
        }
    }
}
