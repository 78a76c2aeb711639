/*
 * Lets the user reorder and delete clips in a storyboard grid by dragging a floating snapshot of
 * an item. A press is first seen in onInterceptTouchEvent. If it hits the delete icon of the item
 * at position 0, that clip is removed. Otherwise the method installs a long-press listener bound
 * to that press. The long press puts a bitmap of the item into a window over the screen and hides
 * the original cell. onTouchEvent then moves that window, scrolls the grid near its top and bottom
 * thirds, and slides the items between the start and the hovered slot with staggered animations.
 * On release or cancel the window is removed and the adapter is asked to rebind.
 */
package com.obsavel.videoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.milelia.screenrecorder.capture.R;

import app.export2.IntLogger;

import app.material2.TrimClipAdapter;

import app.capture.ui.Logger;

import app.widgets.SortClipTrimStartListener;

/**
 * Touch state is kept in public fields shared by the interception code, the long-press listener
 * and onTouchEvent. onTouchEvent does nothing of its own until the long press has created
 * dragView.
 */
public class SortClipGridViewTrim extends GridView {

    /**
     * Scroll bands in grid pixels: upBounce is one third of the height and downBounce two thirds.
     * getSpacing refreshes both on each press.
     */
    public int upBounce;
    /**
     * Size of the pressed item, taken at long press. The slide fractions divide by it and the
     * lower drag clamp subtracts itemHeight.
     */
    public int itemWidth;
    public int itemHeight;
    public int downBounce;
    /**
     * Where the finger sits inside the pressed item, so the floating snapshot keeps the same grip
     * point while it follows raw screen coordinates.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Grid-local coordinates of the latest press, recorded before the long press fires; the long
     * press derives offsetX and offsetY from them.
     */
    public int downX;
    public int downY;
    /**
     * Pixels to scroll on each move event; a negative value scrolls up.
     */
    public int currentStep;

    public Vibrator mVibrator;

    public SortClipGridViewTrim(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVibrator =
               (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // These values replace the field defaults of 10, because field initializers run before the
        // constructor body.
        horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.sort_gridview_spacing);
        verticalSpacing = context.getResources().getDimensionPixelSize(R.dimen.sort_gridview_spacing);
    }

    /**
     * Recomputed from the current height on every press, so a resize between drags is picked up. A
     * height of 300 gives 100 and 200.
     */
    private void getSpacing() {
        upBounce = getHeight() / 3;
        downBounce = getHeight() * 2 / 3;
    }

    /**
     * Adapter positions: startPosition is where the drag began, and dragPosition is reset to it on
     * each move. movePosition is the hovered target, and holdPosition is the item being animated
     * in the slide loop.
     */
    public int dragPosition;
    public int startPosition;
    public int holdPosition;
    public int movePosition;
    /**
     * Floating snapshot view; while it is non-null a drag is in progress and onTouchEvent handles
     * events.
     */
    public View dragView = null;
    /**
     * Assigned in the long-press listener just before dragView is attached, and used by
     * onTouchEvent to move and remove that view.
     */
    public WindowManager windowManager = null;
    public WindowManager.LayoutParams layoutParams = null;
    /**
     * Slide animations are computed on move only while this is false.
     */
    public boolean isDragging = false;
    /**
     * Multiplier for the snapshot window size; 1 keeps the item's own pixel size.
     */
    public double dragScale = 1;

    public int horizontalSpacing = 10;
    public int verticalSpacing = 10;
    /**
     * Base slide duration in ms. Each later item in a chain adds animDelayStep, so the item at i =
     * 2 runs 300 + 40 = 340 ms.
     */
    public int animationDuration = 300;
    public int animDelayStep = 20;
    /**
     * Text form of the animation started on the hovered target item.
     */
    public String lastAnimation;
    /**
     * Cleared at the start of each move's slide pass and set when a slide starts. The drop commits
     * a move only while it is set.
     */
    public boolean isAnimating;
    /**
     * Fetched lazily from getAdapter and cast, so the grid's adapter has to be a TrimClipAdapter.
     */
    public TrimClipAdapter adapter = null;

    /**
     * Deltas are fractions of the moving item's own size (RELATIVE_TO_SELF), so 1.1 shifts it by
     * its width plus a gap a tenth as wide. countDelay lengthens the duration instead of delaying
     * the start, so later items finish later. fillAfter holds each item at its shifted spot until
     * the adapter rebinds.
     */
    public Animation createMoveAnimation(float toXDelta, float toYDelta, int countDelay) {

        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                toXDelta,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                toYDelta);
        mTranslateAnimation.setFillAfter(true);
        mTranslateAnimation.setDuration(animationDuration + countDelay);
        return mTranslateAnimation;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        // Exceptions thrown while drawing children are printed and swallowed instead of
        // propagating out of the draw pass.
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * The slide animation's row and column math assumes this many items per row, so it has to
     * agree with the grid's column count.
     */
    public int numColumns = 4;//一行的item数为4个

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the initial press is examined; every event is still passed to the superclass.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            if (adapter == null) {
                adapter = (TrimClipAdapter) getAdapter();
            }
            // Only the item at adapter position 0 is checked for a hit on its delete icon.
            int touchPosition = pointToPosition(downX, downY);
            ViewGroup mDeleteView = null;
            if (touchPosition == 0) {
                try {
                    // The child index is the adapter position minus the first visible one. When
                    // position 0 has scrolled away, the index is negative and no child is found.
                    mDeleteView = (ViewGroup) getChildAt(touchPosition - getFirstVisiblePosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mDeleteView != null) {
                    View mDeleteImageView = mDeleteView.findViewById(R.id.clip_del);
                    // Converts the press into item-relative coordinates, the same frame as the
                    // delete icon's bounds. A press at (60, 40) on an item whose left and top are
                    // (20, 0) becomes (40, 40).
                    int itemX = downX - mDeleteView.getLeft();
                    int itemY = downY - mDeleteView.getTop();
                    if (mDeleteImageView != null &&
                            itemX >= mDeleteImageView.getLeft() &&
                            itemX <= mDeleteImageView.getRight() && itemY >= mDeleteImageView.getTop() && itemY <= mDeleteImageView.getBottom()) {
                        if (touchPosition == 0) {
                            // The adapter's listener is cast to StoryBoardViewTrim to remove the
                            // clip. This path returns without refreshing the scroll bands or
                            // rebinding the long-press listener.
                            TrimClipAdapter.TrimStoryBoardListener deleteListener = adapter.listener;
                            if (deleteListener != null) {
                                ((StoryBoardViewTrim) deleteListener).removeClip(touchPosition);
                            }
                        }
                        return super.onInterceptTouchEvent(ev);
                    }
                }
            }
            // Any other press refreshes the scroll bands and rebinds the long-press listener to
            // this event; its raw coordinates later place the snapshot.
            getSpacing();
            setOnItemClickListener(ev);

        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        // Until a long press has created dragView, events go straight to GridView's own handling.
        if ((dragView != null) && (dragPosition != INVALID_POSITION)) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int rawX = (int) ev.getRawX();
                    int rawY = (int) ev.getRawY();
                    int moveX;
                    int moveY;
                    if (dragView != null) {
                        // The snapshot turns partly transparent once it starts moving.
                        layoutParams.alpha = 0.6f;
                        // The window position in screen pixels keeps the grip offset: rawX 500
                        // with offsetX 30 puts the window's left edge at 470.
                        moveX = rawX - offsetX;
                        moveY = rawY - offsetY;
                        int[] locationXY = new int[2];
                        getLocationOnScreen(locationXY);
                        // The vertical clamp keeps the whole snapshot over the grid. A grid at
                        // screen y 400, 300 tall, with items 100 tall and no padding, allows y
                        // from 400 to 600.
                        int minTopY = locationXY[1] + getPaddingTop();
                        int maxBottomY =
                                locationXY[1] + getHeight() - itemHeight - getPaddingBottom();
                        Logger.logInfo("SortClipGridViewTrim", "loc x:" + locationXY[0] + " y:"
                                + locationXY[1] + " top:" + getPaddingTop() + " bottom:"
                                + getPaddingBottom());
                        IntLogger.logInt(new StringBuilder().append("winX:").append(moveX).append("--winY:").append(moveY)
                                .append("--rawx:").append(rawX).append("--rawy:").append(rawY).append("--wvx:").append(offsetX)
                                .append("--wvy:"), offsetY, "SortClipGridViewTrim");
                        if (moveY < minTopY) {
                            moveY = minTopY;
                        } else if (moveY > maxBottomY) {
                            moveY = maxBottomY;
                        }
                        layoutParams.x = moveX;
                        layoutParams.y = moveY;
                        windowManager.updateViewLayout(dragView, layoutParams);
                        // Scroll the grid when the dragged item is near the top or bottom third
                        if (y < upBounce) {
                            // Speed grows with distance past the band edge. With height 300,
                            // upBounce is 100, so y 40 gives -(61)/10 = -6; downBounce is 200, so
                            // y 260 gives 61/10 = 6.
                            currentStep = -(upBounce + 1 - y) / 10;

                        } else if (y > downBounce) {
                            currentStep = (y + 1 - downBounce) / 10;

                        } else {
                            currentStep = 0;
                        }

                        IntLogger.logInt(new StringBuilder().append("y:")
                                .append(y)
                                .append("--currentStep:")
                                .append(currentStep)
                                .append("--upBounce:")
                                .append(upBounce)
                                .append("--downBounce:"), downBounce, "SortClipGridViewTrim"
                        );
                        // The second argument is the duration, so each move event scrolls
                        // currentStep pixels at once.
                        smoothScrollBy(currentStep, 0);

                    }
                    if (isDragging == false) {
                        isAnimating = false;
                        // Slot under the finger, in grid coordinates.
                        int movePostion = pointToPosition(x, y);
                        if (movePostion != AdapterView.INVALID_POSITION
                                && movePostion != -1) {

                            if (movePostion != dragPosition) {
                                movePosition = movePostion;
                                // After this reset dragPosition equals startPosition. The step is
                                // then the hovered slot minus the start: start 2 hovering 5 gives
                                // 3.
                                if (dragPosition != startPosition) {
                                    dragPosition = startPosition;
                                }
                                int step = 0;
                                if (dragPosition != startPosition) {
                                    if (dragPosition != movePostion) {
                                        step = movePostion - dragPosition;
                                    }
                                } else {
                                    step = movePostion - dragPosition;
                                }

                                if (step != 0) {
                                    int count = Math.abs(step);
                                    if (movePostion != dragPosition) {
                                        int curDragPosition =
                                                dragPosition - getFirstVisiblePosition();

                                        Logger.logInfo("SortClipGridViewTrim", "curDragPosition:" + curDragPosition + "--dragPosition:" + dragPosition + "--firstPosition:" + getFirstVisiblePosition());
                                        ViewGroup curDragGroup =
                                                (ViewGroup) getChildAt(curDragPosition);
                                        if (curDragGroup == null) {
                                            return super.onTouchEvent(ev);
                                        }
                                        // Hides the dragged item's own cell so only the floating
                                        // snapshot shows it.
                                        curDragGroup.setVisibility(INVISIBLE);
                                        // One slot as a fraction of an item's size: width 100 with
                                        // spacing 10 gives 1.1.
                                        float x_vlaue = (float) horizontalSpacing / (float) itemWidth + 1;
                                        float y_vlaue = (float) verticalSpacing / (float) itemHeight + 1;
                                        float toXDelta;
                                        float toYDelta;
                                        Logger.logDebug("x_vlaue", "x_vlaue = " + x_vlaue);
                                        for (int i = 0; i < count; i++) {
                                            toXDelta = 0;
                                            toYDelta = 0;
                                            // Moving forward shifts each item between start and
                                            // target back one slot, and an item in the first
                                            // column of a later row wraps to the end of the row
                                            // above. With start 2 and target 5, item 3 moves -1.1,
                                            // item 4 moves +3.3 and up one row, and item 5 moves
                                            // -1.1.
                                            if (step > 0) {
                                                holdPosition = dragPosition + i + 1;
                                                if (dragPosition / numColumns != holdPosition
                                                        / numColumns && holdPosition % numColumns == 0) {
                                                    toXDelta = (numColumns - 1) * x_vlaue;
                                                    toYDelta = -y_vlaue;
                                                } else {
                                                    toXDelta = -x_vlaue;
                                                }
                                            } else {
                                                // Moving backward shifts each item one slot forward,
                                                // and an item in the last column of an earlier row
                                                // wraps to the first column of the next. With start
                                                // 5 and target 2, item 4 moves +1.1, item 3 moves
                                                // -3.3 and down one row, and item 2 moves +1.1.
                                                holdPosition = dragPosition - i - 1;
                                                if (dragPosition / numColumns != holdPosition
                                                        / numColumns) {
                                                    if ((holdPosition + 1) % numColumns == 0) {
                                                        toXDelta = -(numColumns - 1) * x_vlaue;
                                                        toYDelta = y_vlaue;
                                                    } else {
                                                        toXDelta = x_vlaue;
                                                    }
                                                } else {
                                                    toXDelta = x_vlaue;
                                                }
                                            }

                                            Logger.logInfo(
                                                    "SortClipGridViewTrim",
                                                    "holdPosition:"
                                                            + holdPosition
                                                            + "--firstPosition:"
                                                            + getFirstVisiblePosition()
                                                            + "--count:" + getChildCount());

                                            ViewGroup moveGroup =
                                                    (ViewGroup) getChildAt(holdPosition
                                                            - getFirstVisiblePosition());

                                            // The duration grows by animDelayStep per item, so the
                                            // chain finishes in order from the nearest item
                                            // outward.
                                            Animation moveAnimation =
                                                    createMoveAnimation(toXDelta, toYDelta,
                                                            animDelayStep * i);

                                            if (holdPosition == movePosition) {
                                                lastAnimation =
                                                        moveAnimation
                                                                .toString();
                                            }
                                            isAnimating = true;
                                            moveAnimation.setAnimationListener(new SortClipTrimStartListener(this)
                                            );
                                            moveGroup.startAnimation(moveAnimation);
                                        }
                                    }
                                }

                            }
                        }
                    }
                    pointToPosition(x, y);

                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Cancel removes the snapshot and asks the adapter to rebind with keepVisible
                    // set. It also lets parents intercept again.
                    if (dragView != null) {
                        windowManager.removeView(dragView);
                        dragView = null;
                    }
                    if (adapter == null) {
                        adapter = (TrimClipAdapter) getAdapter();
                    }
                    isAnimating = false;
                    adapter.keepVisible = true;
                    adapter.notifyDataSetChanged();
                    requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragView != null) {
                        windowManager.removeView(dragView);
                        dragView = null;
                    }
                    // Final slot under the finger at release.
                    movePosition = pointToPosition(x, y);

                    if (adapter == null) {
                        adapter = (TrimClipAdapter) getAdapter();
                    }
                    // Only a drop from position 1 onto position 0, with slides flagged as running,
                    // reaches moveClip. Every other drop only rebinds the adapter.
                    if (isAnimating && startPosition == 1 && movePosition == 0) {

                        adapter.moveClip(startPosition, movePosition);
                        isDragging = false;
                        isAnimating = false;
                    }

                    adapter.keepVisible = true;
                    adapter.notifyDataSetChanged();

                    requestDisallowInterceptTouchEvent(false);

                    break;
            }

        }
        // Every event also goes through GridView's own touch handling.
        return super.onTouchEvent(ev);
    }

    /**
     * Installs a fresh long-press listener on each press. The listener holds that press event so
     * its raw screen coordinates can place the snapshot.
     */
    public void setOnItemClickListener(final MotionEvent ev) {
        setOnItemLongClickListener(
                new OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // The origin is recorded before any checks; INVALID_POSITION is -1, so the
                        // test below stops before a child lookup.
                        startPosition = position;
                        dragPosition = startPosition;
                        if (position <= -1) {
                            return false;
                        }
                        int curPosition = position - getFirstVisiblePosition();
                        Logger.logInfo("SortClipGridViewTrim", "curPosition:" + curPosition + "--" + dragPosition + "--" + getFirstVisiblePosition());
                        ViewGroup touchGroup = (ViewGroup) getChildAt(curPosition);
                        // Item size is taken from the pressed cell and used later for the slide
                        // fractions and the drag clamp.
                        itemHeight = touchGroup.getHeight();
                        itemWidth = touchGroup.getWidth();
                        if (dragPosition == AdapterView.INVALID_POSITION) {
                            return false;
                        }
                        // 偏移量
                        offsetX = downX - touchGroup.getLeft();
                        offsetY = downY - touchGroup.getTop();

                        // Rebuilds the drawing cache so the snapshot shows the cell as it is now,
                        // then takes a bitmap from it with createBitmap.
                        touchGroup.destroyDrawingCache();
                        touchGroup.setDrawingCacheEnabled(true);
                        Bitmap bm = Bitmap.createBitmap(touchGroup.getDrawingCache());

                        mVibrator.vibrate(50);
                        int rawX = (int) ev.getRawX();
                        int rawY = (int) ev.getRawY();
                        // An earlier floating view is removed first, so at most one snapshot from
                        // this grid stays attached.
                        if (dragView != null) {
                            windowManager.removeView(dragView);
                            dragView = null;
                        }
                        // Show a snapshot of the pressed item in a floating window that follows the finger
                        layoutParams = new WindowManager.LayoutParams();
                        // TOP|LEFT gravity makes x and y offsets from the screen's top-left,
                        // matching the raw touch coordinates.
                        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                        layoutParams.x = rawX - offsetX;
                        layoutParams.y = rawY - offsetY;
                        layoutParams.width = (int) (dragScale * bm.getWidth());
                        layoutParams.height = (int) (dragScale * bm.getHeight());
                        // The not-focusable and not-touchable flags let touches pass through the
                        // snapshot window and keep reaching the grid.
                        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                        layoutParams.format = PixelFormat.TRANSLUCENT;
                        layoutParams.windowAnimations = 0;
                        // The snapshot goes into a plain ImageView added through the window
                        // manager. dragView keeps a reference so moves can update the view and
                        // release can remove it.
                        ImageView dragImage = new ImageView(getContext());
                        dragImage.setImageBitmap(bm);
                        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                        windowManager.addView(dragImage, layoutParams);
                        dragView = dragImage;

                        if (adapter == null) {
                            adapter = (TrimClipAdapter) getAdapter();
                        }
                        // Clears the adapter's keepVisible flag, hides the original cell and stops
                        // parents intercepting, so the rest of the gesture reaches onTouchEvent.
                        adapter.keepVisible = false;
                        touchGroup.setVisibility(INVISIBLE);
                        isDragging = false;
                        requestDisallowInterceptTouchEvent(true);
                        // Returning true consumes the long press, so no item click follows it.
                        return true;
                    }
                }
        );

    }
}
