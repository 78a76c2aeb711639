/*
 * Horizontally scrolling strip of image tabs kept in step with a ViewPager whose adapter supplies
 * each tab's icon. setViewPager must be called after the pager has an adapter: it builds one
 * ImageButton per page and installs InternalPageListener. On each scroll event that listener
 * updates currentPosition, previousPosition and positionOffset, scrolls the strip so the tab comes
 * into view, and redraws. onDraw reads that shared state to slide an indicator bar under the tabs.
 * Tab clicks drive the pager the other way, hiding any side views registered through the setters.
 */
package com.obsavel.videoeditor.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import analytics3.DebugLog;
import app.imageloader2.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import emoji.StickerTabLayoutListener;
import app.capture.ui.Logger;
import com.obsavel.videoeditor.view.StyleableAttrs;
import app.util3.BitmapLoader;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.Locale;
import java.util.Objects;

/**
 * 贴图的 tab
 */
public class StickerPagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Icons are either an Integer drawable resource id or any other non-null object whose
     * toString() is an image URL or path; setViewPager throws if the adapter does not implement
     * this interface.
     */
    public interface TabIconProvider {
        public Object getIcon(int position);

        /**
         * Read only while faceMaterialTab is true, to show the selected tab's alternate icon;
         * getIcon restores the normal one when selection moves away.
         */
        public Object getActiveIcon(int position);
    }

    /**
     * Attributes read by index in the constructor: index 0 is the text size and index 1 the text
     * color, so the order here must not change.
     */
    public static final int[] TEXT_ATTRS = new int[]{
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    public final InternalPageListener innerPageListener = new InternalPageListener();

    /**
     * Page the indicator is drawn under; onPageScrolled reports the left-hand page, so during a
     * swipe toward the next page this stays at the page being left.
     */
    public int currentPosition = 0;

    /**
     * Fraction from 0 to 1 of the swipe from currentPosition toward the next page; onDraw
     * interpolates the indicator with it.
     */
    public float positionOffset = 0;

    /**
     * Value of currentPosition before its last update; scrollToChild compares against it to decide
     * which way to scroll an off-screen tab.
     */
    public int previousPosition = currentPosition;

    public int indicatorColor = 0xFF666666;

    public int underlineColor = 0x00000000;

    public int dividerColor = 0x1A000000;

    public boolean shouldExpand = false;

    public boolean allCaps = true;

    /**
     * Given in dp and converted to pixels in the constructor; subtracted so a target tab is not
     * pinned flush against the left edge.
     */
    public int scrollOffset = 52;

    public int indicatorHeight = 8;

    public int underlineHeight = 2;

    public int dividerPadding = 12;

    public int tabPaddingLeftRight = 24;

    public int strokeWidth = 1;

    public int textSize = 12;

    public int textColor = 0xFF666666;

    public int typefaceStyle = Typeface.BOLD;

    /**
     * Last scroll target; scrollToChild skips scrollTo when the new target equals it, and the page
     * listener resyncs it with getScrollX() after each event.
     */
    public int lastScrollX = 0;

    public int tabBackgroundResId = R.drawable.background_tabs;


    public Paint indicatorPaint;

    public Paint strokePaint;


    public LinearLayout tabsContainer;

    public ViewPager viewPager;

    public ViewPager.OnPageChangeListener pageChangeListener;


    public int tabCount;

    public Context context;
    public RelativeLayout.LayoutParams defaultTabParams;
    public RelativeLayout.LayoutParams expandedTabParams;


    public View noRecentEmoji;                 //没有最近使用

    public ImageLoader imageLoader;
    public DisplayImageOptions imageOptions;

    // 是否脸部素材的tab
    public boolean faceMaterialTab = false;
    /**
     * Tab whose icon was last switched to the active form, so scrollToChild can switch it back
     * when another tab is chosen.
     */
    public int lastSelectedTab = 0;


    /**
     * Reused by every scrollToChild call instead of being allocated per scroll event.
     */
    public Rect visibleRect = new Rect();
    public Rect globalRect = new Rect();
    public Point globalOffset = new Point();

    public StickerPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs, 0);


        this.context = context;
        imageLoader = new ImageLoader(this.context);
        imageOptions = BitmapLoader.decodeBitmap(R.drawable.ic_load_face_1, true, true, true);

        setFillViewport(true);
        setWillNotDraw(false);
        getContext().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tabsContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Defaults are converted from dp (text from sp) to pixels first; the styled attributes
        // read below then override them with values already in pixels.
        scrollOffset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, scrollOffset, dm);
        indicatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, indicatorHeight, dm);
        underlineHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, underlineHeight, dm);
        dividerPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPaddingLeftRight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tabPaddingLeftRight, dm);
        strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, strokeWidth, dm);
        textSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, textSize, dm);

        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);

        textSize = a.getDimensionPixelSize(0, textSize);
        textColor = a.getColor(1, textColor);

        a.recycle();


        // The numeric indexes below are positions in StyleableAttrs.PAGER_SLIDING_TAB_STRIP and
        // must match that array's order.
        a = context.obtainStyledAttributes(attrs, StyleableAttrs.PAGER_SLIDING_TAB_STRIP);

        indicatorColor = a.getColor(2, indicatorColor);
        underlineColor = a.getColor(9, underlineColor);
        dividerColor = a.getColor(0, dividerColor);
        indicatorHeight = a.getDimensionPixelSize(3, indicatorHeight);
        underlineHeight = a.getDimensionPixelSize(10, underlineHeight);
        dividerPadding = a.getDimensionPixelSize(1, dividerPadding);
        tabPaddingLeftRight = a.getDimensionPixelSize(7, tabPaddingLeftRight);
        tabBackgroundResId = a.getResourceId(6, tabBackgroundResId);
        shouldExpand = a.getBoolean(5, shouldExpand);
        scrollOffset = a.getDimensionPixelSize(4, scrollOffset);
        allCaps = a.getBoolean(8, allCaps);


        a.recycle();

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);

        // Every tab gets this one square size from a dimension resource; expandedTabParams refers
        // to the same object, so shouldExpand does not change the tab size.
        defaultTabParams =
                new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.bottom_pop_sticker_tab_button_size),
                        getResources().getDimensionPixelSize(R.dimen.bottom_pop_sticker_tab_button_size));
        defaultTabParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        defaultTabParams.setMargins(5, 5, 5, 5);
        expandedTabParams = defaultTabParams;


        // The field has no initializer, so this captures the configuration locale when the view is
        // built.
        if (currentLocale == null) {
            currentLocale = getResources().getConfiguration().locale;
        }
    }

    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;

        // Checked before any other use because the tab count and every icon come from the adapter.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // Replaces the pager's single listener slot; callers wanting page events should register
        // through this class's setOnPageChangeListener, which InternalPageListener forwards to.
        pager.setOnPageChangeListener(innerPageListener);

        // Lets setViewPager be called again to rebuild the tabs for a new adapter without
        // duplicating them.
        tabsContainer.removeAllViews();

        tabCount = viewPager.getAdapter().getCount();

        for (int i = 0; i < tabCount; i++) {
            Object iconResIdObj;
            if (viewPager.getAdapter() instanceof TabIconProvider) {
                iconResIdObj = ((TabIconProvider) viewPager.getAdapter()).getIcon(i);
            } else {
                // adapter 未实现 TabIconProvider 接口
                Objects.requireNonNull(viewPager.getAdapter());
                // Any adapter not implementing TabIconProvider ends here with a
                // NullPointerException, so the strip cannot be built for it.
                throw new NullPointerException();
            }


            ImageButton tab = new ImageButton(getContext());

            // addTab adds the tab with the shared square params, which replace these wrap-content
            // params.
            RelativeLayout.LayoutParams test = new RelativeLayout.LayoutParams
                    (LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            test.addRule(RelativeLayout.CENTER_IN_PARENT);
            test.setMargins(5, 5, 5, 5);
            tab.setLayoutParams(test);
            tab.setPadding(5, 5, 5, 5);
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            if (iconResIdObj instanceof Integer) {
                int iconResId = (Integer) iconResIdObj;
                tab.setImageResource(iconResId);
            } else {
                iconResIdObj = iconResIdObj.toString();
                String item = ((String) iconResIdObj).toLowerCase();
                if (item.startsWith("http")) {
                    VideoEditorApplication.getInstance().displayImage(((String) iconResIdObj)
                            , tab, imageOptions);
                } else {
                    imageLoader.displayImage((String) iconResIdObj, tab, "hsview");
                }
            }

            tab.setFocusable(true);
            addTab(i, tab);
            // 首次默认选中当前 tab
            tab.setSelected(i == currentPosition);
        }

        updateTabStyles();

        // Registered again on each setViewPager call; what the listener does on layout depends on
        // StickerTabLayoutListener.
        getViewTreeObserver().addOnGlobalLayoutListener(new StickerTabLayoutListener(this));

    }

    /**
     * Also called by setViewPager for each page in order, so position equals the child index used
     * later by getChildAt.
     */
    public final void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of these views is optional and set through its setter; clicking any tab
                // hides all that are set and brings the pager back into view.
                if (recentView != null) {
                    recentView.setVisibility(View.GONE);
                }
                if (phoneView != null) {
                    phoneView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (byPhoneIndicator != null) {
                    byPhoneIndicator.setVisibility(View.GONE);
                }
                if (byRecentIndicator != null) {
                    byRecentIndicator.setVisibility(View.GONE);
                }
                if (noRecentEmoji != null) {
                    noRecentEmoji.setVisibility(View.GONE);
                }
                // The indicator switches to the theme color on the first click and keeps it,
                // overriding any color set earlier through setIndicatorColor.
                indicatorColor = getResources().getColor(R.color.theme_color);
                invalidate();

                viewPager.setVisibility(View.VISIBLE);
                // Jumps without animation; when the item changes the pager reports onPageSelected
                // and onPageScrolled, which move the selection and the indicator.
                viewPager.setCurrentItem(position, false);
                // Click events are logged only for the first two tab positions.
                if (position == 0) {
                    VideoEditorApplication.getInstance();
                    DebugLog.log("CLICK_CONFIGSTICKER_TAKE_PHOTO_BUTTON");
                } else if (position == 1) {
                    VideoEditorApplication.getInstance();
                    DebugLog.log("CLICK_CONFIGSTICKER_HISTORY_BUTTON");
                }
            }
        });

        if (position != tabCount - 1) {
            tabsContainer.setPadding(5, 5, 5, 5);
            tabsContainer.addView(tab, position, shouldExpand ? expandedTabParams : defaultTabParams);
        } else {
            tabsContainer.setPadding(5, 5, 5, 5);
            tabsContainer.addView(tab, position, shouldExpand ? expandedTabParams : defaultTabParams);
        }

    }

    /**
     * Tabs made by setViewPager are ImageButtons, not TextViews, so for them only the background
     * is applied; the text styling reaches only TextView children.
     */
    public final void updateTabStyles() {

        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            v.setBackgroundResource(tabBackgroundResId);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTypeface(null, typefaceStyle);
                tab.setTextColor(textColor);
                // 设置true，控制标题大写
                if (allCaps) {
                    tab.setAllCaps(true);
                }
            }
        }
    }

    /**
     * Scrolls the strip horizontally so the tab at position becomes visible; offset is the swipe
     * progress in pixels within that tab and matters only when it is off screen and unchanged from
     * previousPosition.
     */
    public void scrollToChild(final int position, final int offset) {
        if (tabCount == 0) {
            return;
        }

        // 切换选中 tab 与上次选中 tab 的图标
        if (faceMaterialTab) {
            ImageButton curTabImageView = (ImageButton) tabsContainer.getChildAt(position);
            Object hasPngRes = ((StickerPagerSlidingTabStrip.TabIconProvider) viewPager.getAdapter()).getActiveIcon(position);
            if (hasPngRes instanceof Integer) {
                int iconResId = (Integer) hasPngRes;
                curTabImageView.setImageResource(iconResId);
            } else {
                VideoEditorApplication.getInstance().displayImage(hasPngRes.toString()
                        , curTabImageView, imageOptions);
            }

            // When the position is unchanged the old tab is the current one, so its normal icon
            // must not overwrite the active one just set.
            if (position != lastSelectedTab) {
                ImageButton lastTabImageView = (ImageButton) tabsContainer.getChildAt(lastSelectedTab);
                Object noPngRes = ((StickerPagerSlidingTabStrip.TabIconProvider) viewPager.getAdapter()).getIcon(lastSelectedTab);
                if (noPngRes instanceof Integer) {
                    int iconResId = (Integer) noPngRes;
                    lastTabImageView.setImageResource(iconResId);
                } else {
                    VideoEditorApplication.getInstance().displayImage(noPngRes.toString()
                            , lastTabImageView, imageOptions);
                }
            }
        }

        lastSelectedTab = position;

        int newScrollX = 0;


        View tabView = tabsContainer.getChildAt(position);

        tabView.getGlobalVisibleRect(globalRect, globalOffset);
        // visibleRect is the clipped on-screen part of the tab; a width smaller than the tab's
        // width means the tab is partly cut off by the strip's edge.
        boolean visible = tabView.getGlobalVisibleRect(visibleRect);

        int viewLeft = getLeft();
        if (visible) {
            Logger.logInfo("xxw", "scrollToChild | super.getScrollX() " + getScrollX()
                    + " | globalOffset.x " + globalOffset.x + "  | view.getLeft() "
                    + tabView.getLeft() + "  | rect.width() " + visibleRect.width() + " | view.getWidth "
                    + tabView.getWidth());
        }
        // Tab origin at or left of this view's left position means its left side is clipped:
        // scroll back by the hidden width, e.g. scrollX 300, tab width 120, visible 80 gives 260.
        if (visible && visibleRect.width() < tabView.getWidth() && globalOffset.x <= viewLeft) {
            Logger.logInfo("xxw", "scrollToChild 右半边可见, Left");
            int tempNewScrollX = getScrollX() - (tabView.getWidth() - visibleRect.width());
            if (tempNewScrollX != lastScrollX) {
                lastScrollX = tempNewScrollX;
                scrollTo(tempNewScrollX, 0);
            }
        } else if (visible && visibleRect.width() < tabView.getWidth() && globalOffset.x > viewLeft) {
            Logger.logInfo("xxw", "scrollToChild 左半边可见，Right");
            int tempNewScrollX = getScrollX();
            tempNewScrollX += (tabView.getWidth() - visibleRect.width());
            if (tempNewScrollX != lastScrollX) {
                lastScrollX = tempNewScrollX;
                scrollTo(tempNewScrollX, 0);
            }
        } else if (visible) {
            Logger.logInfo("xxw", "scrollToChild 全可见");
        } else {
            Logger.logInfo("xxw", "scrollToChild 不可见");

            // Fully hidden tab: step one tab width toward the movement direction, or if the
            // position has not changed place it at its left plus offset minus scrollOffset, e.g.
            // left 240, offset 60, scrollOffset 52 gives 248; position 0 with offset 0 scrolls to
            // exactly 0.
            newScrollX = getScrollX();
            if (position < previousPosition) {
                newScrollX -= tabView.getWidth();
            } else if (position > previousPosition) {
                newScrollX += tabView.getWidth();
            } else {
                newScrollX = tabView.getLeft() + offset;
                if (position > 0 || offset > 0) {
                    newScrollX -= scrollOffset;
                }
            }
            if (newScrollX != lastScrollX) {
                lastScrollX = newScrollX;
                scrollTo(lastScrollX, 0);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only SavedState produced by onSaveInstanceState is expected here; the cast fails for any
        // other Parcelable.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        previousPosition = currentPosition;
        // Only the indicator position is restored; the request for layout and the next draw put
        // the indicator under it.
        currentPosition = savedState.scrollPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.scrollPosition = currentPosition;
        return savedState;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing to draw before setViewPager has created tabs, and in the layout editor.
        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getHeight();

        // draw indicator line
        indicatorPaint.setColor(indicatorColor);

        // default: line below current tab   从对应Tab位置，画一个底部框
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        // if there is an offset, start interpolating left and right coordinate between current and next tab
        if (positionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            // 平滑处理
            lineLeft = (positionOffset * nextTabLeft + (1f - positionOffset) * lineLeft);
            lineRight = (positionOffset * nextTabRight + (1f - positionOffset) * lineRight);
        }

        // The indicator occupies the bottom indicatorHeight pixels; the underline drawn next spans
        // the full width of the tab container.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);

        // draw underline
        indicatorPaint.setColor(underlineColor);
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, indicatorPaint);
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public int getIndicatorColor() {
        return this.indicatorColor;
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        this.dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    public void setDividerPadding(int dividerPaddingPx) {
        this.dividerPadding = dividerPaddingPx;
        invalidate();
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    public void setScrollOffset(int scrollOffsetPx) {
        this.scrollOffset = scrollOffsetPx;
        invalidate();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Only tabs added after this call are affected, since addTab reads the flag when adding a
     * view.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        requestLayout();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Applied to existing tabs only at the next updateTabStyles call, for example from
     * setTextColor or setViewPager.
     */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
    }

    public int getTabBackground() {
        return tabBackgroundResId;
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPaddingLeftRight = paddingPx;
        updateTabStyles();
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;

    }

    /**
     * Carries the current tab index across configuration changes; writeToParcel and the Parcel
     * constructor must write and read the int in the same order after the superclass state.
     */
    public static class SavedState extends BaseSavedState {
        public int scrollPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            scrollPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(scrollPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }


    /**
     * Installed on the pager by setViewPager; it updates the shared position state, scrolls and
     * redraws the strip, then forwards each event to the optional client listener.
     */
    public class InternalPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            previousPosition = currentPosition;
            currentPosition = position;
            StickerPagerSlidingTabStrip.this.positionOffset = positionOffset;

            // Converts the fraction to pixels using the current tab's width, e.g. 0.5 of a 120 px
            // tab gives 60.
            int offset = (int) (positionOffset * tabsContainer.getChildAt(position).getWidth());
            scrollToChild(position, offset);

            invalidate();

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            // Resynced after the scroll so the next scrollToChild compares against where the strip
            // actually is.
            lastScrollX = getScrollX();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            int currentPage = viewPager.getCurrentItem();

            // When the swipe settles, the strip scrolls to the final page with no intermediate
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(currentPage, 0);
                lastScrollX = getScrollX();
            }


            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
            //滚动Emoji后，修改下面Tab的选中状态
            for (int idx = 0; idx < tabsContainer.getChildCount(); ++idx) {
                tabsContainer.getChildAt(idx).setSelected(idx == position);
            }
        }

    }

    public void setmEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setmByRecentIndicator(View byRecentIndicator) {
        this.byRecentIndicator = byRecentIndicator;
    }

    public void setmByPhoneIndicator(View byPhoneIndicator) {
        this.byPhoneIndicator = byPhoneIndicator;
    }

    public View recentView;

    public void setRecentView(View recentView) {
        this.recentView = recentView;
    }


    public View phoneView;

    public void setPhoneView(View phoneView) {
        this.phoneView = phoneView;
    }

    /**
     * Read nowhere else in this class after the constructor stores it.
     */
    public Locale currentLocale;

    public View emptyView;

    public View byRecentIndicator;

    public View byPhoneIndicator;

    public void setNoRecentEmoji(View noRecent) {
        this.noRecentEmoji = noRecent;
    }

    /**
     * Turns on swapping between getIcon and getActiveIcon in scrollToChild; it should be set
     * before paging starts so lastSelectedTab matches the tab showing its active icon.
     */
    public void setFaceMaterialTab(boolean faceMaterialTab) {
        this.faceMaterialTab = faceMaterialTab;
    }

}
