/*
 * Lets the user reorder clips in a grid by long-pressing one and dragging a floating snapshot of
 * it. A touch-down seen in onInterceptTouchEvent records the press point, can fire the delete
 * button of the item at position 0, and installs a long-click listener bound to that down event.
 * The long click hides the real cell and adds the snapshot as a separate window through
 * WindowManager. onTouchEvent then moves that window, scrolls when the finger is in the top or
 * bottom third, and slides the cells between the start and the finger with translate animations.
 * On up or cancel the snapshot is removed, a clip move and a sort-changed callback may follow, and
 * the adapter is refreshed; all this state lives in public fields, so the down, long-click, move,
 * up order matters.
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

import app.material2.SortClipAdapter;
import app.widgets.SortAnimationListener;

import com.milelia.screenrecorder.capture.R;

import app.capture.ui.Logger;

/**
 * Drag-to-reorder grid whose drag state is kept in public fields shared between the touch handlers
 * and the long-click listener.
 */
public class SortClipGridView extends GridView  {

    /**
     * Used for a single 50 ms pulse when a drag starts.
     */
    public Vibrator vibrator;
	/**
	 * Holds the toString of the animation started for the cell at dropPosition during the last
	 * reordering move.
	 */
	public String animationTag;
    /**
     * 点击时候的X位置
     */
    public int downX;

    /**
     * 点击时候的Y位置
     */
    public int downY;

    /**
     * 长按的item的position
     */
    public int dragPosition;
    /**
     * 停止hold的position
     */
    public int holdPosition;
    /**
     * 触屏移动的position
     */
    public int dropPosition;

    /**
     * 开始拖动的item的position
     */
    public int startPosition;

    /**
     * 每行的列数
     */
    public int numColumns = 4;

    /**
     * item的高度
     */
    public int itemHeight;

    /**
     * item的宽度
     */
    public int itemWidth;
    /**
     * Cleared at the start of each reordering move and set again only if a neighbour animation is
     * started; on up it gates the moveClip call.
     */
    public boolean animating = false; // 是否正在移动, 如果是说明需要完成移动后才能更新
    public boolean dragDisabled = false; // 是否被拖拽的item下被添加  , 如果是不执行拖拽

    /**
     * 拖动镜像的缩放比例
     */
    public double dragScale = 1;

    /**
     * 间隔
     */
    public int horizontalSpacing = 10;
    /**
     * 间隔
     */
    public int verticalSpacing = 10;

    /**
     * 相邻动画执行的间隔时间
     */
    public int animDelay = 20	;
    /**
     * 动画执行的时间
     */
    public int animDuration = 300;

    /**
     * 移动的view
     */
    public View dragView = null;

    /**
     * 窗口管理器
     */
    public WindowManager windowManager = null;

    /**
     * 窗口管理器的布局参数
     */
    public WindowManager.LayoutParams dragLayoutParams = null;

    /**
     * 适配器
     */
    public SortClipAdapter adapter = null;

    /**
     * Grid-local y below which a drag scrolls the grid upward; getSpacing sets it to one third of
     * the height.
     */
    public int upBounce;

    /**
     * Grid-local y above which a drag scrolls downward; two thirds of the height.
     */
    public int downBounce;

    /**
     * Touch point inside the pressed cell, subtracted from raw screen coordinates so the finger
     * stays on the same spot of the snapshot.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Scroll distance for the current move; negative scrolls up, zero leaves the grid still.
     */
    public int scrollStep;

    /**
     * Both spacings are read from the same dimension, replacing the defaults of 10; they feed the
     * cell-pitch factors used by the reorder animations.
     */
    public SortClipGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.sort_gridview_spacing);
        verticalSpacing = getResources().getDimensionPixelSize(R.dimen.sort_gridview_spacing);
    }

    /**
     * Recomputed on every touch-down so the bounds follow the current height, e.g. height 900
     * gives 300 and 600.
     */
    private void getSpacing() {
        upBounce = getHeight() / 3;
        downBounce = getHeight() * 2 / 3;
    }

    /**
     * Factors are relative to the view's own size, so 1.0 moves it by one item width or height.
     * The delay lengthens the duration instead of postponing the start, so with the defaults the
     * third cell (delay 40) runs 340 ms. Fill-after keeps each cell at its end place until the
     * grid is redrawn.
     */
    public Animation createTranslateAnimation(float xFactor, float yFactor,
                                              int delay) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, xFactor,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, yFactor);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(animDuration + delay);
        return translateAnimation;
    }

    /**
     * Any exception while drawing children is swallowed; the adapter is fetched if not yet cached
     * and told to rebuild its views.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {

        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            if (adapter == null) {
                adapter = (SortClipAdapter) getAdapter();
            }
            adapter.notifyDataSetChanged();
            e.printStackTrace();
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only ACTION_DOWN is examined, and the result is always the superclass's, so this never
     * claims a gesture by itself.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int act = ev.getAction();
        if (act == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();

            if (adapter == null) {
                adapter = (SortClipAdapter) getAdapter();
            }

            int mPosition = pointToPosition(downX, downY);
            // The delete-button hit test runs only for the item at position 0.
            if (mPosition == 0) {
                ViewGroup mCurClick = null;
                try {
                    mCurClick = (ViewGroup) getChildAt(mPosition - getFirstVisiblePosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mCurClick != null) {
                    View delView = mCurClick.findViewById(R.id.clip_del);
                    // The touch point is shifted into the cell's own coordinates to compare it
                    // with the delete view's layout bounds.
                    int itemX = downX - mCurClick.getLeft();
                    int itemY = downY - mCurClick.getTop();
                    if (delView != null && itemX >= delView.getLeft() && itemX <= delView.getRight() && itemY >= delView.getTop()
                            && itemY <= delView.getBottom()) {
                        // 点击了删除按钮
                        if (mPosition == 0) {
                            // The delete goes through adapter.clickListener when one is set,
                            // otherwise straight to the story board with the position.
                            if (adapter.storyBoard != null) {
                                View.OnClickListener deleteClickListener = adapter.clickListener;
                                if (deleteClickListener != null) {
                                    // The listener is handed a null view, so the position to
                                    // delete travels through adapter.lastClickedIndex.
                                    adapter.lastClickedIndex = mPosition;
                                    deleteClickListener.onClick(null);
                                } else {
                                    ((StoryBoardView) adapter.storyBoard).onDeleteClick(mPosition);
                                }
                            }
                        }
                        return super.onInterceptTouchEvent(ev);
                    }
                }

            }
            // Bounds are refreshed and the long-click listener re-bound on each down, so a later
            // long click uses this down event's coordinates.
            getSpacing();
            setOnItemClickListener(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }


    /**
     * 设置点击拖动监听函数 长按有震动
     */
    public void setOnItemClickListener(final MotionEvent ev) {


        // The listener closes over ev; its raw coordinates place the snapshot window when the long
        // click fires.
        setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Items flagged addMadiaClip == 1 consume the long click without starting a drag.
                if (adapter != null && adapter.getItem(position).addMadiaClip == 1) {
                	return true;
                }
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    startPosition = position;
                    dragPosition = position;
                    if (dragPosition <= -1) {
                        return false;
                    }
                    // Child index is the adapter position minus the first visible position, e.g.
                    // position 9 with first visible 4 is child 5.
                    int curPosition = dragPosition - getFirstVisiblePosition();
                    Logger.logInfo("SortClipGridView",
                            "curPosition:" + curPosition + "--" + dragPosition + "--" + getFirstVisiblePosition());

                    ViewGroup viewItem = (ViewGroup) getChildAt(curPosition);

                    itemHeight = viewItem.getHeight();
                    itemWidth = viewItem.getWidth();
                    if ((dragPosition == -1)) {
                        return false;
                    }
                    // 计算MyGridView内我点击的item的坐标位置
                    offsetX = downX - viewItem.getLeft();
                    // With these offsets the snapshot's top-left lands at raw point minus offset,
                    // so it starts exactly over the cell.
                    offsetY = downY - viewItem.getTop();

                    x = (int) ev.getRawX();
                    y = (int) ev.getRawY();

                    // The cache is destroyed and re-enabled so the snapshot reflects the cell as
                    // currently drawn.
                    viewItem.destroyDrawingCache();
                    viewItem.setDrawingCacheEnabled(true);

                    Bitmap bitmap = Bitmap.createBitmap(viewItem.getDrawingCache());
                    vibrator.vibrate(50);

                    // 初始化移动项，getRawX()/getRawY()是相对于整个屏幕的坐标
                    if (dragView != null) {
                        // A snapshot left from an earlier drag is removed first, so only one
                        // floating window is kept.
                        windowManager.removeView(dragView);
                        dragView = null;
                    }
                    dragLayoutParams = new WindowManager.LayoutParams();
                    dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                    dragLayoutParams.x = x - offsetX;
                    dragLayoutParams.y = y - offsetY;
                    dragLayoutParams.width = (int) (dragScale * bitmap.getWidth());
                    dragLayoutParams.height = (int) (dragScale * bitmap.getHeight());
                    // Not focusable and not touchable, so touches keep reaching this grid;
                    // layout-in-screen lets the raw screen coordinates map to the window's x and
                    // y.
                    dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                    dragLayoutParams.format = PixelFormat.TRANSLUCENT;
                    dragLayoutParams.windowAnimations = 0; // 窗口所使用的动画设置

                    ImageView iv = new ImageView(getContext());
                    iv.setImageBitmap(bitmap);
                    windowManager = (WindowManager) getContext().getSystemService(
                            Context.WINDOW_SERVICE);
                    windowManager.addView(iv, dragLayoutParams);
                    dragView = iv;

                    if (adapter == null) {
                        adapter = (SortClipAdapter) getAdapter();
                    }
                    // Turned off for the drag and set back to true at up or cancel.
                    adapter.keepVisible = false;

                    // The real cell is hidden so only the floating snapshot is seen.
                    viewItem.setVisibility(INVISIBLE);
                    dragDisabled = false;
                    // Stops ancestors from intercepting the following moves, so onTouchEvent keeps
                    // receiving them.
                    requestDisallowInterceptTouchEvent(true);

                    return true;
            }
        });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility") 
    public boolean onTouchEvent(MotionEvent ev) {

        // Drag handling only runs once a long click has created the snapshot.
        if ((dragView != null) && (dragPosition != -1)) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) ev.getRawX();
                    int moveY = (int) ev.getRawY();
                    if (dragView != null) {
                        // Snapshot turns translucent once it starts moving.
                        dragLayoutParams.alpha = 0.6f;
                        //窗口移动的距离
                        int winOffsetX = moveX - offsetX;
                        int winOffsetY = moveY - offsetY;
                        //移动界限设定
                        int loc[] = new int[2];
                        // Only the vertical position is clamped: with the grid at screen y 400,
                        // height 900, items 200 tall and no padding, the snapshot's top stays
                        // within 400 to 1100.
                        getLocationOnScreen(loc);
                        int topLimit = loc[1] + getPaddingTop();
                        int bottomLimit = loc[1] + getHeight() - itemHeight - getPaddingBottom();
                        Logger.logInfo("SortClipGridView", "loc x:" + loc[0] + " y:" + loc[1] + " top:" + getPaddingTop() + " bottom:" + getPaddingBottom());
                        Logger.logInfo("SortClipGridView", "winX:" + winOffsetX + "--winY:" + winOffsetY + "--rawx:" + moveX + "--rawy:" + moveY + "--wvx:" + offsetX + "--wvy:" + offsetY);
                        if (winOffsetY < topLimit) {
                            winOffsetY = topLimit;
                        } else {
                            if (winOffsetY > bottomLimit) {
                                winOffsetY = bottomLimit;
                            }
                        }
                        dragLayoutParams.x = winOffsetX;
                        dragLayoutParams.y = winOffsetY;
                        windowManager.updateViewLayout(dragView, dragLayoutParams);
                        // Example with upBounce 300 and downBounce 600: y 100 gives (100 - 301) /
                        // 10 = -20, y 800 gives (801 - 600) / 10 = 20, y 450 gives 0.
                        if (y < upBounce) {
                            scrollStep = (y - (upBounce + 1)) / 10;
                        } else if (y > downBounce) {
                            scrollStep = (y + 1 - downBounce) / 10;
                        } else {
                            scrollStep = 0;
                        }
                        Logger.logInfo("SortClipGridView", "y:" + y + "--currentStep:" + scrollStep + "--upBounce:" + upBounce + "--downBounce:" + downBounce);
                        // smoothScrollBy takes a distance and a duration; a zero duration moves by
                        // scrollStep at once on each move event.
                        smoothScrollBy(scrollStep, 0);
                    }

                    // 换位
                    dragBlock:
                    if (!dragDisabled) {
                        // dragDisabled is cleared at long-click start, so this block runs on each
                        // move of a drag.
                        animating = false;
                        int tempPosition = pointToPosition(x, y);

                        if (tempPosition > -1 && tempPosition != AdapterView.INVALID_POSITION) {
                            //滑到被拖拽的item上时  不动作
                            try {
                                // Hovering the dragged cell or an add-media cell changes nothing;
                                // if getItem throws, the error is logged and reordering goes on.
                                if (tempPosition == dragPosition || (adapter != null && adapter.getItem(tempPosition).addMadiaClip == 1)) {
                                    break dragBlock;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dropPosition = tempPosition;
                            // dragPosition is reset to the start slot, so each move's animations
                            // are computed from the original position, not from the previous
                            // hover.
                            if (dragPosition != startPosition) {
                                dragPosition = startPosition;
                            }

                            /*
                             * 这里重排序
                             */
                            int moveDistance;//正数向右移动，负数向左移动
                            if ((dragPosition != startPosition) && (dragPosition == tempPosition)) {	//还原回被拖item原本位置
                                moveDistance = 0;
                            } else {
                                // Positive means the finger is after the dragged item, so the
                                // cells between shift backward.
                                moveDistance = tempPosition - dragPosition;
                            }

                            if (moveDistance == 0) {
                                break dragBlock;
                            }

                            int mov = Math.abs(moveDistance);

                            if (tempPosition == dragPosition) {
                                break dragBlock;
                            }
                            int curPosition = dragPosition - getFirstVisiblePosition();

                            Logger.logInfo("SortClipGridView", "curDragPosition:" + curPosition + "--" + "dragPosition:" + dragPosition + "--firstPosition:" + getFirstVisiblePosition());
                            ViewGroup viewItem = (ViewGroup) getChildAt(curPosition);
                            if (viewItem != null) {
                                viewItem.setVisibility(INVISIBLE);

                                float xValue = (float) horizontalSpacing / itemWidth + 1;//水平间隔
                                float yValue = (float) verticalSpacing / itemHeight + 1;//垂直间隔
                                Logger.logDebug("x_vlaue", "x_vlaue = " + xValue);
                                Animation animation = null;
                                float toXValue = 0;
                                float toYValue = 0;

                                // One animation per cell between the start (exclusive) and the
                                // hovered cell (inclusive), each one animDelay longer than the
                                // previous.
                                for (int i = 0; i < mov; i++) {
                                    if (0 < moveDistance) {	//从左向右移动

                                        // Example with 4 columns dragging 2 onto 5: cell 3 slides
                                        // left one pitch, cell 4 wraps to the end of row 0 (x +3
                                        // pitches, y -1), cell 5 slides left.
                                        holdPosition = dragPosition + i + 1;
                                        if ((dragPosition / numColumns) != (holdPosition / numColumns)
                                                && (holdPosition % numColumns) == 0) { //下一个位置在下一行，切换行
                                            toXValue = xValue * (numColumns - 1);
                                            toYValue = -yValue;
                                        } else {//不切换行
                                            toXValue = -xValue;
                                            toYValue = 0;
                                        }
                                    } else { // 右到左移动

                                        // Example dragging 5 onto 2: cell 4 slides right, cell 3
                                        // wraps to the start of row 1 (x -3 pitches, y +1), cell 2
                                        // slides right.
                                        holdPosition = dragPosition - i - 1;
                                        if ((dragPosition / numColumns) != (holdPosition / numColumns)) {
                                            if (((holdPosition + 1) % numColumns) == 0) { //切换行
                                                toXValue = -xValue * (numColumns - 1);
                                                toYValue = yValue;
                                            } else {
                                                toXValue = xValue;
                                                toYValue = 0;
                                            }
                                        } else {//不切换行
                                            toXValue = xValue;
                                            toYValue = 0;
                                        }
                                    }
                                    Logger.logInfo("SortClipGridView", "holdPosition:" + holdPosition + "--firstPosition:" + getFirstVisiblePosition() + "--count:" + getChildCount());
                                    // Converts the held adapter position to a visible child index,
                                    // as for the dragged cell.
                                    ViewGroup moveView = (ViewGroup) getChildAt(holdPosition - getFirstVisiblePosition());

                                    animation = createTranslateAnimation(toXValue, toYValue, animDelay * i);
                                    // Only the animation of the hovered cell is tagged.
                                    if (holdPosition == dropPosition) {
                                    	animationTag = animation.toString();
                                    }
                                    animating = true;
                                    // The listener is given this grid so it can reach the drag
                                    // state fields.
                                    animation.setAnimationListener(new SortAnimationListener(this));
                                    moveView.startAnimation(animation);
                                }
                            }
                        }
                    }

                    pointToPosition(x, y);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // 停止移动的时候，去掉镜像
                    if (dragView != null) {
                        // The snapshot window is removed on both up and cancel.
                        windowManager.removeView(dragView);
                        dragView = null;
                    }
                    //拖动item，刷新适配器
                    dropPosition = pointToPosition(x, y);

                    if (adapter == null) {
                        adapter = (SortClipAdapter) getAdapter();
                    }
                  // A clip is moved here only for a drag from position 1 onto 0 whose last move
                  // started animations.
                  if (animating && startPosition == 1 && dropPosition == 0) {
		                    adapter.moveClip(startPosition, dropPosition);
		                    dragDisabled = false;
		                    animating = false;
                     }

                    if (adapter != null) {
                        // If the adapter flagged a change and has a story board, its sort-changed
                        // listener is notified; the flag is cleared in every case.
                        if (adapter.needsRefresh == true) {
                            if (adapter.storyBoard != null) {
                                StoryBoardView.OnSortChangedListener sortChangedListener =
                                        ((StoryBoardView) adapter.storyBoard).sortChangedListener;
                                if (sortChangedListener != null) {
                                    sortChangedListener.onSortChanged();
                                }
                            }
                        }
                        adapter.needsRefresh = false;
                    }

                    // 拖动事件结束完成
                    adapter.keepVisible = true;
                    // keepVisible is restored before the refresh so the rebound cells are drawn
                    // normally again.
                    adapter.notifyDataSetChanged();
                    // Lets ancestors intercept touches again now that the drag has ended.
                    requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }

        // The superclass always gets the event too, keeping GridView's own scrolling and click
        // handling.
        return super.onTouchEvent(ev);
    }

}
