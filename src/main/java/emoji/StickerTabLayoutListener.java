/*
 * One-shot layout hook for the sticker tab strip. When layout completes it detaches itself,
 * records the old position as previous, adopts the pager's current item and scrolls that tab into
 * view with zero offset.
 */
package emoji;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.obsavel.videoeditor.emoji.StickerPagerSlidingTabStrip;

public class StickerTabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StickerPagerSlidingTabStrip pagerStrip;

    public StickerTabLayoutListener(StickerPagerSlidingTabStrip pagerStrip) {
        this.pagerStrip = pagerStrip;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        ViewTreeObserver v = pagerStrip.getViewTreeObserver();
        // Detaching here stops later layout passes from re-scrolling the strip.
        v.removeOnGlobalLayoutListener(this);

        pagerStrip.previousPosition = pagerStrip.currentPosition;
        pagerStrip.currentPosition = pagerStrip.viewPager.getCurrentItem();
        pagerStrip.scrollToChild(pagerStrip.currentPosition, 0);
    }
}
