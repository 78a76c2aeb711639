/*
 * Models one movable element of a FreePuzzleView layer (a text outline, a bitmap or a note), each
 * placed by its own Matrix. The constructor and setContent size the content and reset the matrix.
 * The transform paths shown here, moveCenterTo and the message handler, snapshot the matrix with
 * saveMatrix and build the new one from savedMatrix. They then call updateBounds, which maps the
 * content corners through the matrix and rebuilds the handle hit rectangles. draw renders the
 * content by type and, when this item is the owner's touchedCell, adds the outline and the handle
 * icons on those same corners.
 */
package com.obsavel.videoeditor.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.listeners.LogUtil;

public class PuzzleItem {


    /**
     * Paint passed when drawing bitmap content and handle icons; static, so one instance serves
     * all items.
     */
    public static final Paint bluePaint;
    /**
     * Semi-transparent overlay drawn over a touched text item while the view is in select mode.
     */
    public static final Paint fillPaint;
    /**
     * Per-item paint for note text (type 2); setFont replaces its typeface.
     */
    public Paint textPaint;


    /**
     * Has no methods; setContent casts viewListener to PuzzleItemListener to reach the view it
     * invalidates.
     */
    public static interface ItemChangeListener {

    }

    public static interface ItemActionListener {

    }

    /**
     * Static, so the stroke width each constructor sets (3 to 8 by style) applies from then on to
     * every item's outline, not just the new one.
     */
    public static final Paint borderPaint;// 画线

    static {
        bluePaint = new Paint();
        bluePaint.setAntiAlias(true);
        bluePaint.setColor(Color.BLUE);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3.0f);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#5eff2d6f"));
    }


    /**
     * Second selector beside style: kind 1 turns the drag handle and its hit area off, and with
     * style 0 it sizes the content at the origin instead of at the given bounds.
     */
    public int kind;
    public int contentWidth;//内容宽度
    public int contentHeight;//内容高度
    public Matrix matrix = new Matrix();// 记录当前item的变换矩阵
    public Matrix savedMatrix = new Matrix();// 记录操作之前的变换矩阵
    /**
     * Content size in pixels, -1 until setContent accepts non-empty text; updateBounds, getCenter
     * and getSize all map the rect (0, 0, width, height).
     */
    public int width = -1;
    public int height = -1;
    /**
     * Must be non-null: draw compares this item against its touchedCell and reads its view for
     * icons and invalidation.
     */
    public FreePuzzleView.TokenList owner;// 属于哪个面板//抽象视图容器
    /**
     * draw returns at once while this is false; the constructor sets it true.
     */
    public boolean ready;// 是否正在进行更新
    public boolean enabled = true; //启用（并非显示）
    public boolean visible = true; //显示（并非启用）
    public String text;
    public boolean selectable = true;// 是否可选（能否点击）
    public List<String> lines = new ArrayList<>();// 多行内容时的显示
    /**
     * Rect last passed to setContent; only its width and height become the item size, its position
     * is not applied.
     */
    public RectF bounds;
    public int lineCount = 1;
    /**
     * When false, no handles are drawn, and a touched bitmap item also loses its outline path.
     */
    public boolean showControls = true;
    public int statusBarHeight = -1;
    /**
     * Vertical offset for note drawing, computed once as frame top plus status bar height plus 35,
     * then reused; -1 means not yet computed.
     */
    public int translateY = -1;
    public float rotation = 0;
    /**
     * Eight values from updateBounds: x,y of the content's top-left (0,1), top-right (2,3),
     * bottom-left (4,5) and bottom-right (6,7) after the matrix; handle icons and hit areas are
     * centred on these.
     */
    public float[] corners;// 手柄位置
    public boolean active = true;
    public boolean hideHandles = false;
    /**
     * Picks the draw branch: 0 draws a bitmap with an outline path, 1 a text outline, 2 a note
     * with centred text.
     */
    public int type = -1;
    public int reserved = 0;
    public int extra = 0;
    public int flags;
    public ItemChangeListener viewListener;
    // 布局操作手柄区域
    public RectF deleteBounds; // 删除
    public RectF mirrorBounds; // 镜像
    public RectF rotateBounds; // 旋转手柄
    public RectF scaleBounds;// 缩放手柄
    public RectF dragBounds;// 拖动手柄


    /**
     * Pivot read by isCloserToPivot; nothing in this class assigns it, so it must be set before
     * that method runs.
     */
    public PointF center;// 中心点位置
    public long lastTouchTime;// 上次活动时间
    /**
     * One-shot hook: drawHandles calls it with corners and matrix only in a dig stage, then clears
     * it either way.
     */
    public TransformCallback transformCallback;
    /**
     * Content rect at the origin, (0, 0, width, height); it is drawn under the item matrix, so the
     * outline follows every transform.
     */
    public RectF localRect;
    public interface TransformCallback {
        void applyTransform(float[] corners, Matrix matrix);
    }

    public int style = 0;
    /**
     * Space around a note's bitmap: the bitmap is drawn half of this (10 px by default) in from
     * the local rect's top-left.
     */
    public int textPadding = 20;
    /**
     * When true, a text item loses its outline and drawHandles draws no icons.
     */
    public boolean locked;
    /** Set while the item follows a touch drag recorded over time. */
    public boolean isTouchDrag;

    /**
     * The bounds array is read as {left, top, right, bottom}: {10, 20, 110, 70} gives contentWidth
     * 100 and contentHeight 50. Only style 0 with kind 0 splits the text on newlines; every other
     * combination keeps it as one line.
     */
    public PuzzleItem(FreePuzzleView.TokenList tokenList, String text, int[] bounds,
                      int style, int kind) {
        // applies translate (0, 1), scale (2) and rotation (3, 4) values sent as a message
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                LogUtil.appendAndLog(new StringBuilder("msg what:"), message.what, null);
                float[] values = (float[]) message.obj;
                // Snapshots the current matrix, so each message applies its values on top of the
                // present transform rather than replacing earlier ones.
                saveMatrix();
                PointF pivot = getCenter();
                Matrix handlerMatrix = new Matrix(savedMatrix);
                // Codes below 35 scale by values[2] and rotate by values[3] about the current
                // centre; code 49 adds only the values[4] rotation; every code then translates by
                // values[0], values[1].
                if (message.what < 35) {
                    handlerMatrix.postScale(values[2], values[2], pivot.x, pivot.y);
                    handlerMatrix.postRotate(values[3], pivot.x, pivot.y);
                }
                if (message.what == 49) {
                    handlerMatrix.postRotate(values[4], pivot.x, pivot.y);
                }
                handlerMatrix.postTranslate(values[0], values[1]);
                matrix.set(handlerMatrix);
                updateBounds();
                owner.view.invalidate();
            }
        };
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(50);
        textPaint.setColor(Color.BLACK);
        this.owner = tokenList;
        ready = true;
        this.active = true;
        // Every constructed item starts as a text outline; other types need type reassigned
        // afterwards.
        this.type = 1;
        this.style = style;
        this.kind = kind;
        this.contentWidth = bounds[2] - bounds[0];
        this.contentHeight = bounds[3] - bounds[1];
        if (style == 0 && kind == 0) {
            // Arrays.asList gives a fixed-size list, so lines cannot grow after this assignment.
            this.lines = Arrays.asList(text.split("\n"));
            this.lineCount = lines.size();
        } else {
            lines.add(text);
            this.lineCount = 1;
        }

        // Each style sets the shared border stroke and the content rect; a style outside 0 to 5
        // calls nothing, leaving text unset and width at -1. Example: style 1 with bounds {10, 20,
        // 110, 70} gives a 100 by 50 rect at the origin.
        switch (style) {
            case 0:
                if (kind == 1) {
                    borderPaint.setStrokeWidth(3.0f);
                    setContent(text, new RectF(0, 0, contentWidth, contentHeight * lineCount));
                } else {
                    borderPaint.setStrokeWidth(3.0f);
                    // This rect keeps the bounds' position, but setContent uses only its width and
                    // height.
                    setContent(text, new RectF(bounds[0], bounds[1], bounds[2], bounds[3]));
                }
                break;
            case 1:
                borderPaint.setStrokeWidth(4.0f);
                setContent(text, new RectF(0, 0, contentWidth, contentHeight * lineCount));
                break;
            case 2:
                borderPaint.setStrokeWidth(8.0f);
                setContent(text, new RectF(0, 0, contentWidth, contentHeight * lineCount));
                break;
            case 3:
                borderPaint.setStrokeWidth(5.0f);
                setContent(text, new RectF(0, 0, contentWidth, contentHeight * lineCount));
                break;
            case 4:
                borderPaint.setStrokeWidth(4.0f);
                setContent(text, new RectF(0, 0, contentWidth, contentHeight * lineCount));
                break;
            case 5:
                borderPaint.setStrokeWidth(5.0f);
                setContent(text, new RectF(0, 0, contentWidth, contentHeight * lineCount));
                break;
        }

    }

    // 绘制item

    public void draw(Canvas canvas, Bitmap bitmap, boolean diggStage) {
        // 绘制item内容
        if (!ready) {
            return;// 正在更新
        }
        // Text item: only the outline and the optional select fill are drawn here, under the item
        // matrix, and only when this is the touched, unlocked item.
        if (text != null && type == 1) {
            canvas.save();
            Matrix clipMatrix = new Matrix();
            clipMatrix.set(matrix);
            // setMatrix replaces the canvas matrix instead of concatenating, so localRect lands
            // exactly where the item matrix puts it.
            canvas.setMatrix(clipMatrix); //按照缩放，旋转，移动处理文字的大小，方向，位置
            boolean editable = this == owner.touchedCell;
            if (!editable || locked) {
                canvas.restore();
            } else {
                canvas.drawRect(localRect,borderPaint);
                if (owner != null && owner.view != null) {
                    if (owner.view.selectMode) {
                        canvas.drawRect(localRect, fillPaint);
                    }
                    // Invalidating from inside draw schedules another frame, so a touched text
                    // item keeps redrawing.
                    owner.view.invalidate();
                }
                canvas.restore();
            }
        } else if (bitmap != null && type == 0) {
            canvas.save();
            // The bitmap is placed purely by the item matrix; the path visits top-left, top-right,
            // bottom-right, bottom-left, so it traces the quadrilateral rather than a crossed
            // shape.
            canvas.drawBitmap(bitmap, matrix, bluePaint);
            boolean editable = this == owner.touchedCell;
            if (editable && showControls) {
                Path path = new Path();
                path.moveTo(corners[0], corners[1]);
                path.lineTo(corners[2], corners[3]);
                path.lineTo(corners[6], corners[7]);
                path.lineTo(corners[4], corners[5]);
                path.close();
                canvas.drawPath(path, borderPaint);
                // Passing true lets a pending transformCallback run for bitmap items regardless of
                // the diggStage argument.
                drawHandles(canvas, true);
            }
        } else if (type == 2) {  //绘制便签
            canvas.save();
            Matrix clipMatrix = new Matrix();
            clipMatrix.set(matrix);
            Objects.requireNonNull(this.owner, "tokenList is required");
            // Computed once per item. Example: frame top 0 gives statusBarHeight 0, the fallback
            // reads the system status bar dimension, say 63, and translateY becomes 0 + 63 + 35 =
            // 98.
            if (this.translateY == -1) {
                Rect rectangle = new Rect();
                // 整个用户（win）显示区，包括状态栏
                owner.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);// 获取状态栏高度
                this.translateY = rectangle.top;
                // 获取状态栏高度
                if (this.statusBarHeight == -1) {
                    Rect statusBarRect = new Rect();
                    owner.activity.getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(statusBarRect);
                    this.statusBarHeight = statusBarRect.top;
                    // A zero frame top falls back to the platform's status_bar_height dimension,
                    // looked up by reflection; on any failure the height stays 0.
                    if (this.statusBarHeight == 0) {
                        try {
                            Class<?> localClass = Class
                                    .forName("com.android.internal.R$dimen");
                            Object localObject = localClass.newInstance();
                            int i5 = Integer.parseInt(localClass
                                    .getField("status_bar_height").get(localObject)
                                    .toString());
                            this.statusBarHeight = owner.activity
                                    .getResources().getDimensionPixelSize(i5);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                this.translateY = this.translateY + this.statusBarHeight + 35;
            }
            // Shifts the item matrix down by translateY so the note is drawn below the status bar
            // area.
            clipMatrix.postTranslate(0, this.translateY);
            canvas.setMatrix(clipMatrix);//将背景按照缩放，旋转，移动处理文字的大小，方向，位置
            boolean editable = this == owner.touchedCell;
            if (editable) {
                canvas.drawRect(localRect, borderPaint);
                if (text != null) {
                    if (bitmap != null) {
                        // The bitmap is drawn unscaled at the local rect's top-left, inset by half
                        // the padding.
                        canvas.drawBitmap(bitmap, localRect.left + textPadding / 2,
                                localRect.top + textPadding / 2, textPaint);
                    }
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    float cellWidth = localRect.right - localRect.left;
                    float cellHeight = localRect.bottom - localRect.top;
                    float x = cellWidth / 2.0F;
                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    // 文字在画布中的位置（*重点*）
                    float y = cellHeight / 2.0F - (fm.ascent + fm.descent) / 2.0F;
                    canvas.drawText(text, localRect.left + x, localRect.top + y, textPaint);
                }
            }
            canvas.restore();
        }

        // Handles for every type are drawn last, on top of the content, using the caller's
        // diggStage.
        boolean editable = this == owner.touchedCell;
        if (editable && showControls) {
            drawHandles(canvas, diggStage);
        }
    }

    // 绘制图标

    public final void drawHandles(Canvas canvas, boolean diggStage) {
        canvas.save();
        // The callback is cleared even when diggStage is false, so it runs at most once, and only
        // if the first call after it is set is in dig stage.
        if (transformCallback != null && corners != null) {
            if (diggStage) {
                transformCallback.applyTransform(corners, matrix);
            }
            transformCallback = null;
        }
        if (locked) {
            return;
        }
        // In select mode only the drag-select icon is shown, at the top-right corner, under the
        // same conditions as the drag handle.
        if (owner.view.selectMode) {
            if (!hideHandles && style != 3 && style != 5 && kind != 1) {
                Bitmap local_bitmap_mDragSelectIcon = owner.view.getDragSelectBitmap();
                Matrix handleMatrix = new Matrix();
                // Icons are centred on their corner: a 48 px wide icon at corner x 200 is drawn
                // from x 176.
                handleMatrix.setTranslate(corners[2] - local_bitmap_mDragSelectIcon.getWidth() / 2, corners[3] - local_bitmap_mDragSelectIcon.getHeight() / 2);
                canvas.drawBitmap(local_bitmap_mDragSelectIcon, handleMatrix, bluePaint);
            }
        } else {
            // Style 5 shows only a scale icon, at the bottom-right corner where other styles put
            // rotate; style 3 shows only the rotate icon.
            if (style == 5) {
                Bitmap scaleBitmap = owner.view.getScaleBitmap();
                Matrix handleMatrix = new Matrix();
                handleMatrix.setTranslate(corners[6] - scaleBitmap.getWidth() / 2, corners[7] - scaleBitmap.getHeight() / 2);
                canvas.drawBitmap(scaleBitmap, handleMatrix, bluePaint);
            }
            // The remaining icons go mirror at bottom-left, drag at top-right (not for kind 1),
            // delete at top-left and rotate at bottom-right, the same corners updateBounds uses
            // for hit areas.
            if (!hideHandles && style != 5 && style != 3) {
                Bitmap localBitmap_mirror = owner.view.getMirrorBitmap();
                Matrix handleMatrix = new Matrix();
                handleMatrix.setTranslate(corners[4] - localBitmap_mirror.getWidth() / 2, corners[5] - localBitmap_mirror.getHeight() / 2);
                canvas.drawBitmap(localBitmap_mirror, handleMatrix, bluePaint);
            }
            if (!hideHandles && style != 3 && style != 5 && kind != 1) {
                Bitmap local_bitmap_DragIcon = owner.view.getDragNormalBitmap();
                Matrix handleMatrix = new Matrix();
                handleMatrix.setTranslate(corners[2] - local_bitmap_DragIcon.getWidth() / 2, corners[3] - local_bitmap_DragIcon.getHeight() / 2);
                canvas.drawBitmap(local_bitmap_DragIcon, handleMatrix, bluePaint);
            }
            if (!hideHandles && style != 3 && style != 5) {
                Bitmap localBitmap_Edit= owner.view.getDeleteBitmap();
                Matrix handleMatrix = new Matrix();
                handleMatrix.setTranslate(corners[0] - localBitmap_Edit.getWidth() / 2, corners[1] - localBitmap_Edit.getHeight() / 2);
                canvas.drawBitmap(localBitmap_Edit, handleMatrix, bluePaint);
            }
            if (!hideHandles&&style!=5){//如果没有隐藏控制按钮
                Bitmap local_bitmap_mRotateIcon =owner.view.getRotateBitmap();
                Matrix handleMatrix = new Matrix();
                handleMatrix.setTranslate(corners[6]-local_bitmap_mRotateIcon.getWidth()/2,corners[7]-local_bitmap_mRotateIcon.getHeight()/2);
                canvas.drawBitmap(local_bitmap_mRotateIcon,handleMatrix,bluePaint);
            }
        }
        canvas.restore();
    }

    /**
     * Size of the axis-aligned box around the content after the given matrix: a 100 by 100 item
     * rotated 45 degrees gives about 141 by 141.
     */
    public PointF getScaledSize(Matrix matrix) {
        RectF rect = new RectF(0, 0, width, height);
        matrix.mapRect(rect);
        return new PointF(rect.width(), rect.height());
    }

    /**
     * Centre of that box under the item's own matrix; the message handler uses it as the scale and
     * rotation pivot.
     */
    public PointF getCenter() {
        RectF rect = new RectF(0, 0, width, height);
        matrix.mapRect(rect);
        return new PointF(rect.centerX(), rect.centerY());
    }

    /**
     * Returns the size of this piece.  If the piece has been transformed, then
     * this is the size of the containing rectangle.
     */

    public int[] getSize() {
        // Extent from the top-left to the bottom-right corner along each axis, truncated: an
        // unrotated 100 by 50 item scaled by 2 gives {200, 100}.
        updateBounds();
        int[] widthAndHeight = new int[2];
        widthAndHeight[0] = (int) Math.abs(corners[6] - corners[0]);
        widthAndHeight[1] = (int) Math.abs(corners[7] - corners[1]);
        return widthAndHeight;
    }


    /**
     * Builds one line through prePoint with the slope from prePoint to centerPoint, and another
     * through the center field and curPoint, then reports whether curPoint is nearer center than
     * their intersection. Example: centerPoint (0,0), prePoint (2,2), center (0,4), curPoint (1,3)
     * meet at (2,2); squared distances 2 < 8, so true.
     */
    public final boolean isCloserToPivot(PointF curPoint, PointF prePoint, PointF centerPoint) {
        // Offsets within 0.1 on either axis return true without computing slopes.
        if ((Math.abs(prePoint.x - centerPoint.x) < 0.1) || (Math.abs(prePoint.y - centerPoint.y) < 0.1)) {
            return true;
        }
        float slopePiece = (prePoint.y - centerPoint.y) / (prePoint.x - centerPoint.x);
        float constPiece = prePoint.y - slopePiece * prePoint.x;
        float slopeStartPiece = (center.y - curPoint.y) / (center.x - curPoint.x);
        float constStartPiece = center.y - slopeStartPiece * center.x;
        // Nearly parallel lines give no usable intersection, so that case also returns true.
        if (Math.abs(slopeStartPiece - slopePiece) < 0.1) {
            return true;
        }
        PointF intersection = new PointF();
        intersection.x = (constStartPiece - constPiece) / (slopePiece - slopeStartPiece);
        intersection.y = slopePiece * intersection.x + constPiece;
        return (Math.pow(curPoint.x - this.center.x, 2) + Math.pow(curPoint.y - this.center.y, 2) < Math.pow(intersection.x - this.center.x, 2) + Math.pow(intersection.y - this.center.y, 2));
    }


    /**
     * Recomputes corners from the current matrix and rebuilds every handle hit rectangle around
     * them; call it after any matrix change. Example: top-left corner at (100, 200) with a 48 px
     * delete icon gives deleteBounds (76, 176, 124, 224).
     */
    public float[] updateBounds() {
        float[] dst = {0, 0, width, 0, 0, height, width, height};
        matrix.mapPoints(dst);
        corners = dst;
        int deleteBtnWidth=48,deleteBtnHeight=48;
        int mirrorBtnWidth=48,mirrorBtnHeight=48;
        int rotateBtnWidth=48,rotateBtnHeight=48;
        int scaleBtnWidth=48,scaleBtnHeight=48;
        int dragBtnWidth=48,dragBtnHeight=48;
       // Sizes come from the same icon bitmaps drawHandles uses, so each hit area matches its
       // icon.
       try {
           deleteBtnWidth = owner.view.getDeleteBitmap().getWidth();
           deleteBtnHeight = owner.view.getDeleteBitmap().getHeight();
           scaleBtnWidth = owner.view.getScaleBitmap().getWidth();
           scaleBtnHeight = owner.view.getScaleBitmap().getHeight();
           dragBtnWidth = owner.view.getDragNormalBitmap().getWidth();
           dragBtnHeight = owner.view.getDragNormalBitmap().getHeight();
           mirrorBtnWidth = owner.view.getMirrorBitmap().getWidth();
           mirrorBtnHeight = owner.view.getMirrorBitmap().getHeight();
           rotateBtnWidth = owner.view.getRotateBitmap().getWidth();
           rotateBtnHeight = owner.view.getRotateBitmap().getHeight();
       }catch (Exception e){
           // the sizes not read yet keep their default of 48
       }
        deleteBounds = new RectF(corners[0] - deleteBtnWidth / 2, corners[1] - deleteBtnHeight / 2,
                corners[0] - deleteBtnWidth / 2 + deleteBtnWidth,
                corners[1] - deleteBtnHeight / 2 + deleteBtnHeight);
        // A hidden handle gets the empty rect (-1, -1, -1, -1), which RectF.contains never
        // matches.
        if (hideHandles) {
            deleteBounds = new RectF(-1, -1, -1, -1);
        }
        mirrorBounds = new RectF(corners[4] - mirrorBtnWidth / 2, corners[5] - mirrorBtnHeight / 2,
                corners[4] - mirrorBtnWidth / 2 + mirrorBtnWidth,
                corners[5] - mirrorBtnHeight / 2 + mirrorBtnHeight);
        if (hideHandles) {
            mirrorBounds = new RectF(-1, -1, -1, -1);
        }
        rotateBounds = new RectF(corners[6] - rotateBtnWidth / 2, corners[7] - rotateBtnHeight / 2,
                corners[6] - rotateBtnWidth / 2 + rotateBtnWidth,
                corners[7] - rotateBtnHeight / 2 + rotateBtnHeight);
        if (hideHandles || style == 5) {
            rotateBounds = new RectF(-1, -1, -1, -1);
        }

        scaleBounds = new RectF(corners[6] - scaleBtnWidth / 2, corners[7] - scaleBtnHeight / 2,
                corners[6] - scaleBtnWidth / 2 + scaleBtnWidth,
                corners[7] - scaleBtnHeight / 2 + scaleBtnHeight);
        // The scale area exists only for style 5, where it takes the bottom-right corner instead
        // of the rotate area.
        if (style != 5) {
            scaleBounds = new RectF(-1, -1, -1, -1);
        }
        dragBounds = new RectF(corners[2] - dragBtnWidth / 2, corners[3] - dragBtnHeight / 2,
                corners[2] - dragBtnWidth / 2 + dragBtnWidth,
                corners[3] - dragBtnHeight / 2 + dragBtnHeight);
        // The drag area follows the drag icon's rules: off when handles are hidden, for styles 3
        // and 5, and for kind 1.
        if (hideHandles || style == 3 || style == 5 || kind == 1) {
            dragBounds = new RectF(-1, -1, -1, -1);
        }
        return dst;
    }


    /**
     * Snapshot that moveCenterTo and the message handler copy and then post-transform; call it
     * before building a new matrix from savedMatrix.
     */
    public void saveMatrix() {
        savedMatrix.set(matrix);
    }

    /**
     * Resets the matrix to identity first, so any earlier move, scale or rotation is dropped;
     * updateBounds then runs with the old width and height. Only non-empty text updates text,
     * width, height, localRect and the unmapped corners; null or empty text just stores the
     * bounds.
     */
    public void setContent(String text, RectF bounds) {
        this.bounds = bounds;
        Matrix resetMatrix = new Matrix();
        matrix.set(resetMatrix);
        updateBounds();
        if (!TextUtils.isEmpty(text)) {
            if (this.bounds == null) {
                this.bounds = bounds;
            }
            bounds.width();
            Objects.requireNonNull(text, "text cannot be null");
            if (text.length() != 0) { // text内容长度不为0
                this.text = text;
                // The cast truncates: a rect 100.7 wide gives width 100.
                width = (int) this.bounds.width();
                height = (int) this.bounds.height();
                localRect = new RectF(0, 0, width, height);
                corners = new float[]{0, 0, width, 0, 0, height, width, height};
                if (this.viewListener != null) {
                    // viewListener must be a PuzzleItemListener here, or the cast throws
                    // ClassCastException.
                    final PuzzleItemListener puzzleItemListener = (PuzzleItemListener) viewListener;
                    puzzleItemListener.view.invalidate();
                }
            }
        }

    }


    /**
     * Looks up the typeface by name through VideoEditorApplication and sets it on textPaint, which
     * draws note text.
     */
    public void setFont(ItemActionListener itemActionListener, String font) {
        textPaint.setTypeface(VideoEditorApplication.getTypeface(font));
    }

    /**
     * Translates on top of the current matrix: from identity, width 100, height 50 and target
     * (300, 200) post-translate by (250, 175), putting the content centre at (300, 200). A second
     * call moves the item again from that place.
     */
    public void moveCenterTo(int x, int y) {
        saveMatrix();
        Matrix translateMatrix = new Matrix(savedMatrix);
        translateMatrix.postTranslate(x - this.width / 2, y - this.height / 2);
        matrix.set(translateMatrix);
        updateBounds();

    }


}
