/*
 * Draws editable overlay cells (PuzzleItem) into an offscreen bitmap and turns touch gestures into
 * matrix changes on the selected cell. Cells live in a TokenList; the view works on one active
 * list and can switch among lists kept by key in tokenListMap. addCell and addCellAt create,
 * select and place cells, and onLayout recentres selectable cells once while resetLayout is set.
 * onTouchEvent works out at ACTION_DOWN which handle or body of the selected cell was hit and
 * stores that as touchMode. ACTION_MOVE and ACTION_UP then rebuild the cell matrix from its saved
 * matrix and report through GestureListener and the static tap and mirror listeners.
 */
package com.obsavel.videoeditor.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigDrawActivity;
import com.obsavel.videoeditor.activity.ConfigStickerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dradelor.videoeditor.database.FxStickerEntity;

import app.capture.ui.Logger;
import app.capture.ui.ToastHelper;
import app.listeners.ConfigDrawListener2;
import app.listeners.IntLogAppender;
import app.listeners.StickerPuzzleListener2;
import app.export2.FloatLogger;
import app.export2.IntLogger;
import app.util.CommonUtils;
import app.util.LogIntUtils;

/**
 * Gesture state lives in public fields shared across the three touch phases, so the DOWN branch
 * must set touchedCell, touchMode, center and the start values before MOVE and UP read them.
 */
@SuppressLint("NewApi")
public class FreePuzzleView extends View {
    // 点击事件监听器
    public static TapListener tapListener;
    // 缩放点击事件监听器
    public static ScaleTapListener scaleTapListener;
    // 删除点击事件监听器
    public static DeleteTapListener deleteTapListener;
    // 旋转点击事件监听器
    public static RotateTapListener rotateTapListener;
    /**
     * The mirror listeners are static, so every instance of this view shares them; the one used
     * depends on the touched cell's style when its mirror handle is hit.
     */
    public static MirrorTapListener mirrorTapListener;
    /**
     * Must be a StickerPuzzleListener2 when a style 1 cell's mirror handle is tapped, because the
     * touch code casts it to reach the sticker activity.
     */
    public static StickerMirrorListener stickerMirrorListener;
    /**
     * Must be a ConfigDrawListener2 when a style 2 cell's mirror handle is tapped, because the
     * touch code casts it to reach the draw activity.
     */
    public static DrawMirrorListener drawMirrorListener;
    public static ItemMirrorListener itemMirrorListener;
    /**
     * Shared scratch pivot, reassigned from getCenter at each gesture start; rotate and drag-scale
     * moves pivot on the value stored at touch down, and alignCellCenter reads it as the current
     * centre.
     */
    public PointF center = new PointF();
    public GestureListener listener;

    /**
     * Midpoint of the view's layout box, written in onLayout; addCell uses it as the placement
     * target and skips placement while either value is still 0.
     */
    public int centerX, centerY;
    // 最近一次放置cell的中心坐标
    public static int lastCenterX, lastCenterY;

    /**
     * Gates both onDraw and onTouchEvent; while false nothing is painted and touches are not
     * consumed.
     */
    public boolean drawShown;
    /**
     * Finger angle in degrees around the cell centre at the start of a rotate gesture; MOVE and UP
     * subtract it to get the rotation applied.
     */
    public float startRotation = 0;
    /**
     * Toggled by the delete handle; while true the DOWN branch tests only the delete handle and
     * the cell body, so rotate, scale, drag and mirror handles are ignored.
     */
    public boolean selectMode = false;
    /**
     * When true, the next changed layout recentres selectable cells and then clears this flag;
     * setResetLayout sets it again.
     */
    public boolean resetLayout = true;
    /**
     * Both come from getScreenWidth with a true or false flag; they size the offscreen bitmap and
     * viewWidth is the right limit of the horizontal clamp in ACTION_UP.
     */
    public int viewWidth, viewHeight;
    /**
     * Filled from setBorder; in this class they are only assigned and logged.
     */
    public int borderX, borderY, borderWidth, borderHeight;
    public TokenList tokenList;
    /**
     * Lists stored by key for setTokenList; the list made in the constructor is not put in this
     * map.
     */
    public ArrayMap<String, TokenList> tokenListMap = new ArrayMap<String, TokenList>();
    public Bitmap canvasBitmap;
    public Paint paint = new Paint();
    /**
     * A tap candidate survives a move only while both axis offsets from the down point stay below
     * this many pixels.
     */
    public int touchSlop = 3;
    /**
     * Time of the last delete-handle or body hit, compared with 1000 ms for the touchMode 5 toggle
     * on ACTION_UP.
     */
    public long lastTouchTime;
    public float downX = 0, downY = 0;
    /**
     * Per-axis factors from the last drag-handle move (touchMode 6).
     */
    public float scaleX, scaleY;
    /**
     * Cell centre at touch down, used by ACTION_UP to compute the translation that puts the centre
     * exactly on the clamp limit.
     */
    public PointF dragStartCenter = new PointF();
    /**
     * Half the cell size from getSize at touch down; integer division, so an odd width 201 gives
     * 100.
     */
    public float halfHeight = 0, halfWidth = 0;
    /**
     * Finger distance from the centre at the start of a rotate gesture; the scale factor is
     * current distance divided by this. Starts at 1.
     */
    public float baseDistance = 1;
    /**
     * 0 idle, 1 move (body or delete handle), 2 scale handle tap, 3 rotate and scale, 4 down hit
     * nothing, 6 drag-handle scale, 7 mirror tap; MOVE and UP branch on it.
     */
    public int touchMode = 0;
    /**
     * The cell a gesture acts on, separate from tokenList.touchedCell; it is cleared at every
     * ACTION_UP.
     */
    public PuzzleItem touchedCell = null;
    /**
     * Last rotation in degrees and uniform scale from a rotate gesture; rotation is also passed to
     * listeners during drag-scale moves.
     */
    public float rotation, scaleFactor;

    public Canvas canvas;
    public Bitmap scaleBitmap;
    public Bitmap deleteBitmap;
    public Bitmap dragSelectBitmap;
    public Bitmap dragNormalBitmap;
    public Bitmap mirrorBitmap;
    public Bitmap rotateBitmap;
    public List<PendingCell> pendingCells = new ArrayList<>();
    /**
     * Target centre for cells of style 0, 3 and 5 in addCell; set by addCellAt and otherwise
     * holding the previous value, 0 at first.
     */
    public float pendingCenterX, pendingCenterY;
    /**
     * Angle between the finger and the rotate handle at touch down, so reported angles track the
     * handle rather than the finger.
     */
    public float angleOffset = 0;
    /**
     * Set by lockTouch; while true MOVE does nothing and the next UP clears it.
     */
    public boolean touchLocked = false;
    /**
     * Set by setTouchDrag; when true MOVE returns before any transform, though tap tracking above
     * that check still runs.
     */
    public boolean touchDrag = false;
    /**
     * Absolute x and y distances from the centre at the start of a drag-handle gesture; MOVE
     * divides current distances by these to get the scale.
     */
    public float startDeltaX;
    public float startDeltaY;
    public boolean tapCandidate = false;

    /**
     * Allocates the offscreen bitmap and canvas, installs redraw listeners on the first token list
     * and decodes the handle icons.
     */
    public FreePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The bitmap size is taken from the screen helpers, not from the measured view size, so it
        // is known before layout.
        viewWidth = VideoEditorApplication.getScreenWidth(context, true);
        viewHeight = VideoEditorApplication.getScreenWidth(context, false);
        // allocate the bitmap used for page drawing
        try {
            // ARGB_4444 uses two bytes per pixel; on OutOfMemoryError a toast is shown, the bitmap
            // and canvas stay null, and onDraw tries again later.
            if (canvasBitmap == null ) {
                canvasBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                        Bitmap.Config.ARGB_4444);
            }
        } catch (OutOfMemoryError e) {
            ToastHelper.showToastResGravity(R.string.export_outofmemory,
                    -1, 0);
        }

        // Initialize canvas
        if (canvasBitmap != null) {
            canvas = new Canvas(canvasBitmap);
        }
        // Only this first list gets the redraw listeners; lists created by setTokenList get none.
        tokenList = new TokenList(this);
        tokenList.touchedListeners.add(new PuzzleRedrawListener(this));
        tokenList.cellListeners.add(new PuzzleRedrawAdapter(this));

        // 如果图标为空则初始化
        if (scaleBitmap == null ) {
            scaleBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_resize);
        }
        if (deleteBitmap == null) {
            deleteBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_delete);
        }
        if (dragSelectBitmap == null) {
            dragSelectBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_track);
        }
        if (dragNormalBitmap == null) {
            dragNormalBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_track);
        }
        if (dragNormalBitmap == null) {
            dragNormalBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_track);
        }
        if (mirrorBitmap == null) {
            mirrorBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_turn);
        }
        if (rotateBitmap == null) {
            rotateBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.draw_btn_rotate);
        }
    }

    /**
     * Rejects empty text with IllegalArgumentException, builds the cell, selects it through
     * setTouched so touched listeners fire, appends it and tells cell listeners. Example of
     * placement with a 1080x1920 layout (centre 540,960): a style 1 cell moves to (540,960), while
     * addCellAt(..., style 0, 200, 300) puts it at (200,300). Before the first changed layout
     * centerX is 0, so no placement is done.
     */
    public PuzzleItem addCell(String text, int[] color, int style, int custom) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("text can not be null");
        }

        PuzzleItem cell = new PuzzleItem(tokenList, text, color, style, custom);
        // Selection happens before the cell is added to cells, so touched listeners see a cell
        // that is not yet in the list.
        tokenList.setTouched(cell);
        // A cell already bound to another list is refused with RuntimeException; a cell without an
        // owner is adopted.
        if (cell.owner == null) {
            cell.owner = tokenList;
        } else {
            if (tokenList != cell.owner) {
                throw new RuntimeException("bad token list");
            }
        }
        // Appended last, so iteration and drawing reach it after every older cell.
        tokenList.cells.addLast(cell);
        for (TokenList.CellListener l : tokenList.cellListeners) {
            l.onCellAdded(cell);
        }
        LogIntUtils.logAppendInt(IntLogAppender.appendIntAndLog(new StringBuilder("FreeCell centerX:").append(centerX)
                .append("  | centerY:"), centerY, "xxw2", "FreeCell centerTmpX:").append(lastCenterX)
                .append("  | centerTmpY:"), lastCenterY, "xxw2");


        // Adjust cell position based on pre-placement hints (pendingCenter)
        cell.selectable = true;
        // Both coordinates must be positive, which holds only after onLayout has computed the view
        // centre.
        if (centerX > 0 && centerY > 0) {

            // Styles 0, 3 and 5 are placed at the pending point from addCellAt; every other style
            // is placed at the view centre.
            if (cell.style != 0 && cell.style != 3 && cell.style != 5) {
                cell.moveCenterTo(centerX, centerY);
            } else {
                cell.moveCenterTo((int) pendingCenterX, (int) pendingCenterY);
            }

            // In effect lastCenterX and lastCenterY always end up equal to the centre just used.
            if (lastCenterX == 0 && lastCenterY == 0 || centerX != lastCenterX || centerY != lastCenterY) {
                lastCenterX = centerX;
                lastCenterY = centerY;
            }

        }
        // The cell reports back through a listener that holds this view.
        cell.viewListener = new PuzzleItemListener(this);
        invalidate();
        return cell;
    }

    /**
     * Stores the point in pendingCenterX and pendingCenterY before delegating; addCell uses it
     * only for styles 0, 3 and 5 and only after layout.
     */
    public PuzzleItem addCellAt(String text, int[] color, int style, int custom,
                                float centerX, float centerY) {
        pendingCenterX = centerX;
        pendingCenterY = centerY;
        return addCell(text, color, style, custom);
    }

    /**
     * Recycles all bitmaps held by this view.
     */
    public void recycleBitmaps() {
        // Each bitmap is recycled only when not already recycled and its field then nulled, so a
        // second call does nothing and the icon getters return null afterwards.
        if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
            canvasBitmap.recycle();
            canvasBitmap = null;
        }
        if (scaleBitmap != null && !scaleBitmap.isRecycled()) {
            scaleBitmap.recycle();
            scaleBitmap = null;
        }
        if (deleteBitmap != null && !deleteBitmap.isRecycled()) {
            deleteBitmap.recycle();
            deleteBitmap = null;
        }
        if (dragNormalBitmap!=null && !dragNormalBitmap.isRecycled())
        {
            dragNormalBitmap.recycle();
            dragNormalBitmap=null;
        }
        if (dragSelectBitmap!=null && !dragSelectBitmap.isRecycled())
        {
            dragSelectBitmap.recycle();
            dragSelectBitmap=null;
        }
        if (mirrorBitmap!=null && !mirrorBitmap.isRecycled())
        {
            mirrorBitmap.recycle();
            mirrorBitmap=null;
        }
        if (rotateBitmap!=null && !rotateBitmap.isRecycled())
        {
            rotateBitmap.recycle();
            rotateBitmap=null;
        }
    }

    /**
     * atan2 of the offset from center, in degrees from -180 to 180; screen y grows downward, so a
     * point straight below the centre gives 90 and angles grow clockwise.
     */
    public final float getTouchAngle(MotionEvent event, PointF center) {
        double delta_x = event.getX() - center.x;
        double delta_y = event.getY() - center.y;
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Same result as getTouchAngle for an arbitrary point; used for the rotate handle's centre.
     */
    public final float getAngle(float x, float y, PointF center) {
        double delta_x = x - center.x;
        double delta_y = y - center.y;
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Euclidean distance from center; a touch 3 px right and 4 px down gives 5.
     */
    public final float getTouchDistance(MotionEvent event, PointF center) {
        float x = event.getX() - center.x;
        float y = event.getY() - center.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    // 将当前选中的cell移动到指定中心点
    public void moveCellTo(float x, float y) {

        // Starts as identity and is replaced by the saved matrix only when the centre is valid.
        Matrix mat = new Matrix();
        PuzzleItem movingCell = tokenList.touchedCell;
        if (movingCell == null) {
            return;
        }

        // Saving first means savedMatrix matches the current matrix; center must be set before
        // alignCellCenter, which reads it as the current position.
        movingCell.saveMatrix();
        center = movingCell.getCenter();

        // 中心点有效时从保存的矩阵开始调整
        if (center.x!=0 && center.y!=0) {
            mat.set(movingCell.savedMatrix);
        }

        // count 1 allows up to four translation rounds.
        alignCellCenter(movingCell, mat, x, y, 1);

    }

    public Bitmap getDeleteBitmap() {
        return deleteBitmap;
    }

    public Bitmap getDragNormalBitmap() {
        return dragNormalBitmap;
    }

    public Bitmap getDragSelectBitmap() {
        return dragSelectBitmap;
    }

    public Bitmap getMirrorBitmap() {
        return mirrorBitmap;
    }

    public void getPointCenter() {
        tokenList.touchedCell.getCenter();
    }

    public Bitmap getRotateBitmap() {
        return rotateBitmap;
    }

    public Bitmap getScaleBitmap() {
        return scaleBitmap;
    }

    public TokenList getTokenList() {
        return tokenList;
    }

    public PuzzleItem getTouchedCell() {
        return tokenList.touchedCell;
    }

    /**
     * 移动cell
     *
     * @param cell
     * @param mat
     * @param x
     * @param y
     * @param count 递归几轮
     */
    public void alignCellCenter(PuzzleItem cell, Matrix mat, float x, float y,
                                int count) {

        // Adds the offset from the current centre to the target. Example: centre (100,200), target
        // (300,500) gives a shift of (200,300); if getCenter then returns (300,500) no further
        // round runs. mat accumulates across rounds.
        mat.postTranslate(x - center.x, y - center.y);
        cell.matrix.set(mat);
        cell.updateBounds();
        center = cell.getCenter();
        Logger.logInfo("xxw3","mid" + count + " \uff1a" + center.x + " | " + center.y+"| centerX:"+x+"| centerY"
        );

        int next = count + 1;
        // Repeats only while the y coordinate differs; calls run with count 1, 2, 3 and 4 and stop
        // when next reaches 5, so x is not checked after the first round.
        if (next < 5 && center.y != y) {
            alignCellCenter(cell, mat, x, y, next);
        }

    }


    /**
     * Carries no data; instances go into pendingCells, which only onLayout inspects.
     */
    public class PendingCell {
    }

    /**
     * 重置触摸状态
     */
    public void resetTouchState() {
        //选中才做恢复
        if (selectMode) {
            selectMode = false;
            touchLocked = false;
            invalidate();
        }
    }

    /**
     * 锁定当前选中cell的触摸事件
     */
    public void lockTouch() {
        // Like resetTouchState but sets touchLocked, so the next MOVE is ignored and the following
        // UP resets the gesture and clears the lock.
        if (selectMode) {
            selectMode = false;
            touchLocked = true;
            invalidate();
        }
    }

    /**
     * Requires a touched cell. The matrix is saved and then scaled by x and y and rotated by rot
     * degrees about the cell centre, so the change composes with the current transform;
     * scaleAndRotateCell(2, 2, 90) doubles the size and turns it a quarter clockwise about its
     * centre.
     */
    public void scaleAndRotateCell(float x, float y, float rot) {

        PuzzleItem cell = tokenList.touchedCell;
        cell.saveMatrix();
        center = cell.getCenter();
        Matrix mat = new Matrix();
        mat.set(cell.savedMatrix);
        mat.postScale(x, y, center.x, center.y);
        mat.postRotate(rot, center.x, center.y);
        cell.matrix.set(mat);
        cell.updateBounds();
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas rawCanvas) {

        // Nothing will be drawn if view not shown
        if (!drawShown) {
            return;
        }
        // The offscreen bitmap is copied to the screen before the loops below paint into it, so
        // the screen shows what the bitmap held from the earlier pass.
        super.onDraw(rawCanvas);
        if (canvasBitmap != null) {
            rawCanvas.drawBitmap(canvasBitmap, 0, 0, paint);

        }
        // Rebuilds the canvas when the constructor's allocation failed; a new bitmap is created
        // only if the old one is missing or recycled.
        if (canvas == null) {
            if (canvasBitmap == null || canvasBitmap.isRecycled()) {
                try {
                    canvasBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
                            Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e) {
                    Logger.logInfo("xxw","ERROR:FreePuzzleView.mBitmap not createBitmap"+e);
                }
            }
            if (canvasBitmap != null) {
                canvas = new Canvas(canvasBitmap);
            }
        }
        // Each pass clears the whole offscreen canvas with CLEAR mode before drawing its item, so
        // after the loop the bitmap holds only the last item; SRC mode then lets the item
        // overwrite pixels without blending.
        for (PuzzleItem item : tokenList) {

            // clear the canvas before drawing the cell
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            item.draw(canvas, canvasBitmap, true);

        }

        // With a selection, the bitmap is cleared again and only the touched cell is drawn, this
        // time without the bitmap argument.
        if (getTokenList() != null && getTokenList().touchedCell != null && canvas != null) {
            if(paint!=null) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPaint(paint);
                paint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.SRC));

                getTokenList().touchedCell.draw(canvas, null, true);
            }
        }
    }

    /**
     * Works only when the layout box changed; any running gesture mode is reset to 0 first.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed)
        {
            touchMode = 0;
            if (resetLayout)
            {
                // The midpoint is in parent coordinates: left 0 and right 1080 give centerX 540.
                centerX = (left + right) / 2;
                centerY = (top + bottom) / 2;
                // 处理预放置的文本（预放置项不带位置数据）
                Iterator<PendingCell> it = pendingCells.iterator();
                if (it.hasNext()) {
                    it.next();
                    getWidth();
                    throw new NullPointerException();
                }

                // 调整位置
                for (PuzzleItem cell : tokenList) {
                    if (!cell.selectable) {
                        continue;
                    }
                    cell.moveCenterTo(centerX, centerY);
                }
                // Cleared so later layout changes keep user positions until setResetLayout(true).
                resetLayout = false;
                Logger.logDebug("xxw2","onLayout changed:"+changed+" | resetLayout:"+resetLayout);
                LogIntUtils.logAppendInt(IntLogAppender.appendIntAndLog(new StringBuilder().append("onLayout centerX:")
                        .append(centerX).append("  | centerY:"), centerY, "xxw2", "onLayout centerTmpX:")
                        .append(lastCenterX).append("  | centerTmpY:"), lastCenterY, "xxw2");
            }

        }
    }

    /**
     * Returns false only when hidden or when the DOWN finds no cell or a locked cell, so the rest
     * of the gesture is not delivered; every other path consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignore touch events if view is invisible
        if (!drawShown) {
            return false;
        }

        int action = event.getAction();
        // ACTION_MASK strips the pointer index, so secondary-pointer events match no case and are
        // only consumed.
        int actionCode = action & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // With no selection the DOWN breaks out without touching touchMode, which
                // ACTION_UP or onLayout leave at 0.
                if (tokenList.hasNoSelection()) {
                    break;
                }
                // 刷新当前手势点击的cell
                if (touchedCell == null) {
                    touchedCell = tokenList.touchedCell;
                } else if (touchedCell.flags != tokenList.touchedCell.flags) {
                    touchedCell = getTokenList().touchedCell;
                }
                if (touchedCell == null) {
                    return false;
                }
                // 如果手势落点为锁定元素，则直接忽略事件
                if (touchedCell.locked) {
                    touchedCell = null;
                    return false;
                }
                // Record down point and check which cell has touched
                downX = event.getX();
                downY = event.getY();
                // Maps the down point into the cell's local space through the inverse matrix.
                // Example: a cell only translated by (100,50), touched at (130,70), gives local
                // point (30,20).
                Matrix mat = new Matrix();
                mat.set(touchedCell.matrix);
                mat.invert(mat);
                float desPts[] = new float[2];
                mat.mapPoints(desPts, new float[]{downX, downY});
                FloatLogger.logFloat(new StringBuilder().append("px").append(downX).append("qqpy"), downY, "abc");

                // Tests rotate, delete, scale, drag handle, body and mirror in that order; the
                // first hit sets touchMode and leaves the block, so overlapping handles resolve by
                // this order.
                checkBounds:
                {
                    if (!selectMode) {
                        // Touched cell may be out of bounds
                        touchedCell.updateBounds();
                        // Check for rotate
                        RectF rotateBounds = touchedCell.rotateBounds;
                        // Rotate handle: keeps the start distance and angle for the MOVE math.
                        // Example: finger at 50 degrees and handle centre at 45 gives angleOffset
                        // 5. For an active cell the handle angle is also stored as the cell's
                        // rotation and active is cleared, so that happens once.
                        if (rotateBounds.contains(downX, downY)) {
                            touchMode = 3;
                            center = touchedCell.getCenter();
                            baseDistance = getTouchDistance(event, center);
                            startRotation = getTouchAngle(event, center);
                            if (touchedCell.active) {
                                float angle = getAngle(rotateBounds.centerX(), rotateBounds.centerY(), center);
                                touchedCell.rotation = angle;
                                angleOffset = startRotation - angle;
                                touchedCell.active = false;
                            } else {
                                float angle = getAngle(rotateBounds.centerX(), rotateBounds.centerY(), center);
                                angleOffset = startRotation - angle;
                            }
                            touchedCell.saveMatrix();
                            tapCandidate = false;
                            if (listener != null) {
                                listener.onTouchDown(selectMode);
                            }
                            break checkBounds;
                        }
                    }
                    touchedCell.updateBounds();
                    // Check for delete
                    RectF deleteBounds = touchedCell.deleteBounds;
                    // Delete handle: toggles selectMode and reports it, and sets mode 1, so
                    // dragging from this handle moves the cell like the body does.
                    if (deleteBounds.contains(downX, downY)) {
                        touchMode = 1;
                        touchedCell.saveMatrix();
                        lastTouchTime = System.currentTimeMillis();
                        tapCandidate = false;
                        dragStartCenter = touchedCell.getCenter();
                        int[] dimen = touchedCell.getSize();
                        halfWidth = dimen[0] / 2;
                        halfHeight = dimen[1] / 2;
                        // 切换selectMode
                        if (selectMode) {
                            selectMode = false;
                        } else {
                            selectMode = true;
                        }
                        if (listener != null) {
                            listener.onSelectToggle(selectMode);
                        }

                        // Set after the toggle, so this hit still counts as a tap until the finger
                        // passes touchSlop.
                        tapCandidate = true;
                        if (listener != null) {
                            listener.onTouchDown(selectMode);
                        }
                        break checkBounds;
                    }

                    if (!selectMode) {
                        touchedCell.updateBounds();
                        RectF scaleBounds = touchedCell.scaleBounds;
                        // Scale handle: mode 2 is a tap only, since MOVE ignores it and UP just
                        // resets. Styles 0 and 3 go to tapListener, 1 to scaleTapListener, 2 to
                        // deleteTapListener, 4 to rotateTapListener; other styles call nothing.
                        if (scaleBounds.contains(downX, downY)) {
                            touchMode = 2;
                            touchedCell.saveMatrix();
                            lastTouchTime = System.currentTimeMillis();
                            tapCandidate = true;
                            switch (touchedCell.style) {
                                case 0:
                                    if (tapListener != null) {
                                        tapListener.onTapAction(touchedCell);
                                    }
                                    break;
                                case 1:
                                    if (scaleTapListener != null) {
                                        scaleTapListener.onScaleTap(touchedCell);
                                    }
                                    break;
                                case 2:
                                    if (deleteTapListener != null) {
                                        deleteTapListener.onDeleteTap(touchedCell);
                                    }
                                    break;
                                case 3:
                                    if (tapListener != null) {
                                        tapListener.onTapAction(touchedCell);
                                    }
                                    break;
                                case 4:
                                    if (rotateTapListener != null) {
                                        rotateTapListener.onRotateTap(touchedCell);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break checkBounds;
                        }
                    }
                    if (!selectMode) {
                        touchedCell.updateBounds();
                        RectF dragBounds = touchedCell.dragBounds;
                        // Drag handle: the start distances on each axis from the centre become the
                        // divisors for the per-axis scale during MOVE.
                        if (dragBounds.contains(downX, downY)) {
                            touchMode = 6;
                            center = touchedCell.getCenter();
                            startDeltaX = Math.abs(event.getX() - center.x);
                            startDeltaY = Math.abs(event.getY() - center.y);
                            touchedCell.saveMatrix();
                            tapCandidate = false;
                            if (listener != null) {
                                listener.onTouchDown(selectMode);
                            }
                            break checkBounds;
                        }

                    }
                    // The mapped rectangle is the axis-aligned box of the possibly rotated cell,
                    // so the local-point test also has to pass; for a 100x100 cell turned 45
                    // degrees the box is about 141 wide and its corners lie outside the cell.
                    RectF mapRect = new RectF(0, 0, touchedCell.width,
                            touchedCell.height);
                    touchedCell.matrix.mapRect(mapRect);
                    if (mapRect.contains(downX, downY) && desPts[0] > 0
                            && desPts[0] < touchedCell.width && desPts[1] > 0
                            && desPts[1] < touchedCell.height) {
                        touchMode = 1;
                        touchedCell.saveMatrix();
                        lastTouchTime = System.currentTimeMillis();
                        tapCandidate = true;
                        dragStartCenter = touchedCell.getCenter();
                        int[] dimen = touchedCell.getSize();
                        halfWidth = dimen[0] / 2;
                        halfHeight = dimen[1] / 2;
                        if (listener != null) {
                            listener.onTouchDown(selectMode);
                        }
                        break checkBounds;
                    }
                    // 检查点击镜像图标
                    if (!selectMode && touchedCell.mirrorBounds.contains(downX, downY)) {
                        touchMode = 7;
                        switch (touchedCell.style) {
                            case 0:
                                if (mirrorTapListener != null) {
                                    mirrorTapListener.onMirrorTap(touchedCell);
                                }
                                break;
                            case 1:
                                if (stickerMirrorListener != null) {
                                    // A listener of any other class makes this cast throw
                                    // ClassCastException.
                                    StickerPuzzleListener2 stickerListener = (StickerPuzzleListener2) stickerMirrorListener;
                                    Logger.logVerbose("scl", "-----Sticker\u4f20\u9012\u5230\u4e0a\u5c42-----------2587");
                                    ConfigStickerActivity stickerActivity = stickerListener.activity;
                                    CommonUtils.logPair("MIRROR_CLICK", "ConfigStickerActivity");
                                    FxStickerEntity entity = stickerActivity.currentStickerEntity;
                                    if (entity != null) {
                                        // 镜像类型按 0->1->2->3->0 循环
                                        int mirrorType = entity.mirrorType;
                                        // A mirrorType outside 0 to 3 is left unchanged, though
                                        // the message is still sent.
                                        if (mirrorType == 0) {
                                            entity.mirrorType = 1;
                                        } else if (mirrorType == 1) {
                                            entity.mirrorType = 2;
                                        } else if (mirrorType == 2) {
                                            entity.mirrorType = 3;
                                        } else if (mirrorType == 3) {
                                            entity.mirrorType = 0;
                                        }
                                        // Message code 34 goes to the activity's handler only when
                                        // the entity exists and the handler is not null.
                                        Message message = new Message();
                                        message.what = 34;
                                        Handler handler = stickerActivity.handler;
                                        if (handler != null) {
                                            handler.sendMessage(message);
                                        }
                                    }
                                }
                                break;
                            case 2:
                                if (drawMirrorListener != null) {
                                    // The listener must be a ConfigDrawListener2 or the cast
                                    // throws ClassCastException.
                                    ConfigDrawActivity drawActivity = ((ConfigDrawListener2) drawMirrorListener).activity;
                                    CommonUtils.logPair("MIRROR_CLICK", "ConfigDrawActivity");
                                    FxStickerEntity entity = drawActivity.currentSticker;
                                    if (entity != null) {
                                        // 镜像类型按 0->1->2->3->0 循环
                                        int mirrorType = entity.mirrorType;
                                        if (mirrorType == 0) {
                                            entity.mirrorType = 1;
                                        } else if (mirrorType == 1) {
                                            entity.mirrorType = 2;
                                        } else if (mirrorType == 2) {
                                            entity.mirrorType = 3;
                                        } else if (mirrorType == 3) {
                                            entity.mirrorType = 0;
                                        }
                                        // Same code 34 as the sticker path, sent to the draw
                                        // activity's main handler when present.
                                        Message message = Message.obtain();
                                        message.what = 34;
                                        Handler handler = drawActivity.mainHandler;
                                        if (handler != null) {
                                            handler.sendMessage(message);
                                        }
                                    }
                                }
                                break;
                            case 4:
                                if (itemMirrorListener != null) {
                                    itemMirrorListener.onMirrorTap(touchedCell);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                // Mode 2 skips this step; a mode other than 1, 3, 5, 6 or 7 means nothing was hit,
                // and such a DOWN becomes mode 4 so that UP reports an empty tap.
                if (touchMode != 2) {
                    if (touchMode != 1 && touchMode != 3 && touchMode != 6 && touchMode != 5 && touchMode != 7) {
                        // 手指落下时没有命中cell
                        touchMode = 4;
                    } else {
                        PointF touchPoint = new PointF(downX, downY);
                        RectF cellRect = new RectF(0, 0, touchedCell.width, touchedCell.height);
                        touchedCell.matrix.mapRect(cellRect);
                        touchedCell.updateBounds();
                        // A hit inside the cell box but outside every handle resets the cell's
                        // centre to the box midpoint.
                        if (!touchedCell.rotateBounds.contains(touchPoint.x, touchPoint.y)
                                && !touchedCell.scaleBounds.contains(touchPoint.x, touchPoint.y)
                                && !touchedCell.mirrorBounds.contains(touchPoint.x, touchPoint.y)
                                && !touchedCell.deleteBounds.contains(touchPoint.x, touchPoint.y)
                                && cellRect.contains(touchPoint.x, touchPoint.y)) {
                            touchedCell.center = new PointF();
                            touchedCell.center.set((cellRect.right + cellRect.left) / 2,
                                    (cellRect.bottom + cellRect.top) / 2);
                            float[] corners = touchedCell.corners;
                            PointF corner0 = new PointF(corners[0], corners[1]);
                            PointF corner1 = new PointF(corners[2], corners[3]);
                            PointF corner2 = new PointF(corners[4], corners[5]);
                            // When isCloserToPivot holds for both corner pairs, the time since the
                            // cell's previous stamp is logged and its lastTouchTime is stamped
                            // again.
                            if (touchedCell.isCloserToPivot(touchPoint, corner0, corner1)
                                    && touchedCell.isCloserToPivot(touchPoint, corner0, corner2)
                                    && actionCode == MotionEvent.ACTION_DOWN) {
                                Logger.logInfo(null, "time Interval:"
                                        + (System.currentTimeMillis() - touchedCell.lastTouchTime));
                                System.currentTimeMillis();
                                touchedCell.lastTouchTime = System.currentTimeMillis();
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Scale taps, empty taps, a missing cell and a locked gesture produce no
                // transform.
                if (touchMode == 4 || touchMode == 2 || touchedCell == null || touchLocked) {
                    break;
                }

                // Once an axis offset reaches touchSlop the flag stays false: with slop 3, a move
                // of (2,1) keeps it and (3,0) clears it.
                if (tapCandidate) {
                    int dx = (int) Math.abs(event.getX() - downX);
                    int dy = (int) Math.abs(event.getY() - downY);
                    tapCandidate = dx < touchSlop && dy < touchSlop;
                }
                Logger.logInfo("isTouchDrag",touchDrag+"====isTouchDrag");
                if (touchDrag) {
                    break;
                }
                Matrix moveMat = new Matrix();
                // Transforms need a selection and a cell that is both visible and enabled.
                if (tokenList.hasNoSelection() || !(touchedCell.visible && touchedCell.enabled)) {
                    break;
                }
                switch (touchMode) {
                    case 1:
                        // The offset is measured from the down point and applied to the saved
                        // matrix, so each move sets the absolute offset and nothing builds up:
                        // down (100,100), finger at (130,90) gives a shift of (30,-10).
                        float lx = event.getX() - downX;
                        float ly = event.getY() - downY;
                        Logger.logInfo("xxw3", "lx: " + lx + " | ly: " + ly);
                        if (lx == 0 && ly == 0) {
                            return true;
                        }

                        center = touchedCell.getCenter();
                        moveMat.set(touchedCell.savedMatrix);
                        moveMat.postTranslate(lx, ly);

                        touchedCell.matrix.set(moveMat);
                        touchedCell.updateBounds();

                        if (listener != null) {
                            listener.onTransform(touchMode, touchedCell.matrix, lx, ly,
                                    0, 0, 0, touchedCell.corners, center.x, center.y, 0, 0,
                                    0, selectMode);
                        }
                        invalidate();
                        break;
                    case 6:
                        // Uses the centre stored at DOWN. Example: startDeltaX 50 and finger now
                        // 100 from the centre on x gives scaleX 2; a factor below 0.1 on either
                        // axis skips the update.
                        scaleX = Math.abs(event.getX() - center.x) / startDeltaX;
                        scaleY = Math.abs(event.getY() - center.y) / startDeltaY;
                        if (scaleX < 0.1 || scaleY < 0.1) {
                            return true;
                        }
                        moveMat.set(touchedCell.savedMatrix);
                        moveMat.postScale(scaleX, scaleY, center.x, center.y);
                        touchedCell.matrix.set(moveMat);
                        touchedCell.updateBounds();
                        float rot = touchedCell.rotation;

                        if (listener != null) {
                            listener.onTransform(touchMode, touchedCell.matrix, 0, 0,
                                    scaleX, scaleY, rotation, touchedCell.corners,
                                    center.x, center.y, rot, 0, startRotation,
                                    selectMode);
                        }
                        invalidate();
                        break;
                    case 3:
                        // Example: start angle 30 and distance 100, finger now at 75 degrees and
                        // 150 px, gives rotation 45 and scale 1.5 about the centre. Shrinking is
                        // refused while the finger is closer than 40 px.
                        float angle = getTouchAngle(event, center);
                        rotation = angle - startRotation;
                        float distance = getTouchDistance(event, center);
                        scaleFactor = distance / baseDistance;
                        if (scaleFactor < 1 && distance < 40) {
                            return true;
                        }
                        moveMat.set(touchedCell.savedMatrix);
                        moveMat.postScale(scaleFactor, scaleFactor, center.x,
                                center.y);
                        moveMat.postRotate(rotation, center.x, center.y);
                        touchedCell.matrix.set(moveMat);
                        touchedCell.updateBounds();
                        // The reported angle is the touch angle minus the cell's stored rotation
                        // and the handle offset, which is the same quantity ACTION_UP tests for
                        // snapping.
                        angle = angle - touchedCell.rotation - angleOffset;

                        if (listener != null) {
                            listener.onTransform(touchMode, touchedCell.matrix, 0, 0,
                                    scaleFactor, scaleFactor, rotation, touchedCell.corners,
                                    center.x, center.y, angle, 0, startRotation,
                                    selectMode);
                        }
                        invalidate();
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends scale taps, gestures with no selection or cell, and locked gestures without
                // callbacks, resetting state and clearing the lock.
                if (touchMode == 2 || tokenList.hasNoSelection() || touchedCell == null || touchLocked) {
                    touchMode = 0;
                    touchedCell = null;
                    if (touchLocked) {
                        touchLocked = false;
                    }
                    break;
                }
                if (touchMode == 4) {
                    if (listener != null) {
                        // Coordinates are in this view's space, taken from the up event.
                        listener.onEmptyTap(event.getX(), event.getY());
                    }
                } else {
                    float lx = event.getX() - downX;
                    float ly = event.getY() - downY;
                    boolean isCellOp = false;
                    // Offsets are cast to int first, so 4.9 counts as 4 and still a tap; only mode
                    // 1 reports onCellTap and marks isCellOp.
                    if (Math.abs((int) lx) < 5 && Math.abs((int) ly) < 5) {
                        if (listener != null) {
                            if (touchMode == 1) {
                                listener.onCellTap();
                                isCellOp = true;
                            }
                        }
                    }
                    // A moved centre may go up to half the cell size minus 20 px past the edges;
                    // beyond that the translation is recomputed so the centre lands on the limit.
                    // Example: viewWidth 1080, halfWidth 100 gives limit 1160; start centre 900
                    // dragged by 400 reaches 1300, so the shift becomes 260.
                    if (touchMode == 1) {
                        // Keep the cell within the edit view bounds
                        center = touchedCell.getCenter();
                        float borderMinusX = 0;
                        boolean controlX = false;
                        if (lx != 0) {
                            if (lx > 0 && center.x > viewWidth + halfWidth - 20) {
                                controlX = true;
                                borderMinusX = viewWidth + halfWidth - 20 - dragStartCenter.x;
                            } else if (lx < 0 && center.x < -halfWidth + 20) {
                                controlX = true;
                                borderMinusX = -halfWidth + 20 - dragStartCenter.x;
                            }
                        }
                        float borderMinusY = 0;
                        boolean controlY = false;
                        if (ly != 0) {
                            // Vertical limits use getTop and getBottom, the view's position in its
                            // parent, while horizontal limits use 0 and viewWidth.
                            if (ly > 0 && center.y > halfHeight + getBottom() - 20) {
                                borderMinusY = halfHeight + getBottom() - 20 - dragStartCenter.y;
                                controlY = true;
                            } else if (ly < 0 && center.y < getTop() - halfHeight + 20) {
                                borderMinusY = getTop() - halfHeight + 20 - dragStartCenter.y;
                                controlY = true;
                            }
                        }
                        // Only a clamped axis takes the limit value; the other keeps the finger
                        // offset.
                        if (controlY || controlX) {
                            Matrix upMat = new Matrix();
                            upMat.set(touchedCell.savedMatrix);
                            if (controlY && controlX) {
                                upMat.postTranslate(borderMinusX, borderMinusY);
                            } else if (controlY) {
                                upMat.postTranslate(lx, borderMinusY);
                            } else {
                                upMat.postTranslate(borderMinusX, ly);
                            }
                            touchedCell.matrix.set(upMat);
                            touchedCell.updateBounds();
                            if (listener != null) {
                                listener.onTransform(touchMode, touchedCell.matrix, lx, ly,
                                        0, 0, 0, touchedCell.corners, center.x, center.y, 0, 0,
                                        0, selectMode);
                            }
                            center = touchedCell.getCenter();
                        }
                    } else if (touchMode == 3) {
                        // 角度偏差在8度以内时对齐
                        float angle = getTouchAngle(event, center);
                        // A final deviation above 0 and up to 8 degrees is removed from the
                        // rotation so the handle lines up with the cell's stored rotation: delta 5
                        // gives a rotation 5 degrees smaller; a larger deviation is left as is.
                        float delta = angle - touchedCell.rotation - angleOffset;
                        if (Math.abs(delta) > 0 && Math.abs(delta) <= 8) {
                            scaleFactor = getTouchDistance(event, center) / baseDistance;
                            rotation = angle + -delta - startRotation;
                            Matrix upMat = new Matrix();
                            upMat.set(touchedCell.savedMatrix);
                            upMat.postScale(scaleFactor, scaleFactor, center.x, center.y);
                            upMat.postRotate(rotation, center.x, center.y);
                            touchedCell.matrix.set(upMat);
                            touchedCell.updateBounds();
                            if (listener != null) {
                                listener.onTransform(touchMode, touchedCell.matrix, 0, 0,
                                        scaleFactor, scaleFactor, rotation, touchedCell.corners,
                                        center.x, center.y, 0, 0, startRotation, selectMode);
                            }
                        }
                    }
                    // End callbacks fire only for move and rotate gestures, onTransformEnd before
                    // onGestureEnd.
                    if (listener != null
                            && (touchMode == 1 || touchMode == 3)) {

                        listener.onTransformEnd(touchMode, touchedCell.matrix, lx,
                                ly, scaleFactor, center.x, center.y, isCellOp, selectMode);
                    }
                    if (listener != null && touchMode == 1 || listener != null && touchMode == 3) {
                        listener.onGestureEnd();
                    }

                    Logger.logInfo(null, "action up.... ");
                    // Toggles selectMode when touchMode is 5 and the up comes within 1000 ms of
                    // lastTouchTime.
                    if (touchMode == 5
                            && (System.currentTimeMillis() - lastTouchTime) < 1000) {
                        if (selectMode) {
                            selectMode = false;
                        } else {
                            selectMode = true;
                        }
                        if (listener != null) {
                            listener.onSelectToggle(selectMode);
                        }
                        invalidate();
                    }
                    //如果正处于选中状态，那么就取消选中
                    if (selectMode && touchMode == 1) {
                        if (selectMode) {
                            selectMode = false;
                        } else {
                            selectMode = true;
                        }
                        if (listener != null) {
                            listener.onSelectToggle(selectMode);
                        }
                        invalidate();
                    }
                }
                // Every gesture that gets past the first UP check ends with mode 0 and no gesture
                // cell, so the next DOWN starts from the list's selection.
                touchMode = 0;
                touchedCell = null;
                break;
        }
        return true;
    }


    /**
     * Expects at least four values, in order x, y, width and height; null is ignored, a shorter
     * array throws.
     */
    public void setBorder(int[] border) {
        if (border == null) {
            return;
        }
        borderX = border[0];
        borderY = border[1];
        borderWidth = border[2];
        borderHeight = border[3];
        IntLogger.logInt(new StringBuilder().append("x=").append(borderX).append("---y=").append(borderY)
                .append("---w=").append(borderWidth).append("---h="), borderHeight, "xxw1");
    }

    public void setDeleteBitmap(Bitmap bit) {
        this.deleteBitmap = bit;
    }

    /**
     * Called from outer class to notify external state change which affects
     * cells drawing
     *
     * @param isDrawShow if the cells should be drawn
     */
    public void setIsDrawShow(boolean isDrawShow) {
        // Clears ready on every cell and, when showing, sets it back only on the selected cell;
        // for three cells with the second selected, only the second ends up ready.
        drawShown = isDrawShow;
        if (tokenList == null) {
            return;
        }
        for (PuzzleItem pi : tokenList) {
            pi.ready = false;
        }
        if (isDrawShow) {
            PuzzleItem picked = tokenList.touchedCell;
            if (picked != null) {
                picked.ready = isDrawShow;
            }
        }

        invalidate();
    }

    /**
     * Sets whether all cells should be drawn.
     * @param isDrawShow
     */
    public void setIsDrawShowAll(boolean isDrawShow) {
        // Sets ready on every cell to the same value, unlike setIsDrawShow which singles out the
        // selection.
        drawShown = isDrawShow;
        if (tokenList == null) {
            return;
        }
        for (PuzzleItem pi : tokenList) {
            pi.ready = isDrawShow;
        }

        invalidate();
    }

    public void setResetLayout(boolean reset) {
        resetLayout = reset;
    }


    /**
     * Switches to the token list stored under the given key, creating it if absent.
     *
     * @param key key against token list to switch.
     */
    public void setTokenList(String key) {
        // A list made here has no redraw listeners and no selection; the list from the constructor
        // is not in the map, so it cannot be switched back to by key.
        if (tokenListMap.get(key) != null) {
            tokenList = tokenListMap.get(key);

        } else {
            tokenList = new TokenList(this);
            tokenListMap.put(key, tokenList);
        }
    }

    /**
     * When set, move events do not transform the touched cell.
     *
     * @param td true to ignore cell movement
     */
    public void setTouchDrag(boolean td) {
        touchDrag = td;
    }

    /**
     * PuzzleItem 列表
     */
    public static final class TokenList implements Iterable<PuzzleItem> {
        /**
         * The list's selection; every change should go through setTouched so touched listeners are
         * told.
         */
        public PuzzleItem touchedCell;// 手势点中的cell
        /**
         * Insertion order; drawing order follows it.
         */
        public LinkedList<PuzzleItem> cells = new LinkedList<PuzzleItem>();
        public ArrayList<CellListener> cellListeners = new ArrayList<CellListener>();
        public ArrayList<TouchedListener> touchedListeners = new ArrayList<TouchedListener>();
        public FreePuzzleView view;
        public Activity activity;

        public interface TouchedListener {
            void onTouchedChanged(PuzzleItem picked);
        }

        public interface CellListener {
            void onCellRemoved(PuzzleItem cell);

            void onCellAdded(PuzzleItem cell);
        }

        /**
         * The view's context must be an Activity, otherwise the cast throws ClassCastException.
         */
        public TokenList(FreePuzzleView v) {
            this.view = v;
            activity = (Activity) v.getContext();
            Collections.synchronizedCollection(cells);
        }


        /**
         * Returns the first cell, in insertion order, with the style whose [reserved, extra] range
         * holds custom inclusively: reserved 10 and extra 20 match custom 10, 15 and 20.
         */
        public PuzzleItem findCell(int style, int custom) {
            for (PuzzleItem cell : cells) {
                if (cell.style == style && custom >= cell.reserved && custom <= cell.extra) {
                    return cell;
                }
            }
            return null;
        }

        /**
         * Pick cell matching given restrictions and point position
         *
         * @param style
         * @param flags
         * @param custom
         * @param x
         * @param y
         * @return topmost cell containing the point, or null if none is found
         */
        public PuzzleItem pickCell(int style, int flags, int custom, float x,
                                   float y) {

            Matrix mat = new Matrix();
            // Equals half the screen width: 1080 * 9 / 6 / 3 gives 540.
            float borderMinus = VideoEditorApplication.getScreenWidth(VideoEditorApplication.getInstance(), true) * 9.0F / 6.0F / 3.0F;

            PuzzleItem close = null;
            PuzzleItem desCell = null;
            // Skips cells of another style, cells whose flags equal the given flags, and cells
            // whose range excludes custom.
            for (PuzzleItem cell : cells) {
                if (cell.style != style) {
                    continue;
                }
                if (flags == cell.flags) {
                    continue;
                }
                if (custom < cell.reserved || custom > cell.extra) {
                    continue;
                }
                RectF cellBounds = new RectF(0, 0, cell.width, cell.height);
                cell.matrix.mapRect(cellBounds);
                // An exact hit needs the point inside both the axis-aligned box and the cell's
                // local rectangle; among exact hits the highest flags wins.
                if (cellBounds.contains(x, y)) {
                    mat.reset();
                    mat.set(cell.matrix);
                    mat.invert(mat);
                    float outPt[] = new float[2];
                    mat.mapPoints(outPt, new float[]{x, y});
                    if (outPt[0] > 0 && outPt[0] < cell.width
                            && outPt[1] > 0 && outPt[1] < cell.height) {
                        if (desCell == null || cell.flags > desCell.flags) {
                            desCell = cell;
                        }
                    }
                }
                // 扩大区域后再判断是否靠近
                if (desCell == null) {
                    cellBounds.left -= borderMinus;
                    if (cellBounds.left < 20) {
                        cellBounds.left = 20;
                    }
                    cellBounds.right = cellBounds.left + borderMinus;
                    if (cellBounds.right > VideoEditorApplication.getScreenWidth(VideoEditorApplication.getInstance(), true)) {
                        cellBounds.right = VideoEditorApplication.getScreenWidth(VideoEditorApplication.getInstance(), true) - 20;
                    }
                    cellBounds.top -= borderMinus;
                    if (cellBounds.top < 20) {
                        cellBounds.top = 20;
                    }
                    cellBounds.bottom += borderMinus;
                    if (cellBounds.bottom > VideoEditorApplication.getScreenWidth(VideoEditorApplication.getInstance(), true)) {
                        cellBounds.bottom = VideoEditorApplication.getScreenWidth(VideoEditorApplication.getInstance(), true) - 20;
                    }
                    // Among near hits the highest flags wins; after the first exact hit later
                    // cells are tested only for exact hits.
                    if (cellBounds.contains(x, y)) {
                        if (close == null || cell.flags > close.flags) {
                            close = cell;
                        }
                    }
                }
            }
            // An exact hit beats a near one; the result is null when neither was found.
            if (desCell == null) {
                return close;
            }
            return desCell;
        }

        public boolean hasNoSelection() {
            return touchedCell == null;
        }

        /**
         * The cell must not be null. A removed selection is cleared and listeners told before cell
         * listeners run, and cell listeners run before the cell leaves the list; returns false
         * when it was not in the list.
         */
        public boolean removeCell(PuzzleItem cell) {
            if (cell.equals(touchedCell)) {
                // 被选中的被删除的复位 为空
                touchedCell = null;
                for (TouchedListener l : touchedListeners) {
                    l.onTouchedChanged(touchedCell);// touchedCell 为空
                }
            }
            for (CellListener l : cellListeners) {
                l.onCellRemoved(cell);
            }
            return cells.remove(cell);
        }

        /**
         * Skips only when both old and new are null; re-selecting the same cell still notifies
         * every touched listener.
         */
        public final void setTouched(PuzzleItem cell) {
            if (cell == null && touchedCell == null) {
                return;
            }
            touchedCell = cell;
            for (TouchedListener l : touchedListeners) {
                l.onTouchedChanged(touchedCell);
            }
        }

        /**
         * Selects the cell with the given style and flags, or clears the selection if none matches.
         *
         * @param style
         * @param flags
         */
        public void selectCell(int style, int flags) {
            // Takes the first cell matching both style and flags; with no match setTouched(null)
            // clears the selection.
            PuzzleItem picked = null;
            for (PuzzleItem pi : cells) {
                if (pi.style == style && flags == pi.flags) {
                    picked = pi;
                    break;
                }
            }
            setTouched(picked);
        }

        @Override
        public Iterator<PuzzleItem> iterator() {
            return cells.iterator();
        }
    }



    public interface GestureListener {
        // Called at action up of a move or rotate gesture.
        void onGestureEnd();

        // Called at up actions on a transformation operation.
        void onTransformEnd(int transformMode, Matrix newTransform, float dx,
                            float dy, float scale, float cx, float cy, boolean invalidate,
                            boolean drawSelectedOrNot);

        // Called at down action of a gesture.
        void onTouchDown(boolean isSelected);

        // Called at action up when the touch hit no part of the selected cell.
        // x, y are both absolute coordinate where the event takes place
        void onEmptyTap(float x, float y);

        // Called when a cell is tapped without moving.
        void onCellTap();

        // Called when draw is being transformed.
        void onTransform(int transformMode, Matrix newTransform, float dx,
                         float dy, float sx, float sy, float sr, float[] corners,
                         float cx, float cy, float rot, double distance,
                         float startRotation, boolean drawSelectedOrNot);

        /**
         * Receives the new selectMode after the delete handle toggles it on DOWN, or after a mode
         * 5 or mode 1 ACTION_UP toggles it.
         */
        void onSelectToggle(boolean isSelected);
    }

    /**
     * 旋转点击事件监听器
     */
    public interface RotateTapListener {
        /**
         * Receives the cell when the scale handle of a style 4 cell is pressed.
         */
        void onRotateTap(PuzzleItem cell);
    }

    /**
     * 删除点击事件监听器
     */
    public interface DeleteTapListener {
        /**
         * Receives the cell when the scale handle of a style 2 cell is pressed.
         */
        void onDeleteTap(PuzzleItem cell);
    }

    /**
     * 缩放点击事件监听器
     */
    public interface ScaleTapListener {
        /**
         * Receives the cell when the scale handle of a style 1 cell is pressed.
         */
        void onScaleTap(PuzzleItem cell);
    }

    /**
     * 点击事件监听器
     */
    public interface TapListener {
        /**
         * Receives the cell when the scale handle of a style 0 or style 3 cell is pressed.
         */
        void onTapAction(PuzzleItem cell);
    }

    /**
     * Declares no methods; the touch code casts the instance to ConfigDrawListener2 to reach the
     * draw activity.
     */
    public interface DrawMirrorListener {
    }

    public interface ItemMirrorListener {
        /**
         * Receives the cell when the mirror handle of a style 4 cell is pressed outside
         * selectMode.
         */
        void onMirrorTap(PuzzleItem cell);
    }

    /**
     * Declares no methods; the touch code casts the instance to StickerPuzzleListener2 to reach
     * the sticker activity.
     */
    public interface StickerMirrorListener {
    }

    public interface MirrorTapListener {
        /**
         * Receives the cell when the mirror handle of a style 0 cell is pressed outside
         * selectMode.
         */
        void onMirrorTap(PuzzleItem cell);
    }


}
