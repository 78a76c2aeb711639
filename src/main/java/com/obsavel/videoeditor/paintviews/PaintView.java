/*
 * Touch input builds a live path with a paint made at touch-down; on release the path becomes a
 * Stroke that joins both paths and undoList, is drawn once into the off-screen drawingBitmap, and
 * empties redoList. Undo and redo move the last stroke between undoList and redoList, then rebuild
 * drawingBitmap from paths alone, so paths decides what the pad shows. Every frame composites the
 * background color, the background bitmap, drawingBitmap and, for pens, the unfinished path.
 */
package com.obsavel.videoeditor.paintviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A drawing pad: the finger draws strokes with the current painter (1 pen, 2 eraser, 3 blurred pen,
 * 4 embossed pen) and shape (1 free curve, 2 line, 3 rectangle, 4 circle, 5 oval, 6 square, 7 star,
 * 8 arrow) over a background color and an optional background bitmap. Strokes can be undone and
 * redone; getSnapShoot renders background and drawing into one bitmap.
 */
public class PaintView extends View {

    public static final int PAINTER_PEN = 1;
    public static final int PAINTER_ERASER = 2;
    public static final int PAINTER_BLUR = 3;
    public static final int PAINTER_EMBOSS = 4;

    /** One drawn stroke: its outline and the paint it was drawn with. */
    public static class Stroke {
        public final Path path;
        public final Paint paint;

        public Stroke(Path path, Paint paint) {
            this.path = path;
            this.paint = paint;
        }
    }

    /** The strokes on the pad (paths), the ones that can be undone and the ones undone that can be redone. */
    public static class PaintHistory {
        public final List<Stroke> paths = new ArrayList<>();
        public final List<Stroke> undoList = new ArrayList<>();
        public final List<Stroke> redoList = new ArrayList<>();
    }

    /**
     * Public, so callers can read the lists; changing them directly skips redraw, so the pad shows
     * it only after the next undo, redo or clear rebuilds the drawing.
     */
    public final PaintHistory history = new PaintHistory();
    /**
     * Assigning this field directly skips the invalidate that setBackgroundBitmap does.
     */
    public Bitmap backgroundBitmap;

    private final int canvasWidth;
    private final int canvasHeight;
    /**
     * Holds every committed stroke at the pad's size; eraser strokes clear pixels only here, so
     * the backgrounds below show through.
     */
    private Bitmap drawingBitmap;
    private Canvas drawingCanvas;

    private int backgroundColor = Color.TRANSPARENT;
    private int painterType = PAINTER_PEN;
    private int shapeType = 1;
    private int penColor = Color.BLACK;
    private int defaultPenColor = Color.BLACK;
    private int penSize = 18;
    private int defaultPenSize = 18;
    private int eraserSize = 18;
    private boolean drawingEnabled = true;
    /**
     * Set by the first finished stroke and never reset, not even by undo or clear.
     */
    private boolean changed;
    private PaintCallback callback;

    private Path currentPath;
    private Paint currentPaint;
    /**
     * Touch-down point; every shape is measured from it.
     */
    private float startX;
    private float startY;
    /**
     * Previous touch point, used as the control point of the next freehand curve segment.
     */
    private float lastX;
    private float lastY;

    public PaintView(Context context, int width, int height) {
        super(context);
        // At least 1 pixel each, since Bitmap.createBitmap rejects a zero or negative size.
        canvasWidth = Math.max(1, width);
        canvasHeight = Math.max(1, height);
        drawingBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        drawingCanvas = new Canvas(drawingBitmap);
    }

    public void setCallBack(PaintCallback callback) {
        this.callback = callback;
    }

    public void setDrawingEnabled(boolean enabled) {
        drawingEnabled = enabled;
    }

    public void setCurrentPainterType(int type) {
        painterType = type;
    }

    public int getCurrentPainter() {
        return painterType;
    }

    public void setCurrentShapType(int type) {
        shapeType = type;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public int getPenColor() {
        return penColor;
    }

    /**
     * Also makes it the current pen color, whereas setPenColor leaves the default untouched.
     */
    public void setDefaultPenColor(int color) {
        defaultPenColor = color;
        penColor = color;
    }

    public int getDefaultPenColor() {
        return defaultPenColor;
    }

    public void setPenSize(int size) {
        penSize = size;
    }

    public void setDefaultPenSize(int size) {
        defaultPenSize = size;
        penSize = size;
    }

    public void setEraserSize(int size) {
        eraserSize = size;
    }

    /**
     * Invalidates because every frame paints this color first; the pen and shape setters need no
     * redraw since they only shape later strokes.
     */
    public void setBackGroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public int getBackGroundColor() {
        return backgroundColor;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        invalidate();
    }

    public boolean canUndo() {
        return !history.undoList.isEmpty();
    }

    public boolean canRedo() {
        return !history.redoList.isEmpty();
    }

    public void undo() {
        if (history.undoList.isEmpty()) {
            return;
        }
        // The most recently drawn or redone stroke is undone first; the pad is then rebuilt from
        // the remaining paths.
        Stroke stroke = history.undoList.remove(history.undoList.size() - 1);
        history.paths.remove(stroke);
        history.redoList.add(stroke);
        redraw();
    }

    public void redo() {
        if (history.redoList.isEmpty()) {
            return;
        }
        // Puts the most recently undone stroke back at the end of paths and into undoList, so undo
        // can take it again.
        Stroke stroke = history.redoList.remove(history.redoList.size() - 1);
        history.paths.add(stroke);
        history.undoList.add(stroke);
        redraw();
    }

    /** True once anything was drawn on the pad. */
    public boolean hasChanges() {
        return changed;
    }

    /** True while strokes are on the pad. */
    public boolean hasContent() {
        return !history.paths.isEmpty();
    }

    /** Removes every stroke; with resetHistory the undo and redo steps go too. */
    public void clear(boolean resetHistory) {
        // Only paths is emptied here; with resetHistory false, undoList and redoList keep their
        // strokes although the pad is blank.
        history.paths.clear();
        if (resetHistory) {
            history.undoList.clear();
            history.redoList.clear();
        }
        redraw();
        if (callback != null) {
            callback.onStrokeCleared();
        }
    }

    /** The background color, background bitmap and drawing as one bitmap of the pad's size. */
    public Bitmap getSnapShoot() {
        // A new bitmap on each call, so it does not follow later drawing; the unfinished stroke
        // under the finger is not included.
        Bitmap snapshot = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        drawContent(canvas);
        return snapshot;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for the pad's bitmap size; resolveSize gives less when the parent's spec is
        // smaller, and the bitmap is then drawn cut off at the edges.
        setMeasuredDimension(resolveSize(canvasWidth, widthMeasureSpec), resolveSize(canvasHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContent(canvas);
        // Eraser strokes are already written into drawingBitmap while moving, so only pen strokes
        // need this live preview on top.
        if (currentPath != null && currentPaint != null && painterType != PAINTER_ERASER) {
            canvas.drawPath(currentPath, currentPaint);
        }
    }

    private void drawContent(Canvas canvas) {
        // Order matters: color, then the background bitmap at the top-left corner, then the
        // drawing, so strokes sit over both backgrounds.
        canvas.drawColor(backgroundColor);
        // A recycled bitmap cannot be drawn, so it is skipped instead.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        }
        canvas.drawBitmap(drawingBitmap, 0, 0, null);
    }

    private void redraw() {
        // Rebuilds from scratch: wipe to transparent, then replay every stroke in order, so each
        // eraser stroke removes only what was drawn before it.
        drawingBitmap.eraseColor(Color.TRANSPARENT);
        for (Stroke stroke : history.paths) {
            drawingCanvas.drawPath(stroke.path, stroke.paint);
        }
        invalidate();
    }

    private Paint createPaint() {
        // Round joins and caps give smooth ends; STROKE style means closed shapes are outlined,
        // not filled.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (painterType == PAINTER_ERASER) {
            paint.setStrokeWidth(eraserSize);
            // CLEAR turns the covered pixels of drawingBitmap transparent; the eraser takes no
            // color and uses eraserSize instead of penSize.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return paint;
        }
        paint.setColor(penColor);
        paint.setStrokeWidth(penSize);
        if (painterType == PAINTER_BLUR) {
            // Blur radius is half the pen width, at least 1: pen size 18 gives 9, pen size 1 gives
            // 1.
            paint.setMaskFilter(new BlurMaskFilter(Math.max(1, penSize / 2f), BlurMaskFilter.Blur.NORMAL));
        } else if (painterType == PAINTER_EMBOSS) {
            // A fixed emboss filter; unlike the blur it does not scale with the pen size.
            paint.setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f));
        }
        return paint;
    }

    /** The outline of the current shape from the touch start to (x, y). */
    private Path shapePath(float x, float y) {
        Path path = new Path();
        // Bounding box of the start and current points, whichever way the finger moved.
        float left = Math.min(startX, x);
        float top = Math.min(startY, y);
        float right = Math.max(startX, x);
        float bottom = Math.max(startY, y);
        switch (shapeType) {
            case 2:
                path.moveTo(startX, startY);
                path.lineTo(x, y);
                break;
            case 3:
                path.addRect(left, top, right, bottom, Path.Direction.CW);
                break;
            case 4: {
                // Circle centered on the touch-down point and passing through the finger: start
                // (0,0), finger (30,40) gives radius 50.
                float radius = (float) Math.hypot(x - startX, y - startY);
                path.addCircle(startX, startY, radius, Path.Direction.CW);
                break;
            }
            case 5:
                path.addOval(new RectF(left, top, right, bottom), Path.Direction.CW);
                break;
            case 6: {
                // Square with the larger box side, anchored at the start and growing toward the
                // finger: start (100,100), finger (40,130) gives side 60 and top-left corner
                // (40,100).
                float side = Math.max(right - left, bottom - top);
                float sx = x >= startX ? startX : startX - side;
                float sy = y >= startY ? startY : startY - side;
                path.addRect(sx, sy, sx + side, sy + side, Path.Direction.CW);
                break;
            }
            case 7: {
                float cx = (left + right) / 2f;
                float cy = (top + bottom) / 2f;
                // Ten points from the top, 36 degrees apart, alternate between the outer radius
                // and 0.4 times it; y subtracts the sine because screen y grows downward. A 100 by
                // 60 box gives radii 50 and 20.
                float outer = Math.max(right - left, bottom - top) / 2f;
                float inner = outer * 0.4f;
                for (int i = 0; i < 10; i++) {
                    double angle = Math.PI / 2 + i * Math.PI / 5;
                    float r = i % 2 == 0 ? outer : inner;
                    float px = cx + (float) (r * Math.cos(angle));
                    float py = cy - (float) (r * Math.sin(angle));
                    if (i == 0) {
                        path.moveTo(px, py);
                    } else {
                        path.lineTo(px, py);
                    }
                }
                path.close();
                break;
            }
            case 8: {
                path.moveTo(startX, startY);
                path.lineTo(x, y);
                double angle = Math.atan2(y - startY, x - startX);
                // Head lines are 30 pixels long, or twice the pen size when that is larger: pen
                // size 18 gives 36.
                float head = Math.max(penSize * 2f, 30f);
                for (int side = -1; side <= 1; side += 2) {
                    // Each head line points back along the shaft, turned 30 degrees to one side,
                    // so the two form a V at the tip.
                    double a = angle + Math.PI + side * Math.PI / 6;
                    path.moveTo(x, y);
                    path.lineTo(x + (float) (head * Math.cos(a)), y + (float) (head * Math.sin(a)));
                }
                break;
            }
            // Shape 1 never reaches here because freehand strokes skip shapePath; any other
            // unknown type gives an empty path.
            default:
                break;
        }
        return path;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to other views; no stroke is started or ended.
        if (!drawingEnabled) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // The eraser is always freehand, whatever shape is selected.
        boolean freehand = shapeType == 1 || painterType == PAINTER_ERASER;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = lastX = x;
                startY = lastY = y;
                currentPaint = createPaint();
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // Returning true on down is what makes Android deliver the following move and up
                // events to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath == null) {
                    return false;
                }
                if (freehand) {
                    // Smooths the line: the last point becomes the control point and the curve
                    // ends halfway to the new one, e.g. last (10,10) and new (20,30) end the
                    // segment at (15,20).
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
                    lastX = x;
                    lastY = y;
                    if (painterType == PAINTER_ERASER) {
                        // Draws the whole eraser path so far into the bitmap on every move, so
                        // erasing shows at once; clearing the same pixels again changes nothing.
                        drawingCanvas.drawPath(currentPath, currentPaint);
                    }
                } else {
                    // Shapes are rebuilt whole from the start point on every move, replacing the
                    // previous path.
                    currentPath = shapePath(x, y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is kept as a stroke, just like a release.
            case MotionEvent.ACTION_CANCEL:
                if (currentPath == null) {
                    return false;
                }
                if (freehand) {
                    // Extends the curve, which ends at the last midpoint, to the release point.
                    currentPath.lineTo(x, y);
                } else {
                    currentPath = shapePath(x, y);
                }
                Stroke stroke = new Stroke(currentPath, currentPaint);
                history.paths.add(stroke);
                history.undoList.add(stroke);
                // A new stroke discards everything that could have been redone.
                history.redoList.clear();
                // Commits only this stroke to the bitmap instead of replaying all paths.
                drawingCanvas.drawPath(stroke.path, stroke.paint);
                currentPath = null;
                currentPaint = null;
                // Set before the callback runs, so hasChanges already answers true inside it.
                changed = true;
                invalidate();
                if (callback != null) {
                    callback.onStrokeAdded();
                }
                return true;
            default:
                return false;
        }
    }
}
