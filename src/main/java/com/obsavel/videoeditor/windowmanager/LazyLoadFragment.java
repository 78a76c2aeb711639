/*
 * Base fragment that tells subclasses through onVisibilityChanged when it becomes visible to the
 * user or hidden, driven by the legacy user-visible hint. It keeps the first created view as
 * rootView and ignores hints that arrive before that view exists. If the hint is already true when
 * the view is created, onViewCreated reports visible at once. The flags are reset in onCreate and
 * onDestroy.
 */
package com.obsavel.videoeditor.windowmanager;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class LazyLoadFragment extends Fragment {

    public boolean dataLoaded;

    public boolean reuseView;

    public boolean firstVisit;

    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstVisit = true;
        dataLoaded = false;
        rootView = null;
        reuseView = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        firstVisit = true;
        dataLoaded = false;
        rootView = null;
        reuseView = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = view;

            if (getUserVisibleHint()) {
                if (firstVisit) {
                    firstVisit = false;
                }
                onVisibilityChanged(true);
                dataLoaded = true;
            }
        }
        // Once rootView is set and reuseView is true, the superclass always receives the first
        // saved view, even when a later one is passed in.
        super.onViewCreated(reuseView && this.rootView != null ? this.rootView : view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (rootView == null) {
            return;
        }
        if (firstVisit && isVisibleToUser) {
            firstVisit = false;
        }
        // Visible is reported on every true hint, even a repeated one, but hidden is reported only
        // after a visible report. Hints true, true, false give calls true, true, false; a further
        // false gives none.
        if (isVisibleToUser) {
            onVisibilityChanged(true);
            dataLoaded = true;

        } else {
            if (dataLoaded) {
                dataLoaded = false;
                onVisibilityChanged(false);
            }
        }
    }


    /**
     * Empty by default; subclasses override it to react to visibility changes.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
