/*
 * Handles a click on the first home-screen draft slot. If at least one draft exists, it logs an
 * edit click tagged "1" and opens the first draft; otherwise it logs a blank click and opens the
 * video chooser.
 */
package app.material;

import android.view.View;

import app.util.CommonUtils;

/**
 * 第一个草稿点击监听器
 */
public class FirstDraftClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    /**
     * 构造监听器
     */
    public FirstDraftClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.draftList != null && fragment.draftList.size() >= 1) {
            fragment.getActivity();
            CommonUtils.logPair("HOMEPAGE_DRAFTS_EDIT_CLICK", "1");
            HomeFragment.openDraft(fragment, fragment.draftList.get(0));
        } else {
            fragment.getActivity();
            CommonUtils.logPair("HOMEPAGE_DRAFTS_BLANK_CLICK", "1");
            HomeFragment.openVideoChooser(fragment);
        }
    }
}
