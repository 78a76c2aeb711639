/*
 * Keeps the same visibility bookkeeping as LazyLoadFragment but makes no callback. The first view
 * is saved as rootView, and firstVisit and dataLoaded follow the user-visible hint and are reset
 * in onCreate and onDestroy. Subclasses read the public flags directly to learn whether the
 * fragment is being shown.
 */
package com.obsavel.videoeditor.windowmanager;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class VisibilityFragment extends Fragment {
    public boolean dataLoaded;
    public boolean reuseView;
    public boolean firstVisit;
    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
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
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = view;
            // If the hint is already true when the first view arrives, dataLoaded becomes true at
            // once; otherwise it waits for setUserVisibleHint(true).
            if (getUserVisibleHint()) {
                if (firstVisit) {
                    firstVisit = false;
                }
                dataLoaded = true;
            }
        }
        super.onViewCreated(reuseView&&this.rootView!=null?this.rootView:view, savedInstanceState);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the first view exists change only the superclass state, so
        // firstVisit and dataLoaded keep their onCreate values until onViewCreated runs.
        if (rootView == null) {
            return;
        } else {
            if (firstVisit && isVisibleToUser) {
                firstVisit = false;
            }
            if (isVisibleToUser) {
                dataLoaded = true;
            } else {
                if (dataLoaded) {
                    dataLoaded = false;
                }
            }
        }
    }
}
