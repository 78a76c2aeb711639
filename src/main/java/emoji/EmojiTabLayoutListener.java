/*
 * Runs once after the tab strip's next layout pass. It unregisters itself, shifts currentPosition
 * into previousPosition, reads the pager's current page as the new position, and scrolls the strip
 * to that tab at offset 0.
 */
package emoji;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.obsavel.videoeditor.emoji.StickerPagerSlidingTabStrip;

public class EmojiTabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StickerPagerSlidingTabStrip pagerStrip;

    public EmojiTabLayoutListener(StickerPagerSlidingTabStrip pagerStrip) {
        this.pagerStrip = pagerStrip;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        ViewTreeObserver v = pagerStrip.getViewTreeObserver();
        // Removing first makes this run once per registration; this removal method needs API 16,
        // hence the lint suppression.
        v.removeOnGlobalLayoutListener(this);

        pagerStrip.previousPosition = pagerStrip.currentPosition;
        pagerStrip.currentPosition = pagerStrip.viewPager.getCurrentItem();
        pagerStrip.scrollToChild(pagerStrip.currentPosition, 0);
    }
}
