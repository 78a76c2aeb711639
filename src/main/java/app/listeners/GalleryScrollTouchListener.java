/*
 * Watches drag moves on the gallery scroll view and switches which download layout is visible.
 * Near the bottom of the content, downloadLayout is hidden and scDownloadLayout is shown; further
 * up, downloadLayout is shown again.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsGalleryActivity;

public class GalleryScrollTouchListener implements View.OnTouchListener {

    public final HomeToolsGalleryActivity activity;

    public GalleryScrollTouchListener(HomeToolsGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // When the viewport is taller than its content nothing can scroll, so both layouts are
            // left unchanged.
            if (activity.scrollView.getHeight()
                    > activity.scrollView.getChildAt(0).getMeasuredHeight()) {
                return false;
            }

            // Bottom edge of the visible area in content coordinates; for example, height 800 plus
            // scrollY 1200 gives 2000, which counts as the bottom for content 2000 high.
            int scrollEnd = activity.scrollView.getHeight() + activity.scrollView.getScrollY();
            int contentHeight = activity.scrollView.getChildAt(0).getMeasuredHeight();
            // Reaching contentHeight means scrolled to or beyond the bottom.
            if (scrollEnd >= contentHeight) {
                activity.downloadLayout.setVisibility(View.GONE);
                activity.scDownloadLayout.setVisibility(View.VISIBLE);
            } else {
                // scDownloadLayout is not hidden here, so once shown it stays visible.
                activity.downloadLayout.setVisibility(View.VISIBLE);
            }
        }

        // Returns false so the scroll view still handles the move itself.
        return false;
    }
}
