/*
 * Shows one bitmap inside the view, scaled and moved by a matrix, and lets the user drag it with
 * one finger and pinch it with two, keeping the picture covering the visible area. It then turns
 * that on-screen framing into a crop rectangle in source pixels and writes it to a MediaClip.
 * displayMatrix holds the committed transform without rotation, and onDraw adds the 0/90/180/270
 * rotation about the view centre only when drawing. getMatrixPoints reads tempMatrix, so each
 * caller loads a candidate into tempMatrix first, and savedMatrix holds the matrix at the start of
 * a gesture step. Callers set the clip with setMediaClip and let layout set the view size before
 * calling setImageBitmap, which reads both.
 */
package com.obsavel.videoeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.dradelor.videoeditor.database.MediaClip;

import app.capture.ui.Logger;

import app.fx.FxConfig;

public class ZoomImageView extends View
{

    /**
     * Pixel size of the current bitmap, cached by setImageBitmap and used as the corner extents in
     * getMatrixPoints.
     */
    public int bitmapHeight;

    public int bitmapWidth;

    /**
     * Uniform scale that fits the bitmap at setup, chosen in setImageBitmap and reused by the
     * double-tap reset.
     */
    public float baseScale;

    public Bitmap bitmap;

    /**
     * Committed scale-and-translate transform in unrotated view coordinates; touch handling,
     * clamping and saving all work in this space.
     */
    public Matrix displayMatrix = new Matrix();

    /**
     * Per-frame copy of displayMatrix with the rotation appended, so drawing never changes the
     * committed matrix.
     */
    public Matrix drawMatrix = new Matrix();

    public MediaClip mediaClip;

    /**
     * Scratch array for Matrix.getValues, shared by every getMatrixPoints call.
     */
    public float[] matrixValues = new float[9];

    /**
     * Limits on the mapped bitmap width as multiples of bitmapWidth, checked in the pinch handler;
     * both are set in setImageBitmap.
     */
    public float maxRatio = 1;

    public float minRatio = 1;

    /**
     * Event time of the previous ACTION_DOWN; a new down within 300 ms of it counts as a double
     * tap.
     */
    public long lastEventTime = 0;

    /**
     * Pivot of the current pinch, the midpoint of the two pointers when the second one went down.
     */
    public PointF midPoint = new PointF();

    /**
     * Pointer spacing at the start of the pinch; each move divides the new spacing by it to get
     * the total scale.
     */
    public float oldPointerDistance = 1;

    /**
     * Source dimensions taken from the clip, with width and height swapped when video_rotate is an
     * odd multiple of 90; saveCurrentMediaClip fills them.
     */
    public int realHeight = 0;

    public int realWidth = 0;

    /**
     * Snapshot of displayMatrix at the start of a drag step or pinch; moves and scales are applied
     * to a copy of it.
     */
    public Matrix savedMatrix = new Matrix();

    /**
     * Scratch matrix holding the candidate transform that getMatrixPoints, canMove and
     * constrainTranslation inspect.
     */
    public Matrix tempMatrix = new Matrix();

    // 滑动的状态，静止为0,拖动为1,放大缩小为2
    public int touchMode = 0;

    /**
     * View size in pixels, refreshed in onLayout; zero until the first layout pass.
     */
    public int viewHeight;

    public int viewWidth;

    /**
     * Pointer position of the last accepted drag step; it is moved forward after each step so
     * drags are applied in increments.
     */
    public PointF downPoint = new PointF();

    /**
     * Display rotation in degrees, one of 0, 90, 180 or 270; it is applied only in onDraw and
     * interpreted by the touch and clamping code.
     */
    public int rotate = 0;

    public OnZoomTouchListener zoomTouchListener;

    /**
     * Gate for onTouchEvent; while false, touches are not consumed and the picture cannot be
     * moved.
     */
    public boolean zoomTouchEnabled = false;

    /**
     * Mapped width and height of the bitmap and the screen position of its top-left corner, all
     * derived from the matrix corners. They are refreshed by constrainTranslation, the double-tap
     * reset and setImageBitmap, but not during a drag or pinch.
     */
    public float currentBitmapWidth;
    public float currentBitmapHeight;
    public float totalTranslateX;
    public float totalTranslateY;

    /**
     * Two-argument constructor used when the view is inflated from a layout; sizes come later from
     * onLayout.
     */
    public ZoomImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Straight-line distance between pointers 0 and 1, so the caller must ensure two pointers
     * exist. For example, (0,0) and (30,40) give 50.
     */
    public static float getPointerDistance(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        if (x < 0) {
            x = -x;
        }
        if (y < 0) {
            y = -y;
        }
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 移动后图片是否仍能铺满显示区域，direction: 0左 1右 2上 3下
     */
    public final boolean canMove(int direction) {
        // Judges the candidate matrix already in tempMatrix, using the corner layout of
        // getMatrixPoints: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. It returns
        // false when the move in the given direction would leave an empty band on the trailing
        // side. For example, in a 1080-wide square view a leftward move with xs[1] at 1000 returns
        // false.
        float[] xs = new float[4];
        float[] ys = new float[4];
        getMatrixPoints(xs, ys);

        // For a square view, a gap on both axes at once rejects the move before the per-direction
        // checks.
        if (viewWidth == viewHeight) {
            if (((xs[0] > 0) || (xs[2] > 0) || (xs[1] < viewWidth) || (xs[3] < viewWidth))
                    && ((ys[0] > 0) || (ys[1] > 0) || (ys[2] < viewHeight) || (ys[3] < viewHeight))) {
                return false;
            }
            switch(direction){
                case 0:
                    if(xs[1] < viewWidth || xs[3] < viewWidth){
                        return false;
                    }
                    break;
                case 1:
                    if((xs[0] > 0) || (xs[2] > 0)){
                        return false;
                    }
                    break;
                case 2:
                    if(ys[2] < viewHeight || ys[3] < viewHeight){
                        return false;
                    }
                    break;
                case 3:
                    if((ys[0] > 0) || (ys[1] > 0)){
                        return false;
                    }
                    break;
            }
        } else if (viewWidth > viewHeight) {
            // For a wide view turned 90 or 270, the visible area in unrotated coordinates is a
            // centred band viewHeight wide, so the limits move in by half the difference. For
            // example, 1600x900 gives an inset of 350, so edges must stay left of 350 and right of
            // 1250. The integer division rounds odd differences down.
            switch(direction){
                case 0:
                    switch (rotate) {
                    case 0:
                    case 180:
                        if(xs[1] < viewWidth || xs[3] < viewWidth){
                            return false;
                        }
                        break;
                    default:
                        if (xs[1] < (viewWidth - (viewWidth - viewHeight) / 2) || xs[3] < viewWidth
                                - (viewWidth - viewHeight) / 2) {
                            return false;
                        }
                    }
                    break;
                case 1:
                    switch (rotate) {
                    case 0:
                    case 180:
                        if ((xs[0] > 0) || (xs[2] > 0)) {
                            return false;
                        }
                        break;
                    default:
                        if ((xs[0] > ((viewWidth - viewHeight) / 2)) || (xs[2] > (viewWidth - viewHeight) / 2)) {
                            return false;
                        }
                    }
                    break;
                case 2:
                    switch (rotate) {
                    case 0:
                    case 180:
                        if(ys[2] < viewHeight || ys[3] < viewHeight){
                            return false;
                        }
                        break;
                    default:
                        if((ys[2] < viewHeight - (viewWidth - viewHeight) / 2) || (ys[3] < viewHeight- (viewWidth - viewHeight) / 2)){
                            return false;
                        }
                    }
                    break;
                case 3:
                    switch (rotate) {
                    case 0:
                    case 180:
                        if ((ys[0] > 0) || (ys[1] > 0)) {
                            return false;
                        }
                        break;
                    default:
                        if ((ys[0] > ((viewWidth - viewHeight) / 2))
                                || (ys[1] > (viewWidth - viewHeight) / 2)) {
                            return false;
                        }
                    }
                    break;
            }
            
        } else {
            // For a tall view the same inset uses viewHeight minus viewWidth, which keeps the band
            // viewWidth tall in unrotated space once the picture is turned.
            switch(direction){
                case 0:
                    switch (rotate) {
                    case 0:
                    case 180:
                        if(xs[1] < viewWidth || xs[3] < viewWidth){
                            return false;
                        }
                        break;
                    default:
                        if (xs[1] < (viewWidth - (viewHeight - viewWidth) / 2) || xs[3] < viewWidth
                                - (viewHeight - viewWidth) / 2) {
                            return false;
                        }
                    }
                    break;
                case 1:
                    switch (rotate) {
                    case 0:
                    case 180:
                        if ((xs[0] > 0) || (xs[2] > 0)) {
                            return false;
                        }
                        break;
                    default:
                        if ((xs[0] > ((viewHeight - viewWidth) / 2)) || (xs[2] > (viewHeight - viewWidth) / 2)) {
                            return false;
                        }
                    }
                    break;
                case 2:
                    switch (rotate) {
                    case 0:
                    case 180:
                        if(ys[2] < viewHeight || ys[3] < viewHeight){
                            return false;
                        }
                        break;
                    default:
                        if((ys[2] < viewHeight - (viewHeight - viewWidth) / 2) || (ys[3] < viewHeight- (viewHeight - viewWidth) / 2)){
                            return false;
                        }
                    }
                    break;
                case 3:
                    switch (rotate) {
                    case 0:
                    case 180:
                        if ((ys[0] > 0) || (ys[1] > 0)) {
                            return false;
                        }
                        break;
                    default:
                        if ((ys[0] > ((viewHeight - viewWidth) / 2))
                                || (ys[1] > (viewHeight - viewWidth) / 2)) {
                            return false;
                        }
                    }
                    break;
            }
            
        }
        return true;
    }

    /**
     * 获取当前图片矩阵四个顶点的坐标
     * 
     * @param xs
     *            四个顶点的x坐标
     * @param ys
     *            四个顶点的y坐标
     */
    public final void getMatrixPoints(float[] xs, float[] ys) {
        // Maps the bitmap corners (0,0), (w,0), (0,h) and (w,h) through the affine part of
        // tempMatrix. Values 0-2 are scale-x, skew-x and translate-x, and values 3-5 are the y
        // row; the perspective row is ignored. For example, with scale 2, translation (10,20) and
        // width 100, xs[1] is 210.
        tempMatrix.getValues(matrixValues);
        xs[0] = 0 * matrixValues[0] + 0 * matrixValues[1] + matrixValues[2];
        ys[0] = 0 * matrixValues[3] + 0 * matrixValues[4] + matrixValues[5];

        xs[1] = bitmapWidth * matrixValues[0] + 0 * matrixValues[1] + matrixValues[2];
        ys[1] = bitmapWidth * matrixValues[3] + 0 * matrixValues[4] + matrixValues[5];

        xs[2] = 0 * matrixValues[0] + bitmapHeight * matrixValues[1] + matrixValues[2];
        ys[2] = 0 * matrixValues[3] + bitmapHeight * matrixValues[4] + matrixValues[5];

        xs[3] = bitmapWidth * matrixValues[0] + bitmapHeight * matrixValues[1] + matrixValues[2];
        ys[3] = bitmapWidth * matrixValues[3] + bitmapHeight * matrixValues[4] + matrixValues[5];
    }

    /**
     * If the mapped height is shorter than the view, it scales about the view centre until the
     * height equals viewHeight. For example, 600 against 1200 gives a factor of 2. It depends on
     * currentBitmapHeight being fresh, which constrainTranslation refreshes after each rotation.
     */
    public final void fitHeight() {
        if (currentBitmapHeight < viewHeight) {
            float f = (float) viewHeight / currentBitmapHeight;
            displayMatrix.postScale(f, f, viewWidth / 2f, viewHeight / 2f);
        }
    }

    /**
     * When the mapped height is within about 8 px of viewHeight, it scales by viewWidth over that
     * height. A quarter turn lays the bitmap height across the screen, so its on-screen width then
     * matches viewWidth. For example, height 1196 with viewHeight 1200 and viewWidth 720 gives
     * about 0.602.
     */
    public final void fitWidth() {
        if ((int) (currentBitmapHeight + 8) >= viewHeight && (int) (currentBitmapHeight - 8) <= viewHeight) {
            float f = (float) viewWidth / currentBitmapHeight;
            displayMatrix.postScale(f, f, viewWidth / 2f, viewHeight / 2f);
        }
    }

    /**
     * Used by the wide-view rotation to 180 or 0, and scales so the mapped height becomes
     * viewHeight. For landscape bitmaps it fires when the mapped width is below bitmapWidth or
     * within 8 px of viewHeight. For other bitmaps it fires when the height is near viewWidth or
     * the width is near viewHeight.
     */
    public final void fitHeightRotated() {
        if (bitmapWidth >= bitmapHeight) {
            if (currentBitmapWidth < bitmapWidth
                    || ((int) (currentBitmapWidth + 8) >= viewHeight && (int) (currentBitmapWidth - 8) <= viewHeight)) {
                float f = (float) viewHeight / currentBitmapHeight;
                displayMatrix.postScale(f, f, viewWidth / 2f, viewHeight / 2f);
            }
        } else {
            if ((int) (currentBitmapHeight + 8) >= viewWidth && (int) (currentBitmapHeight - 8) <= viewWidth
                    || ((int) (currentBitmapWidth + 8) >= viewHeight && (int) (currentBitmapWidth - 8) <= viewHeight)) {
                float f = (float) viewHeight / currentBitmapHeight;
                displayMatrix.postScale(f, f, viewWidth / 2f, viewHeight / 2f);
            }
        }
    }

    /**
     * Used by the wide-view rotation to 90 or 270, and scales so the mapped width becomes
     * viewHeight, since the turned width then runs vertically. For landscape bitmaps it fires when
     * the width is within 8 px of bitmapWidth, bitmapHeight or viewWidth. For other bitmaps it
     * fires when the height is below viewWidth or the width is near viewHeight.
     */
    public final void fitWidthRotated() {
        if (bitmapWidth >= bitmapHeight) {
            if (((int) (currentBitmapWidth + 8) >= bitmapWidth && (int) (currentBitmapWidth - 8) <= bitmapWidth)
                    || ((int) (currentBitmapWidth + 8) >= bitmapHeight && (int) (currentBitmapWidth - 8) <= bitmapHeight)
                    || ((int) (currentBitmapWidth + 8) >= viewWidth && (int) (currentBitmapWidth - 8) <= viewWidth)) {
                float f = (float) viewHeight / currentBitmapWidth;
                displayMatrix.postScale(f, f, viewWidth / 2f, viewHeight / 2f);
            }
        } else {
            if (currentBitmapHeight < viewWidth
                    || ((int) (currentBitmapWidth + 8) >= viewHeight && (int) (currentBitmapWidth - 8) <= viewHeight)) {
                float f = (float) viewHeight / currentBitmapWidth;
                displayMatrix.postScale(f, f, viewWidth / 2f, viewHeight / 2f);
            }
        }
    }

    /**
     * Converts the visible framing into a crop in bitmap pixels, adjusts it for the display
     * rotation and scales it to the source size, then writes it into mediaTemp and returns the
     * same object. It reads the cached size and translation fields, so constrainTranslation or
     * setImageBitmap must have refreshed them first.
     */
    public MediaClip saveCurrentMediaClip(MediaClip mediaTemp, boolean isSaveMatrixOnly) {
        // realWidth and realHeight are reloaded when the short or the long side differs from the
        // clip. An odd multiple of 90 in video_rotate swaps them.
        if( Math.min(realWidth, realHeight) != Math.min(mediaTemp.video_w_real, mediaTemp.video_h_real ) 
                || Math.max(realWidth, realHeight) != Math.max(mediaTemp.video_w_real, mediaTemp.video_h_real ) ){
        
            if( (mediaTemp.video_rotate % 180) == 0 ){
                realWidth =  mediaTemp.video_w_real;
                realHeight =  mediaTemp.video_h_real;
            }else{
                realWidth =  mediaTemp.video_h_real;
                realHeight =  mediaTemp.video_w_real;
            }
        }
        
        Logger.logDebug(TAG, "getCurrentMediaClip currentBitmapWidth:" + currentBitmapWidth + " | currentBitmapHeight:" + currentBitmapHeight);
        Logger.logDebug(TAG, "getCurrentMediaClip" +"totalTranslateX:" + totalTranslateX+"totalTranslateY:" +totalTranslateY );
        // Bitmap pixels per screen pixel. Both ratios come from the widths; every scale this view
        // applies is uniform, so one ratio serves both axes. For example, a 1920-wide bitmap shown
        // 960 wide gives 2.
        float wRatio = bitmapWidth /currentBitmapWidth;
        float hRatio = bitmapWidth /currentBitmapWidth;
        Logger.logDebug(TAG, "getCurrentMediaClip wRatio:" + wRatio + " | hRatio:" + hRatio);
        // The view size in bitmap pixels gives the crop size, and the absolute translations give
        // the offsets. With ratio 2, a 1080-wide view crops 2160, and a translation of -100 gives
        // an offset of 200.
        int width = Math.round(viewWidth*wRatio) ;
        int height = Math.round(viewHeight*hRatio);
        int offestX = Math.round(Math.abs(totalTranslateX*wRatio));
        int offestY = Math.round(Math.abs(totalTranslateY*hRatio));
        // When the crop is larger than the bitmap on an axis, that offset is made negative. In the
        // example above, 2160 exceeds 1920, so offestX becomes -200.
        if( width > bitmapWidth ){
            offestX = -offestX;
        }
        if( height > bitmapHeight ){
            offestY = -offestY;
        }
        
        Logger.logInfo(TAG, "getCurrentMediaClip0 adjustWidth:" + width + " | adjustHeight:" + height + " | offestX:" + offestX + " | offestY:" + offestY);

        // In a square view the rotated offsets are derived from the unrotated crop. At 90, x
        // becomes bitmapHeight minus the far y edge; for example, 1080 - (100 + 500) = 480. At 180
        // both axes are mirrored; for example, 1920 - (200 + 1000) = 720.
        if( viewWidth == viewHeight ){
            switch (rotate) {
            case 0:
                break;
            case 90:
                int temp9 = offestX;
                offestX = bitmapHeight - (offestY+height);
                offestY = temp9;
                break;
            case 180:
                offestX = bitmapWidth - (offestX+width);
                offestY = bitmapHeight-(offestY+height);
                break;
            case 270:
                int temp27 = offestY;
                offestY = bitmapWidth - (offestX+width);
                offestX = temp27;
                break;
            }
        }else if( viewWidth > viewHeight ){
            // In non-square views, 90 and 270 rebuild the offsets from the screen translations
            // instead. The horizontal offset comes from totalTranslateY and the vertical one from
            // totalTranslateX, plus half-differences between mapped size and view size, then both
            // are scaled to bitmap pixels.
            switch (rotate) {
            case 0:
                break;
            case 90:
                offestX = Math.round(((currentBitmapHeight - viewHeight)/2f + totalTranslateY
                        + ((viewHeight - viewWidth)/2f + (currentBitmapHeight - viewHeight)/2f))*hRatio);
                offestY = Math.round((currentBitmapWidth - ((currentBitmapWidth - viewHeight)/2f + totalTranslateX
                        + ((viewHeight - viewWidth)/2f + ((currentBitmapWidth - viewHeight)/2f + viewHeight))))*wRatio);
                break;
            case 180:
                offestX = bitmapWidth - (offestX+width);
                offestY = bitmapHeight - (offestY+height);
                break;
            case 270:
                offestX = Math.round((currentBitmapHeight - ((currentBitmapHeight - viewHeight)/2f + totalTranslateY
                        + ((viewHeight - viewWidth)/2f + ((currentBitmapHeight - viewHeight)/2f + viewWidth))))*hRatio);
                offestY = Math.round(((currentBitmapWidth - viewHeight)/2f + totalTranslateX
                        + ((viewHeight - viewWidth)/2f + (currentBitmapWidth - viewHeight)/2f))*wRatio);
                break;
            }
        }else{
            switch (rotate) {
            case 0:
                break;
            case 90:
                offestX = Math.round(((currentBitmapHeight - viewHeight)/2f + totalTranslateY
                        + ((viewHeight - viewWidth)/2f + (currentBitmapHeight - viewHeight)/2f))*hRatio);
                offestY = Math.round((currentBitmapWidth - ((currentBitmapWidth - viewHeight)/2f + totalTranslateX
                        + ((viewHeight - viewWidth)/2f + ((currentBitmapWidth - viewHeight)/2f + viewHeight))))*wRatio);
                break;
            case 180:
                // Same mirroring as the other 180 cases, with the crop size recomputed inline from
                // the view size and ratios.
                offestX = bitmapWidth - (Math.round(viewWidth * wRatio)+offestX);
                offestY = bitmapHeight - (Math.round(viewHeight * hRatio)+offestY);
                break;
            case 270:
                offestX = Math.round((currentBitmapHeight - ((currentBitmapHeight - viewHeight)/2f + totalTranslateY
                        + ((viewHeight - viewWidth)/2f + ((currentBitmapHeight - viewHeight)/2f + viewWidth))))*hRatio);
                offestY = Math.round(((currentBitmapWidth - viewHeight)/2f + totalTranslateX
                        + ((viewHeight - viewWidth)/2f + (currentBitmapWidth - viewHeight)/2f))*wRatio);
                break;
            }
        }
        
        
        // If the source is larger than the view on either axis, the crop is scaled up by the
        // larger of the two size ratios. For example, 3840x2160 in a 1920x1080 view gives 2, so an
        // offset of 200 is stored as 400.
        float wRatio1 = 1f;
        if( (viewWidth >=  realWidth) && (viewHeight >= realHeight) ){
            wRatio1 = 1f;
        }else{
            //w/h较大的比例
            wRatio1 = Math.max((float)realHeight / (float)viewHeight, (float)realWidth / (float)viewWidth );
            Logger.logDebug(TAG, "比例大小 wRatio w > h:"+wRatio1);
        }
        if (wRatio1 != 1) {
            mediaTemp.topleftXLoc = Math.round(offestX*wRatio1);
            mediaTemp.topleftYLoc = Math.round(offestY*wRatio1);
            // 材质的宽，高
            width = Math.round(width*wRatio1);
            height = Math.round(height * wRatio1);
            mediaTemp.adjustWidth = width;
            mediaTemp.adjustHeight = height;
            // 旋转角度
            mediaTemp.rotation = mediaTemp.video_rotate + 360 - rotate;
            // 裁剪后的原始大小
            mediaTemp.picWidth = realWidth;
            mediaTemp.picHeight = realHeight;
        } else {
            mediaTemp.topleftXLoc = offestX;
            mediaTemp.topleftYLoc = offestY;
            // 材质的宽，高
            mediaTemp.adjustWidth = width;
            mediaTemp.adjustHeight = height;
            // 旋转角度
            mediaTemp.rotation = mediaTemp.video_rotate + 360 - rotate;
            // 裁剪后的原始大小
            mediaTemp.picWidth = realWidth;
            mediaTemp.picHeight = realHeight;
        }
        mediaTemp.lastRotation = rotate;// 记住该矩阵下最后一次旋转角度
        
        // Only when the flag is false are the nine matrix values copied into the clip, allocating
        // the array on first use; setImageBitmap loads them back later. With the flag true, only
        // the crop fields and lastRotation change.
        if( !isSaveMatrixOnly ){
            if( mediaTemp.lastMatrixValue == null ){
                mediaTemp.lastMatrixValue = new float[9];
            }
            if( displayMatrix != null ){
                displayMatrix.getValues(mediaTemp.lastMatrixValue);
            }
        }

        Logger.logDebug(TAG, "ok saveCurrentMediaClipBitMap :" +mediaTemp.topleftXLoc +" offestY:" + mediaTemp.topleftYLoc
                +" adjustWidth:"+mediaTemp.adjustWidth +" adjustHeight:"+mediaTemp.adjustHeight + " picWidth "+ mediaTemp.video_w_real + " picHeight"+
                mediaTemp.video_h_real + " rotation:" + mediaTemp.rotation +" lastRotation:" + mediaTemp.lastRotation + " video_rotate:"
                + mediaTemp.video_rotate);
        return mediaTemp;
    }
    
    /**
     * Reports whether touch handling is on; the name is used as it stands.
     */
    public boolean getIsZommTouch(){
        return zoomTouchEnabled;
    }

    public MediaClip getMediaClip()
    {
        return mediaClip;
    }

    public int getRotate()
    {
        return rotate;
    }

    /**
     * 旋转90度，即从 0->90->180->270->0
     */
    public void rotate()
    {

        // With no bitmap the rotation stays unchanged.
        if (bitmap == null)
        {
            return;
        }

        // A square view only cycles the angle and redraws, then returns. Neither
        // constrainTranslation nor the update of mediaClip.lastRotation below runs for it.
        if (viewWidth == viewHeight) // 正方形
        {
            switch (rotate)
            {
                case 0:
                    rotate = 90;
                    break;
                case 90:
                    rotate = 180;
                    break;
                case 180:
                    rotate = 270;
                    break;
                case 270:
                    rotate = 0;
                    break;
            }

            invalidate();
            return;
        }

        // Wide views rescale after each quarter turn so the turned picture still covers the view;
        // tall views use the unrotated fit methods.
        if (viewWidth > viewHeight) // 宽屏
        {
            switch (rotate) {
            case 0:
                rotate = 90;
                fitWidthRotated();
                break;
            case 90:
                rotate = 180;
                fitHeightRotated();
                break;
            case 180:
                rotate = 270;
                fitWidthRotated();
                break;
            case 270:
                rotate = 0;
                fitHeightRotated();
                break;
            }
        }
        else
        // 竖屏
        {
            switch (rotate) {
            case 0:
                rotate = 90;
                fitWidth();
                break;
            case 90:
                rotate = 180;
                fitHeight();
                break;
            case 180:
                rotate = 270;
                fitWidth();
                break;
            case 270:
                rotate = 0;
                fitHeight();
                break;
            }
        }

        invalidate();

        // Clamping after the refit snaps the picture back inside the bounds for the new angle. It
        // also refreshes the cached size that the next fit call reads.
        constrainTranslation();
        
        //切换方向后，
        if( mediaClip != null ){
            // Stored on the clip so setImageBitmap restores the same angle when the clip is shown
            // again.
            mediaClip.lastRotation = rotate;
        }

    }

    /**
     * Clamps displayMatrix so the picture covers the visible area without gaps, then refreshes the
     * cached size and corner position. On each axis a picture larger than the area has its near
     * edge snapped to the border. One smaller than the area by over a pixel is centred instead.
     * For example, 800 wide in 1080 with its left edge at 50 moves by 90, to 140.
     */
    public final void constrainTranslation() {

        boolean bConstrained = false;

        float[] xs = new float[4];
        float[] ys = new float[4];

        // getMatrixPoints reads tempMatrix, so the committed matrix is copied there before its
        // corners are measured.
        tempMatrix.set(displayMatrix);
        getMatrixPoints(xs, ys);

        if (viewWidth == viewHeight) {

            // The x shifts do not change y, because the matrix has no rotation, so the y checks
            // below can still use the ys measured before them.
            if ((xs[1] - xs[0]) > viewWidth) {
                if (xs[0] > 0) {
                    tempMatrix.postTranslate(-xs[0], 0);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
                else if (xs[1] < viewWidth) {
                    tempMatrix.postTranslate(viewWidth - xs[1], 0);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
            }
            else if ((xs[1] - xs[0]) < (viewWidth - 1)) {
                tempMatrix.postTranslate(((viewWidth - (xs[1] - xs[0])) / 2) - xs[0], 0);
                displayMatrix.set(tempMatrix);
                bConstrained = true;
                invalidate();
            }

            if ((ys[2] - ys[0]) > viewHeight) {
                if (ys[0] > 0) {
                    tempMatrix.postTranslate(0, -ys[0]);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
                else if (ys[2] < viewHeight) {
                    tempMatrix.postTranslate(0, viewHeight - ys[2]);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
            }
            else if ((ys[2] - ys[0]) < (viewHeight - 1)) {
                tempMatrix.postTranslate(0, ((viewHeight - (ys[2] - ys[0])) / 2) - ys[0]);
                displayMatrix.set(tempMatrix);
                bConstrained = true;
                invalidate();
            }

        }
        else if (viewWidth > viewHeight) // 宽屏
        {
            // For a wide view, 0 and 180 clamp to the full view rectangle, because the picture is
            // drawn upright or upside down about the centre.
            switch (rotate) {
            case 0:
            case 180:
                if ((xs[1] - xs[0]) > viewWidth) {
                    if (xs[0] > 0) {
                        tempMatrix.postTranslate(-xs[0], 0);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                    else if (xs[1] < viewWidth) {
                        tempMatrix.postTranslate(viewWidth - xs[1], 0);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                }
                else if ((xs[1] - xs[0]) < (viewWidth - 1)) {
                    tempMatrix.postTranslate(((viewWidth - (xs[1] - xs[0])) / 2) - xs[0], 0);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
                else if ((xs[1] - xs[0]) >= viewWidth && (xs[0] > 0)) {
                    tempMatrix.postTranslate(-xs[0], 0);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
                else if ((xs[1] - xs[0]) >= viewWidth && (ys[1] < viewWidth)) {
                    tempMatrix.postTranslate(viewWidth - xs[1], 0);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }

                if ((ys[2] - ys[0]) > viewHeight) {
                    if (ys[0] > 0) {
                        tempMatrix.postTranslate(0, -ys[0]);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                    else if (ys[2] < viewHeight) {
                        tempMatrix.postTranslate(0, viewHeight - ys[2]);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                }
                else if ((ys[2] - ys[0]) < (viewHeight - 1)) {
                    tempMatrix.postTranslate(0, ((viewHeight - (ys[2] - ys[0])) / 2) - ys[0]);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
                else if ((ys[2] - ys[0]) >= viewHeight && (ys[0] > 0)) {
                    tempMatrix.postTranslate(0, -ys[0]);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
                else if ((ys[2] - ys[0]) >= viewHeight && (ys[2] < viewHeight)) {
                    tempMatrix.postTranslate(0, viewHeight - ys[2]);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }

                break;
            default:
                // At 90 or 270, the horizontal band in unrotated space is viewHeight wide and
                // centred. For example, 1600x900 allows edges between 350 and 1250, so a left edge
                // at 400 moves back by 50.
                if ((xs[1] - xs[0]) > viewWidth) {
                    if (xs[0] > (0f + (viewWidth - viewHeight) / 2f )) {
                        tempMatrix.postTranslate(-xs[0] + (viewWidth - viewHeight) / 2f , 0);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                    else if (xs[1] < viewWidth - (viewWidth - viewHeight) / 2f) {
                        tempMatrix.postTranslate(viewWidth - (viewWidth - viewHeight) / 2f - xs[1], 0);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                }
                else if ((xs[1] - xs[0]) < (viewHeight - 1)) {
                    tempMatrix.postTranslate(((viewWidth - (xs[1] - xs[0])) / 2) - xs[0], 0);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
                else if (xs[0] > (viewWidth - bitmapHeight) / 2f) {
                    tempMatrix.postTranslate((viewWidth - bitmapHeight) / 2f - xs[0], 0);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
                else if ((xs[1] - xs[0]) >= viewHeight && (xs[0] > (0f + (viewWidth - viewHeight) / 2f))) {
                    tempMatrix.postTranslate((viewWidth - viewHeight) / 2f - xs[0], 0);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
                else if ((xs[1] - xs[0]) >= viewHeight && (xs[1] < viewWidth - (viewWidth - viewHeight) / 2f)) {
                    tempMatrix.postTranslate(viewWidth - (viewWidth - viewHeight) / 2f - xs[1], 0);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }

                // The vertical span in unrotated space turns into the on-screen width, so when it
                // is shorter than viewWidth it is centred. Once it reaches viewWidth it is kept
                // between -(viewWidth - viewHeight)/2 and viewHeight + (viewWidth - viewHeight)/2.
                if ((ys[2] - ys[0]) > viewHeight) {
                    if (( ys[2] - ys[0] ) > bitmapHeight && ((ys[2] - ys[0]) < viewWidth)) {
                        tempMatrix.postTranslate(0, ((viewHeight - (ys[2] - ys[0])) / 2) - ys[0]);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }else if ((ys[2] - ys[0]) < viewWidth) {
                        tempMatrix.postTranslate(0, ((viewHeight - (ys[2] - ys[0])) / 2) - ys[0]);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }

                    else if (((ys[2] - ys[0]) >= viewWidth) && (ys[0] > (0 - (viewWidth - viewHeight) / 2f))) {
                        tempMatrix.postTranslate(0, -(viewWidth - viewHeight)/2f - ys[0]);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                    else if (((ys[2] - ys[0]) >= viewWidth) && (ys[2] < viewHeight + (viewWidth - viewHeight) / 2f)) {
                        tempMatrix.postTranslate(0, viewHeight + (viewWidth - viewHeight) / 2f - ys[2]);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                }
                else if ((ys[2] - ys[0]) < (viewHeight - 1)) {
                    tempMatrix.postTranslate(0, ((viewHeight - (ys[2] - ys[0])) / 2) - ys[0]);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }

                break;
            }

        }
        else  
        {
            // Tall view: 0 and 180 use the full rectangle, as in the wide case.
            switch (rotate) {
            case 0:
            case 180:
                if ((xs[1] - xs[0]) > viewWidth) {
                    if (xs[0] > 0) {
                        tempMatrix.postTranslate(-xs[0], 0);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                    else if (xs[1] < viewWidth) {
                        tempMatrix.postTranslate(viewWidth - xs[1], 0);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                }
                else if ((xs[1] - xs[0]) < (viewWidth - 1)) {
                    tempMatrix.postTranslate(((viewWidth - (xs[1] - xs[0])) / 2) - xs[0], 0);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }

                if ((ys[2] - ys[0]) > viewHeight) {
                    if (ys[0] > 0) {
                        tempMatrix.postTranslate(0, -ys[0]);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                    else if (ys[2] < viewHeight) {
                        tempMatrix.postTranslate(0, viewHeight - ys[2]);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                }
                else if ((ys[2] - ys[0]) < (viewHeight - 1)) {
                    tempMatrix.postTranslate(0, ((viewHeight - (ys[2] - ys[0])) / 2) - ys[0]);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }

                break;

            default:
                // At 90 or 270 in a tall view, the horizontal span becomes the on-screen height.
                // If it is shorter than viewHeight it is centred, and otherwise its edges are kept
                // half the size difference beyond the view.
                if ((xs[1] - xs[0]) > viewWidth) {
                    if ((xs[1] - xs[0]) > bitmapWidth && (xs[1] - xs[0]) < viewHeight) {

                        if (xs[0] > (0f + (viewHeight - bitmapWidth) / 2f)) {
                            tempMatrix.postTranslate((viewWidth - (xs[1] - xs[0])) / 2 - xs[0], 0);
                        }
                        else if (xs[1] < viewHeight - (viewHeight - bitmapWidth) / 2f) {
                            tempMatrix.postTranslate((viewWidth - (xs[1] - xs[0])) / 2 - xs[0], 0);
                        }
                        else if (xs[1] > viewWidth) {
                            tempMatrix.postTranslate((viewWidth - (xs[1] - xs[0])) / 2 - xs[0], 0);
                        }
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                    else if ((xs[1] - xs[0]) < viewHeight) {
                        if (xs[0] > 0) {
                            tempMatrix.postTranslate((viewWidth - (xs[1] - xs[0])) / 2 - xs[0], 0);
                        }
                        else if (xs[1] < viewWidth) {
                            tempMatrix.postTranslate((viewWidth - (xs[1] - xs[0])) / 2 - xs[0], 0);
                        }
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                    else if (xs[0] > (0 - (viewHeight - viewWidth) / 2f)) {
                        tempMatrix.postTranslate(-(viewHeight - viewWidth) / 2f - xs[0], 0);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                    else if (xs[1] < ((viewHeight - viewWidth) / 2f + viewWidth)) {
                        tempMatrix.postTranslate((viewHeight - viewWidth) / 2f + viewWidth - xs[1], 0);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                }
                else if ((xs[1] - xs[0]) < (viewWidth - 1)) {
                    tempMatrix.postTranslate(((viewWidth - (xs[1] - xs[0])) / 2) - xs[0], 0);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }

                // The vertical span in unrotated space becomes the on-screen width, limited to a
                // centred band viewWidth tall.
                if ((ys[2] - ys[0]) > viewHeight) {
                    if (ys[0] > ((viewHeight - viewWidth) / 2f + 0f)) {
                        tempMatrix.postTranslate(0, (viewHeight - viewWidth) / 2f - ys[0]);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                    else if (ys[2] < viewHeight - (viewHeight - viewWidth) / 2f) {
                        tempMatrix.postTranslate(0, viewHeight - (viewHeight - viewWidth) / 2f - ys[2]);
                        displayMatrix.set(tempMatrix);
                        bConstrained = true;
                        invalidate();
                    }
                }
                else if ((ys[2] - ys[0]) < (viewWidth - 1)) {
                    tempMatrix.postTranslate(0, ((viewHeight - (ys[2] - ys[0])) / 2) - ys[0]);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
                else if (ys[0] > (viewHeight - viewWidth) / 2f) {
                    tempMatrix.postTranslate(0, (viewHeight - viewWidth) / 2f - ys[0]);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
                else if ((ys[2] - ys[0]) > viewWidth && (ys[0] > ((viewHeight - viewWidth) / 2f + 0f))) {
                    tempMatrix.postTranslate(0, (viewHeight - viewWidth) / 2f - ys[0]);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }
                else if ((ys[2] - ys[0]) > viewWidth && (ys[2] < viewHeight - (viewHeight - viewWidth) / 2f)) {
                    tempMatrix.postTranslate(0, viewHeight - (viewHeight - viewWidth) / 2f - ys[2]);
                    displayMatrix.set(tempMatrix);
                    bConstrained = true;
                    invalidate();
                }

                break;
            }

        }

        // Corners are measured again only if a shift was applied, so the cached values match the
        // committed matrix.
        if (bConstrained) {
            getMatrixPoints(xs, ys);
        }
        // Sides are measured as distances between corners, so these hold even if the matrix had
        // rotation or skew. The top-left corner gives the translations that saveCurrentMediaClip
        // reads.
        currentBitmapWidth = (float) Math.sqrt((xs[0] - xs[1]) * (xs[0] - xs[1])
                + (ys[0] - ys[1]) * (ys[0] - ys[1]));
        currentBitmapHeight = (float) Math.sqrt((xs[0] - xs[2]) * (xs[0] - xs[2])
                + (ys[0] - ys[2]) * (ys[0] - ys[2]));
        totalTranslateX = xs[0];
        totalTranslateY = ys[0];
    }

    
    private static final String TAG = "ZoomImageView";
    /**
     * Drawing needs a bitmap that has a size and has not been recycled; otherwise nothing is
     * drawn.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {

        if (bitmapWidth <= 0)
            return;

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // Anti-aliasing and bitmap filtering smooth scaled and rotated draws; a new filter object
        // is created on every frame.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.save();

        // Rotation is added only here, about the view centre, so displayMatrix and all bound
        // checks stay in unrotated coordinates.
        drawMatrix.set(displayMatrix);
        if(rotate != 0){
            drawMatrix.postRotate(rotate,viewWidth/2F,viewHeight/2F);
        }
        // Errors from drawing are printed and swallowed; in that case the restore call is skipped.
        try{
            canvas.drawBitmap(bitmap, drawMatrix, null);
            canvas.restore();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * View size is read only when the bounds change. setImageBitmap divides by it, so if called
     * before the first layout, baseScale becomes 0.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    /**
     * 根据触摸的位置和触摸事件作相应的处理
     * 
     * @param event
     *            触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // When disabled it returns false so the event is not consumed. Otherwise it handles drag
        // in mode 1 and pinch in mode 2, and clamps on the last finger up. It returns true for
        // every event it sees, so it keeps receiving the rest of the gesture.
        Logger.logDebug(TAG, "onTouchEvent..:"+displayMatrix);
        if(!zoomTouchEnabled){
            return false;
        }
        
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:// 单指按下
                touchMode = 1;
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                savedMatrix.set(displayMatrix);
                // Double tap, only for square views, resets to baseScale and centres the picture.
                // For example, a 1920x1080 bitmap at 0.5625 in a 1080 view becomes 1080x607.5 with
                // translation (0, 236.25).
                if( viewWidth == viewHeight ){
                    // 双击复原到初始比例
                    if ((event.getEventTime() - lastEventTime) < 300) {
                        float svWidth = viewWidth;
                        float bmWidth = bitmapWidth;
                        float translateX = (svWidth - bmWidth * baseScale) / 2;
                        float translateY = (viewHeight - bitmapHeight * baseScale) / 2;

                        // The reset is built in tempMatrix because getMatrixPoints reads that
                        // matrix to refresh the cached size and position.
                        tempMatrix.reset();
                        tempMatrix.postScale(baseScale, baseScale);
                        tempMatrix.postTranslate(translateX, translateY);

                        displayMatrix.set(tempMatrix);
                        invalidate();
                        float[] xs = new float[4];
                        float[] ys = new float[4];

                        getMatrixPoints(xs, ys);
                        
                        currentBitmapWidth = (float) Math.sqrt((xs[0] - xs[1]) * (xs[0] - xs[1])
                                + (ys[0] - ys[1]) * (ys[0] - ys[1]));
                        currentBitmapHeight = (float) Math.sqrt((xs[0] - xs[2]) * (xs[0] - xs[2])
                                + (ys[0] - ys[2]) * (ys[0] - ys[2]));
                        totalTranslateX = xs[0];
                        totalTranslateY = ys[0];
                        
                    }
                }
                // Updated on every down, so a third tap within 300 ms of the second also counts as
                // a double tap.
                lastEventTime = event.getEventTime();// 重置时间
                break;
            case MotionEvent.ACTION_POINTER_DOWN:// 多指按下
                int touchCount = event.getPointerCount();
                // A pinch starts only with exactly two pointers more than 10 px apart, which keeps
                // the later division by oldPointerDistance away from tiny values. The listener is
                // told for any two-pointer down, even a rejected one.
                if (touchCount == 2) {
                    oldPointerDistance = getPointerDistance(event);
                    if (oldPointerDistance > 10) {
                        touchMode = 2;
                        savedMatrix.set(displayMatrix);
                        midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    
                    if(zoomTouchListener != null){
                        zoomTouchListener.onZoomStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.logDebug(TAG, "onTouchEvent...count:"+event.getPointerCount());
                if (touchMode == 1) { // 单指运动
                    float dx = downPoint.x - event.getX();
                    float dy = downPoint.y - event.getY();
                    // Moves of 1 px or less from the last accepted point are ignored to filter
                    // jitter.
                    if ((float) Math.sqrt(dx * dx + dy * dy) > 1) { // 防抖动
                        float x = event.getX();
                        float y = event.getY();

                        // Each axis is tried separately: the shift is applied to tempMatrix and
                        // checked with canMove. It is then either committed to savedMatrix or
                        // undone, so one blocked axis does not stop the other.
                        tempMatrix.set(savedMatrix);

                        switch (rotate) {
                            case 0:
                                tempMatrix.postTranslate(x - downPoint.x, 0);// 水平位移

                                if (x > downPoint.x) {
                                    if (canMove(1)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }
                                else {
                                    if (canMove(0)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }

                                tempMatrix.postTranslate(0, y - downPoint.y);// 竖直移位

                                if (y > downPoint.y) {
                                    if (canMove(3)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }
                                else {
                                    if (canMove(2)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }
                                break;
                            // Finger motion is turned back into unrotated space. At 90, a downward
                            // finger move of 20 becomes a translation of +20 in x, and a rightward
                            // move becomes a negative y translation.
                            case 90:
                                tempMatrix.postTranslate(y - downPoint.y, 0);// 水平位移

                                if (y > downPoint.y) {
                                    if (canMove(1)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }
                                else {
                                    if (canMove(0)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }

                                tempMatrix.postTranslate(0, -x + downPoint.x);// 竖直移位

                                if (x > downPoint.x) {
                                    if (canMove(2)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }
                                else {
                                    if (canMove(3)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }
                                break;
                            // At 180 both finger axes are reversed before the translation.
                            case 180:
                                tempMatrix.postTranslate(-x + downPoint.x, 0);// 水平位移

                                if (x > downPoint.x) {
                                    if (canMove(0)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }
                                else {
                                    if (canMove(1)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }

                                tempMatrix.postTranslate(0, -y + downPoint.y);// 竖直移位

                                if (y > downPoint.y) {
                                    if (canMove(2)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }
                                else {
                                    if (canMove(3)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }
                                break;
                            // At 270, equal coordinates skip the check, so a zero shift is simply
                            // kept.
                            case 270:
                                tempMatrix.postTranslate(-y + downPoint.y, 0);// 水平位移

                                if (y > downPoint.y) {
                                    if (canMove(0)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }
                                else if (y < downPoint.y) {
                                    if (canMove(1)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }

                                tempMatrix.postTranslate(0, x - downPoint.x);// 竖直移位

                                if (x > downPoint.x) {
                                    if (canMove(3)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }
                                else if (x < downPoint.x) {
                                    if (canMove(2)) {
                                        savedMatrix.set(tempMatrix);
                                    }
                                    else {
                                        tempMatrix.set(savedMatrix);
                                    }
                                }
                                break;
                        }

                        // The accepted shifts become the committed matrix. The current point
                        // becomes the reference for the next step, so each move applies only its
                        // own delta.
                        displayMatrix.set(tempMatrix);
                        invalidate();

                        downPoint.x = x;
                        downPoint.y = y;
                        savedMatrix.set(displayMatrix);

                    }

                }
                else if (touchMode == 2) {// 双指放大缩小
                    if (event.getPointerCount() == 2) {
                        float newPointerDistance = getPointerDistance(event);
                        // Scale is the total since the pinch began and is applied to the matrix
                        // saved then. For example, 200 px growing to 300 px gives 1.5 about the
                        // midpoint. Changes within 1% are ignored.
                        float scale = newPointerDistance / oldPointerDistance;

                        if ((scale > 1.01) || (scale < 0.99)) {
                            tempMatrix.set(savedMatrix);
                            tempMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            float[] xs = new float[4];
                            float[] ys = new float[4];
                            getMatrixPoints(xs, ys);

                            boolean scaleRight = false;

                            // Despite their names, these are the lengths of the top edge and the
                            // left edge, that is, the mapped width and height.
                            double diag1_d = Math.sqrt((xs[0] - xs[1]) * (xs[0] - xs[1])
                                    + (ys[0] - ys[1]) * (ys[0] - ys[1]));
                            double diag2_d = Math.sqrt((xs[0] - xs[2]) * (xs[0] - xs[2])
                                    + (ys[0] - ys[2]) * (ys[0] - ys[2]));

                            // Upright cases reject a width outside the min and max ratios (with 1
                            // px slack), or both sides smaller than the view.
                            if (viewWidth == viewHeight) {
                                if ((diag1_d < (bitmapWidth * minRatio - 1))
                                        || (diag1_d > (bitmapWidth * maxRatio + 1))
                                        || (diag1_d < viewWidth && diag2_d < viewHeight)
                                ) {
                                    scaleRight = false;
                                }
                                else {
                                    scaleRight = true;
                                }
                            }
                            else if (viewWidth > viewHeight) // 宽屏
                            {
                                switch (rotate) {
                                    case 0:
                                    case 180:
                                        if ((diag1_d < (bitmapWidth * minRatio - 1))
                                                || (diag1_d > (bitmapWidth * maxRatio + 1))
                                                || (diag1_d < viewWidth && diag2_d < viewHeight)
                                        ) {
                                            scaleRight = false;
                                        }
                                        else {
                                            scaleRight = true;
                                        }
                                        break;
                                    // For a turned wide view the width runs vertically, so it must
                                    // stay at least viewHeight and within the maximum.
                                    default:
                                        if (
                                        (diag1_d < (viewHeight - 1))
                                                || (diag1_d > (bitmapWidth * maxRatio + 1))
                                                || (diag1_d < viewHeight))
                                        {
                                            scaleRight = false;
                                        }
                                        else {
                                            scaleRight = true;
                                        }
                                        break;
                                }
                            }
                            else {
                                switch (rotate) {
                                    case 0:
                                    case 180:
                                        if ((diag1_d < (bitmapWidth * minRatio - 1))
                                                || (diag1_d > (bitmapWidth * maxRatio + 1))
                                                || (diag1_d < viewWidth && diag2_d < viewHeight)
                                        ) {
                                            scaleRight = false;
                                        }
                                        else {
                                            scaleRight = true;
                                        }
                                        break;
                                    // For a turned tall view the height runs horizontally, so it
                                    // must stay at least viewWidth, with the width still capped by
                                    // the maximum.
                                    default:
                                        if (
                                        (diag2_d < (viewWidth - 1))
                                                || (diag1_d > (bitmapWidth * maxRatio + 1))
                                                || (diag2_d < viewWidth))
                                        {
                                            scaleRight = false;
                                        }
                                        else {
                                            scaleRight = true;
                                        }
                                        break;
                                }
                            }

                            // A rejected frame leaves the last accepted scale in place; the scale
                            // is not clipped to the limit.
                            if (scaleRight) {
                                displayMatrix.set(tempMatrix);
                                invalidate();

                            }

                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger of a pinch ends the gesture; the remaining finger cannot drag
                // until a new down.
                touchMode = 0;
                break;
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                // On release the picture is snapped inside its bounds and the cached size and
                // position are refreshed for saving.
                constrainTranslation();
                break;
        }

        return true;
    }

    /**
     * 放置Bitmap，设置当前播放组建的显示比例
     */
    public void setImageBitmap(Bitmap bm)
    {
        // A null bitmap is stored and the method returns, so onDraw draws nothing and the matrix
        // is left as it was.
        bitmap = bm;
        if (bitmap == null)
        {
            return;
        }
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        Logger.logDebug(TAG, "initBitmap...bitmapWidth:"+bitmapWidth+" bitmapHeight:"+bitmapHeight+" width:"+viewWidth+" height:"+viewHeight);

        // For a landscape bitmap, the largest zoom is four times the ratio between the view height
        // and the bitmap height, larger over smaller. For example, 1080 and 720 give 6.
        if (bitmapWidth > bitmapHeight) //宽屏
        {
            if( viewHeight > bitmapHeight){
                maxRatio = (float)viewHeight/(float)bitmapHeight*4.0f;
            }else{
                maxRatio = (float)bitmapHeight/(float)viewHeight*4.0f;
            }
            
            // In a square view the smallest zoom fits the width. The starting scale fits either
            // the width or the height, depending on FxConfig.disableFlagJ.
            if (viewWidth == viewHeight) {
                baseScale = (float) viewWidth / (float) bitmapWidth;
                minRatio = (float) viewWidth / (float) bitmapWidth;
                if (FxConfig.disableFlagJ) {
                    baseScale = (float) viewWidth / (float) bitmapWidth;
                } else {
                    baseScale = (float) viewHeight / (float) bitmapHeight;
                }
            } else if (viewWidth >= viewHeight) {
                if (bitmapHeight >= viewHeight) {
                    baseScale = (float) viewHeight / (float) bitmapHeight;
                    minRatio = (float) viewHeight / (float) bitmapHeight;
                } else if (bitmapHeight < viewHeight && bitmapWidth < viewWidth) {
                    baseScale = Math.min((float) viewWidth / (float) bitmapWidth,
                        (float) viewHeight / (float) bitmapHeight);
                    minRatio = Math.min((float) viewWidth / (float) bitmapWidth,
                        (float) viewHeight / (float) bitmapHeight);
                } else {
                    baseScale = (float) viewWidth / (float) bitmapWidth;
                    minRatio = (float) viewWidth / (float) bitmapWidth;
                }
            } else { 
                baseScale = (float) viewHeight / (float) bitmapHeight;
                minRatio = (float) viewWidth / (float) bitmapWidth;
            }
            
        }
        else { 
            // Portrait or square bitmaps: the largest zoom is four times the width ratio, and the
            // smallest fits the height. Only a square view changes the starting scale, again
            // depending on FxConfig.disableFlagJ.
            if( viewWidth > bitmapWidth){
                maxRatio = (float)viewWidth/(float)bitmapWidth*4.0f;
            }else{
                maxRatio = (float)bitmapWidth/(float)viewWidth*4.0f;
            }
            baseScale = (float) viewHeight / (float) bitmapHeight;
            minRatio = (float) viewHeight / (float) bitmapHeight;
            if (viewWidth == viewHeight) {
                if (FxConfig.disableFlagJ) {
                    baseScale = (float) viewWidth / (float) bitmapHeight;
                }
                else {
                    baseScale = (float) viewWidth / (float) bitmapWidth;
                }
            }
            else if (viewWidth >= viewHeight) {
                baseScale = (float) viewHeight / (float) bitmapHeight;
            }
            else {
                baseScale = (float) viewHeight / (float) bitmapHeight;
            }
        }

        // mediaClip must already be set. All four crop fields at zero are treated as a fresh clip,
        // and the picture is centred at baseScale. For example, 1280x720 at 1.5 in 1920x1080
        // starts at translation (0,0).
        if( mediaClip.adjustWidth == 0 && mediaClip.adjustHeight == 0 && mediaClip.topleftXLoc == 0 && mediaClip.topleftYLoc == 0 ){
            float initialWidth; // 初始显示宽度
            float initialLeft; // 初始水平位移

            rotate = mediaClip.lastRotation; // 记住该矩阵下最后一次旋转角度
            displayMatrix.reset();
            
            initialWidth = bitmapWidth * baseScale;
            initialLeft = (viewWidth - initialWidth) / 2;

            currentBitmapWidth = initialWidth;
            currentBitmapHeight = bitmapHeight * baseScale;
            totalTranslateX = initialLeft;
            totalTranslateY = (viewHeight - currentBitmapHeight)/2;

            displayMatrix.postScale(baseScale, baseScale);
            displayMatrix.postTranslate(totalTranslateX, totalTranslateY);
        }else{
            // Otherwise the nine saved values are loaded back and the last angle is restored. The
            // cached size and position are then measured from the restored matrix.
            rotate = mediaClip.lastRotation; // 记住该矩阵下最后一次旋转角度
            displayMatrix.reset();
            displayMatrix.setValues(mediaClip.lastMatrixValue);
            
            // getMatrixPoints reads tempMatrix, so the restored matrix is copied there before
            // measuring.
            tempMatrix.set(displayMatrix);
            float[] xs = new float[4];
            float[] ys = new float[4];
            getMatrixPoints(xs, ys);
            currentBitmapWidth = (float) Math.sqrt((xs[0] - xs[1]) * (xs[0] - xs[1])
                    + (ys[0] - ys[1]) * (ys[0] - ys[1]));
            currentBitmapHeight = (float) Math.sqrt((xs[0] - xs[2]) * (xs[0] - xs[2])
                    + (ys[0] - ys[2]) * (ys[0] - ys[2]));
            totalTranslateX = xs[0];
            totalTranslateY = ys[0];

        }
        invalidate();
        
        getMatrixPoints(new float[4], new float[4]);
        Logger.logDebug(TAG, "initBitmap..变换后。.X:"+totalTranslateX+" Y:"+totalTranslateY+"渲染的矩阵。。。:"+displayMatrix);
        Logger.logDebug("zoomlog", "minRatio:" + minRatio
                + " | maxRatio:" + maxRatio);
    }

    public void setIsZommTouch(boolean isZoomable){
        zoomTouchEnabled = isZoomable;
    }
    
    /**
     * Must be called before setImageBitmap, which reads this clip's crop fields, rotation and
     * saved matrix.
     */
    public void setMediaClip(MediaClip mediaClip)
    {
        this.mediaClip = mediaClip;
    }
    
    /**
     * Callback fired when a second pointer goes down with exactly two pointers on screen.
     */
    public interface OnZoomTouchListener{
        public void onZoomStart();
    }

    public void setOnZoomTouchListener(OnZoomTouchListener onZoomTouchListener) {
        this.zoomTouchListener = onZoomTouchListener;
    }
}
