package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.activity.HomeToolsGifGuruActivity;

/**
 * Swaps the download bar while the page scrolls. Always returns false, so the scroll view still
 * handles the touch.
 */
public class HomeToolsScrollListener implements View.OnTouchListener {
    public final HomeToolsGifGuruActivity activity;

    public HomeToolsScrollListener(HomeToolsGifGuruActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_MOVE is handled.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Content shorter than the view cannot scroll, so nothing changes.
            if (this.activity.scrollView.getHeight() > this.activity.scrollView.getChildAt(0).getMeasuredHeight()) {
                return false;
            }
            // At the content bottom, the fixed bar becomes GONE and the in-scroll bar shows.
            // Otherwise only the fixed bar is shown again.
            if (this.activity.scrollView.getHeight() + this.activity.scrollView.getScrollY() >= this.activity.scrollView.getChildAt(0).getMeasuredHeight()) {
                this.activity.downloadLayout.setVisibility(View.GONE);
                this.activity.scDownloadLayout.setVisibility(View.VISIBLE);
            } else {
                this.activity.downloadLayout.setVisibility(View.VISIBLE);
            }
        }
        return false;
    }
}
