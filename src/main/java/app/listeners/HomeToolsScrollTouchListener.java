/*
 * Touch listener on the tools screen's scroll view that swaps two download layouts while the user
 * drags. Once the view is scrolled past the end of its content, the scrolling copy replaces the
 * regular one.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsVCameraActivity;

public class HomeToolsScrollTouchListener implements View.OnTouchListener {
    public final HomeToolsVCameraActivity activity;

    public HomeToolsScrollTouchListener(HomeToolsVCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Content shorter than the viewport cannot scroll, so nothing changes.
            if (activity.scrollView.getHeight()
                    > activity.scrollView.getChildAt(0).getMeasuredHeight()) {
                return false;
            } else if (activity.scrollView.getHeight()
                    + activity.scrollView.getScrollY()
                    > activity.scrollView.getChildAt(0)
                    .getMeasuredHeight()) {
                // A viewport 1000 high at scrollY 600 over 1500 of content reaches 1600, which is
                // past the end, so the swap happens.
                activity.downloadLayout.setVisibility(View.GONE);
                activity.scDownloadLayout.setVisibility(View.VISIBLE);
            } else {
                activity.downloadLayout.setVisibility(View.VISIBLE);
            }
        }
        // The event is never consumed, so the scroll view still scrolls.
        return false;
    }
}
