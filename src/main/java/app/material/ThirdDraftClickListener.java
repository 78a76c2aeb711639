/*
 * Handles a click on the third home-screen draft slot. With at least three drafts, it logs an edit
 * click tagged "3" and opens the draft at index 2; otherwise it logs a blank click and opens the
 * video chooser.
 */
package app.material;

import android.view.View;

import app.util.CommonUtils;

/**
 * 第三个草稿点击监听器
 */
public class ThirdDraftClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    /**
     * 构造监听器
     */
    public ThirdDraftClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.draftList != null && fragment.draftList.size() >= 3) {
            fragment.getActivity();
            CommonUtils.logPair("HOMEPAGE_DRAFTS_EDIT_CLICK", "3");
            HomeFragment.openDraft(fragment, fragment.draftList.get(2));
        } else {
            fragment.getActivity();
            CommonUtils.logPair("HOMEPAGE_DRAFTS_BLANK_CLICK", "3");
            HomeFragment.openVideoChooser(fragment);
        }
    }
}
