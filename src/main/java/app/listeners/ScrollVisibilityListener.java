/*
 * Swaps the download bar in the slideshow tools screen as its scroll view is dragged to the end.
 * Past the end of the content, the floating download layout is hidden and the in-scroll one is
 * shown.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsSlideshowActivity;

public class ScrollVisibilityListener implements View.OnTouchListener {

    public final HomeToolsSlideshowActivity activity;

    public ScrollVisibilityListener(HomeToolsSlideshowActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Only ACTION_MOVE is handled; other actions are ignored, and the touch is never consumed.
            case MotionEvent.ACTION_MOVE: {
                // When the content is shorter than the scroll view there is nothing to scroll, so
                // visibility is left as it is.
                boolean fontViewPageLeft = activity.scrollView.getHeight() > activity.scrollView.getChildAt(0).getMeasuredHeight();
                if (fontViewPageLeft) {
                    return false;
                }
                final int scrollHeight = activity.scrollView.getHeight();
                final int scrollY = activity.scrollView.getScrollY();
                final int totalViewheight = activity.scrollView.getChildAt(0).getMeasuredHeight();
                // The visible bottom edge is height plus scrollY. With height 800, scrollY 450 and
                // content 1200, 1250 > 1200 causes the swap.
                if (scrollHeight + scrollY > totalViewheight) {
                    activity.downloadLayout.setVisibility(View.GONE);
                    activity.scDownloadLayout.setVisibility(View.VISIBLE);
                }
                else {
                    // Scrolling back only shows downloadLayout again, and scDownloadLayout keeps
                    // whatever visibility it has.
                    activity.downloadLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        return false;
    }
}
