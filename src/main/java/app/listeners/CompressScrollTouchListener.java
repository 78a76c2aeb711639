/*
 * While the user drags on the compress screen, checks whether the scroll view's content has been
 * scrolled to its bottom and changes which download layout is visible.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsCompressActivity;

import app.capture.ui.Logger;

public class CompressScrollTouchListener implements View.OnTouchListener {
    public final HomeToolsCompressActivity activity;

    public CompressScrollTouchListener(HomeToolsCompressActivity a) {
        this.activity = a;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            Logger.logDebug("sdfsd", activity.scrollView.getHeight()+"=="+activity.scrollView.getScrollY()+"=="+activity.scrollView.getChildAt(0).getMeasuredHeight()+"=="+activity.scDownloadLayout.getHeight());
            // Content shorter than the viewport cannot scroll, so neither layout is changed.
            if(activity.scrollView.getHeight() > activity.scrollView.getChildAt(0).getMeasuredHeight()) {
                return false;
            }
            // Height plus scroll offset reaching the content height means the bottom is visible;
            // for example, 800 + 1200 >= 2000 hides downloadLayout and shows scDownloadLayout.
            if(activity.scrollView.getHeight() + activity.scrollView.getScrollY() >= activity.scrollView.getChildAt(0).getMeasuredHeight()) {
                activity.downloadLayout.setVisibility(View.GONE);
                activity.scDownloadLayout.setVisibility(View.VISIBLE);
            } else {
                activity.downloadLayout.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }
}
