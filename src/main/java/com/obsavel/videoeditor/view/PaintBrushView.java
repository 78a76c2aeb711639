/*
 * Freehand drawing overlay. ACTION_DOWN starts a new Path, moves extend it with smoothed curves,
 * and ACTION_UP bakes it into a screen-sized offscreen bitmap and records it in a static stroke
 * list. onDraw paints a faint wash, then the bitmap, then any stroke still in progress. MOVE and
 * UP handling require the path made by a preceding DOWN.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.FacebookSdk;
import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.common.ScreenUtil;
import analytics2.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class PaintBrushView  extends View {

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint bitmapPaint;
    private Paint paint;
    private Path path;

    private Stroke currentStroke;
    /**
     * The list is static and recreated in initBrush, so constructing any new instance clears the
     * strokes of every instance.
     */
    private static List<Stroke> strokes;

    private float lastX;
    private float lastY;
    private int screenWidth;
    private int screenHeight;
    public PaintBrushView(Context context) {
        super(context);
        initBrush(context);
    }

    public PaintBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBrush(context);
    }

    /**
     * The bitmap matches the screen size, not the view size, and is drawn at the view origin.
     */
    private void initBrush(Context context) {
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);

        //创建一个和屏幕等大的位图
        bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        //透明画布
        canvas = new Canvas(bitmap);
        //创建画笔
        bitmapPaint = new Paint(Paint.DITHER_FLAG);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(10);
        paint.setColor(getResources().getColor(R.color.pain_brush_pen_color));

        strokes = new ArrayList<>();

    }

    private void startStroke(float x, float y) {
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // This is an ARGB color with alpha 0x0F of 0xFF, so it gives a nearly transparent white
        // wash beneath the finished strokes.
        canvas.drawColor(0x0FFFFFFF);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if(path != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                currentStroke = new Stroke();
                currentStroke.path = path;
                // Every stroke holds the same shared Paint object, so a later paint change affects
                // all recorded strokes.
                currentStroke.paint = paint;

                startStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                finishStroke();
                invalidate();
                break;
        }
        // Returning true for every action makes this view receive the rest of the gesture.
        return true;
    }

    private void addPoint(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Moves under 4 px on both axes are skipped without updating lastX and lastY, so small
        // steps add up. From (100,100), a move to (102,103) is ignored; a move to (104,101) then
        // curves toward (102,100.5).
        if (dx >= 4 || dy >= 4) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * lineTo closes the gap from the last midpoint to the last accepted point; drawing into the
     * bitmap keeps the stroke after path is cleared. One analytics event is logged per finished
     * stroke.
     */
    private void finishStroke() {
        AnalyticsTracker.getInstance(FacebookSdk.getApplicationContext()).logEvent("FLOAT_BRUSH_ONSCREEN", "屏幕上涂鸦");
        path.lineTo(lastX, lastY);
        canvas.drawPath(path, paint);
        strokes.add(currentStroke);
        path = null;
    }

    private class Stroke {
        public Path path;
        public Paint paint;
    }
}
