/*
 * Abstract timeline view that converts milliseconds to horizontal pixels (tickWidth pixels per
 * msecPerFrame milliseconds), draws trim handles, tracks drag speed for inertial scrolling and
 * fills frameList with thumbnails on a background thread. loadDatabase takes the clip list,
 * duration and timeline width and resets the decode cursor. The first onWindowFocusChanged fixes
 * the view size, tickWidth and thumbnail size. setMEventHandler then starts decodeNextFrame, which
 * repeatedly asks getBitmapIndex for the next slot and clip, fetches, scales and crops a frame,
 * stores it and posts message 10 to the handler. The static sizing fields are shared by every
 * instance, so each constructor and first focus change overwrites them for all timelines.
 */
package app.capture.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.List;

import org.dradelor.videoeditor.database.FxTransEntityNew;
import org.dradelor.videoeditor.database.MediaClip;
import org.dradelor.videoeditor.database.MediaDatabase;
import org.dradelor.videoeditor.database.VideoEditData;

import com.milelia.screenrecorder.capture.R;

import app.export2.FloatLogger;
import app.util.ExecutorUtils;
import media.util.BitmapRotator;

public abstract class BaseTimelineView extends View
{
    public static float topPadding = 0.0f;
    /**
     * Pixels per msecPerFrame milliseconds; replaced on the first focus change by half the
     * thumbnail height rounded to a multiple of ten.
     */
    public static int tickWidth = 25;
    /**
     * Milliseconds covered by one tick, read from resources in the constructor.
     */
    public static int msecPerFrame = 1000;
    public static int clipMinMsec = 150;
    public static int halfiScreenWidth;
    public static int quarteriScreenWidth;
    public static int selectedColor = Color.parseColor("#99fc5730");

    public float unusedFloat;
    public int centerX = 0;
    public int pendingOffset = 0;
    public int bottomY;
    public float timelineWidth;
    public boolean isDragSelect = false;
    public int durationMsec = 0;
    /**
     * Current playhead position in timeline pixels, not milliseconds.
     */
    public float timelinePosition = 0.0F;
    /**
     * handleHalfWidth, handleInset and handleOffset are derived from the left handle bitmap in
     * loadHandleBitmaps.
     */
    public float handleHalfWidth;
    public float handleInset;
    public float handleOffset;
    public float handleWidth = 3.0F;
    public float handleHeight = 8.5F;
    public float tabHeight = 7.0F;
    public RectF leftRect;
    public RectF rightRect;
    public Bitmap leftBitmap = null;
    public Bitmap leftPressBitmap = null;
    public Bitmap rightBitmap = null;
    public Bitmap rightPressBitmap = null;
    public final Bitmap axisBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_conf_music_axis);
    public final Bitmap triangleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_editor_triangle);
    public DisplayMetrics dm;
    /**
     * Starts null; decodeNextFrame uses it for every video clip.
     */
    public MediaMetadataRetriever mMetadataRetriever = null;
    public String currentPath = null;
    public List<MediaClip> mediaClipList = null;
    public int mediaCount = 0;
    public Paint paint;
    /**
     * Start and end, in milliseconds, of the clip that getBitmapIndex currently assigns slots to.
     */
    public float startOffset = 0.0F;
    public float endOffset = 0.0F;
    public Handler eventHandler;
    public int lineColor = Color.BLACK;
    public int seekLineColor = Color.WHITE;
    public MediaDatabase mediaDatabase;

    /**
     * Set when the last clip is an append clip; decodeNextFrame then takes its frame 100 ms before
     * the selected clip's end.
     */
    public boolean isAppendClip = false;
    /**
     * Thumbnail slots indexed by bitmapCursor; they must hold frameCount entries before decoding
     * starts, because frames are written with set.
     */
    public List<Bitmap> frameList = null;
    /**
     * Milliseconds of media between consecutive thumbnails.
     */
    public int frameMsecInterval = 2000;
    /**
     * Index of the last thumbnail slot handed out by getBitmapIndex.
     */
    public int bitmapCursor = 0;
    /**
     * Remainder of a leading append clip's duration over frameMsecInterval, subtracted from every
     * video frame time.
     */
    public int clipTrimOffset = 0;
    public int frameCount = 0;
    public Bitmap bitmapBuffer = null;
    public Bitmap bitmapBuffer2 = null;
    public int frameWidth = 0;
    public int frameHeight = 0;

    /**
     * lastTimeMillis, maxFlingSpeed and flingSpeed feed the inertial scroll; speeds are in pixels
     * per millisecond.
     */
    public long lastTimeMillis = 0l;
    public double maxFlingSpeed = 0;
    public double flingSpeed = 0;
    public boolean fastScrollMoving = false;

    public BaseTimelineView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        msecPerFrame = this.getResources().getInteger(R.integer.msec_frame);
        this.getResources().getInteger(R.integer.frame_margin);
        clipMinMsec = this.getResources().getInteger(R.integer.clip_min_msec);
        dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // A 1080 px wide screen gives 360 here and 90 below (a third and a twelfth).
        halfiScreenWidth = screenWidth / 3;
        quarteriScreenWidth = screenWidth / 12;
        // Tab height plus 2 dp, in pixels; density 3 gives 6 + 21 = 27 px.
        topPadding = dm.density * 2 + tabHeight * dm.density;
        paint = new Paint();
        lineColor = Color.parseColor("#363636");
        paint.setColor(lineColor);
        seekLineColor = this.getResources().getColor(R.color.seek_bar_line_color);
    }

    /**
     * Recycles every non-null, not yet recycled thumbnail but leaves the entries in the list.
     */
    public void recycleFrames() {
        if(frameList != null){
            for(int i = 0; i < frameList.size(); i++){
                Bitmap bitmap = frameList.get(i);
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            }
        }
    }

    public abstract void onSeekChanged(boolean fromTouch);

    /**
     * Returns the tick range visible around timelineF, half the view width on each side, clamped
     * to the timeline, with the start rounded down and the end rounded up. Example: timelineF 500,
     * centerX 360, tickWidth 50, timelineWidth 2000 gives 140 to 860, so ticks 2 and 18.
     */
    public int[] calStartEndIndex(float timelineF)
    {
        float startx = timelineF - (float) centerX;
        float endx = timelineF + (float) centerX;
        Logger.logInfo("BaseTimelineView", new StringBuilder().append("BaseTimelineView.calStartEnd timeline:").append(timelineF).append(" centerX:").append(centerX).toString());
        FloatLogger.logFloat(new StringBuilder().append("BaseTimelineView.calStartEnd startx:").append(startx).append(" endx:"), endx, "BaseTimelineView");
        if(startx < 0.0F)
        {
            startx = 0.0F;
        }

        if(endx > timelineWidth)
        {
            endx = timelineWidth;
        }

        int sindz = (int) startx / tickWidth;
        int intendx = (int) endx;
        int eindz = intendx % tickWidth != 0?intendx / tickWidth + 1:intendx / tickWidth;
        Logger.logInfo("BaseTimelineView", new StringBuilder().append("BaseTimelineView.calStartEnd sindz:").append(sindz).append(" eindz:").append(eindz).toString());
        return new int[] {sindz, eindz};
    }

    /*
     * do a thread for decode frames, after decode a frame notify UI update
     */
    public final void decodeNextFrame() {
        Logger.logError("BaseTimelineView", "decodeVideoFrameThread: "+Thread.currentThread().getId());
        MediaClip mediaItem;
        Bitmap bitmap = null;
        int realwidth = this.frameWidth;
        int realheight = this.frameHeight;
        // getBitmapIndex is synchronized and advances the cursor, so each call claims a new slot
        // and the clip that covers it.
        int[] result = getBitmapIndex();
        int index = result[0];
        int clipIndex = result[1];

        // Once the cursor reaches frameCount the chain of decodes stops.
        if (index >= this.frameCount) {
            return;
        }
        try {
            mediaItem = mediaClipList.get(clipIndex);
            String filePath = mediaItem.path;
            if (mediaItem.mediaType == VideoEditData.VIDEO_TYPE) {
                this.mMetadataRetriever.setDataSource(filePath);
                // Frame time in microseconds: slot 3 with 2000 ms spacing, startOffset 4000, no
                // trim and a clip startTime of 500 gives 6000 + 1000 - 4000 + 500 = 3500 ms, so
                // 3,500,000 µs.
                long frameTime = (long)(index * frameMsecInterval + 1000 - startOffset - clipTrimOffset + mediaItem.startTime) * 1000l;
                if (this.isAppendClip) {
                    frameTime = (mediaItem.endTime - 100) * 1000;
                }
                bitmap = mMetadataRetriever.getFrameAtTime(frameTime);
                // Video frames are rotated only when the clip is flagged isFFRotation and has a
                // non-zero rotation.
                if (bitmap != null && mediaItem.isFFRotation) {
                    if (mediaItem.video_rotate != 0) {
                        bitmap = BitmapRotator.rotate(mediaItem.video_rotate, bitmap, true);
                    }
                }
            } else {
                // When the image's shorter side is below the larger thumbnail side, the integer
                // sample ratio would be 0, so the whole file is decoded instead.
                if(Math.min(mediaItem.video_w_real, mediaItem.video_h_real) < Math.max(this.frameWidth, this.frameHeight)){
                    bitmap = BitmapFactory.decodeFile(filePath);
                }else{
                    // 按缩放比采样加载
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    int scaleWidthSrc = mediaItem.video_w_real;
                    int scaleHeightSrc = mediaItem.video_h_real;
                    // Example: a 4000 x 3000 image and a 140 x 70 thumbnail give 3000 / 140 = 21;
                    // the decoder may round this down to a power of two.
                    options.inSampleSize = Math.min(scaleWidthSrc, scaleHeightSrc) / Math.max(frameWidth, frameHeight);
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                }
                if (bitmap != null) {
                    if (mediaItem.video_rotate != 0) {
                        bitmap = BitmapRotator.rotate(mediaItem.video_rotate, bitmap, true);
                    }
                }
            }

            // lastRotation is applied in the scaling matrix below, so for 90 or 270 degrees the
            // target width and height swap to match the rotated result.
            int finalRotate = mediaItem.lastRotation;
            if(bitmap != null && (finalRotate == 90 || finalRotate == 270)){
                int tempInt = realheight;
                realheight = realwidth;
                realwidth = tempInt;
            }
            if(bitmap != null){
                int realWidth = bitmap.getWidth();
                int realHeight = bitmap.getHeight();
                // Only bitmaps larger than the target in some dimension are scaled, cropped and
                // stored; others leave the slot unchanged.
                if(realwidth < realWidth || realheight < realHeight){
                    // The larger ratio makes the scaled image cover the target in both dimensions;
                    // 1920 x 1080 into 140 x 70 gives max(0.0648, 0.0729) = 0.0729, about 140 x
                    // 79.
                    float scaleTmp = Math.max(realheight / (float)realHeight, realwidth / (float)realWidth);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleTmp, scaleTmp);
                    matrix.postRotate(finalRotate);
                    Bitmap resultTmp = Bitmap.createBitmap(bitmap, 0, 0, realWidth, realHeight, matrix, true);
                    int resultWidth = resultTmp.getWidth();
                    int resultHeight = resultTmp.getHeight();

                    // 裁切中心
                    int cutWidth = 0;
                    int cutHeigh = 0;
                    // Crops along one axis only: the excess width when the width missed the
                    // target, otherwise the excess height; in the example above cutHeigh is (79 -
                    // 70) / 2 = 4.
                    if(resultWidth != frameWidth){
                        cutWidth = (resultWidth - frameWidth) / 2;
                    }else{
                        cutHeigh = (resultHeight - frameHeight) / 2;
                    }
                    Bitmap cutBitmap = Bitmap.createBitmap(resultTmp, cutWidth,cutHeigh,frameWidth,frameHeight);
                    // The final slot is cut to lastFrameWidth pixels when that is set, so the last
                    // thumbnail ends with the timeline.
                    if(lastFrameWidth > 0 && index == frameCount - 1){
                        Bitmap lastBitmap = Bitmap.createBitmap(cutBitmap, 0,0,lastFrameWidth,cutBitmap.getHeight());
                        if(!cutBitmap.isRecycled()){
                            cutBitmap.recycle();
                        }
                        cutBitmap = lastBitmap;
                    }
                    frameList.set(index, cutBitmap);

                    // 通知界面刷新
                    if(eventHandler != null){
                        // Message 10 tells the handler a new thumbnail is ready; it is sent only
                        // after the slot is filled.
                        eventHandler.sendEmptyMessage(10);
                    }

                    if(!bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                    if(!resultTmp.isRecycled()){
                        resultTmp.recycle();
                    }
                }
            }
            // Recursion keeps decoding on this same thread; the chain ends when the cursor reaches
            // frameCount or when any exception reaches the catch below, which also stops all later
            // frames.
            decodeNextFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isLeftInt 1 selects the left handle images and any other value the right ones; isLeft picks
     * the pressed variant. loadHandleBitmaps must run first, or the chosen bitmap is null.
     */
    public void drawHandle(float offsetX, boolean isLeft, Canvas canvas, int isLeftInt) {
        Bitmap displayBitmap = null;

        // 绘制手柄
        if (isLeftInt == 1) {
            if (isLeft) {
                displayBitmap = leftPressBitmap;
            } else {
                displayBitmap = leftBitmap;
            }
        } else {
            if (isLeft) {
                displayBitmap = rightPressBitmap;
            } else {
                displayBitmap = rightBitmap;
            }
        }
        Rect srcRect = new Rect(0, 0, displayBitmap.getWidth(), displayBitmap.getHeight());
        // The handle spans from 1 px above topPadding to 1 px below bottomY, centered on offsetX;
        // left handles then shift left and right handles right by handleOffset.
        RectF desRect = new RectF(offsetX - handleHalfWidth, topPadding + 0f - 1f, offsetX + handleHalfWidth, bottomY +1);
        if (isLeftInt == 1) {
            desRect.left = desRect.left - handleOffset;
            desRect.right = desRect.right - handleOffset;
        } else {
            desRect.left = desRect.left + handleOffset;
            desRect.right = desRect.right + handleOffset;
        }
        canvas.drawBitmap(displayBitmap, srcRect, desRect, null);
    }

    /**
     * Truncates to whole pixels; with msecPerFrame 1000 and tickWidth 60, 2500 ms gives 150 px.
     */
    public int msecToTimeline(int msec){
        Logger.logInfo("BaseTimelineView", "BaseTimelineView.msecToTimeline msec:" + msec);
        return (int) ((float) msec * 1.0F / (float) msecPerFrame * (float) tickWidth);
    }

    /**
     * Inverse of msecToTimeline, truncated to whole milliseconds; 150 px gives 2500 ms with the
     * same values.
     */
    public int timelineToMsec(float timeline) {
        Logger.logInfo("BaseTimelineView", "BaseTimelineView.timelineToMsec timeline:" + timeline);
        return (int) (timeline * 1.0F * msecPerFrame / tickWidth);
    }

    /**
     * Same conversion as msecToTimeline without truncation, for sub-pixel positions.
     */
    public float msecToTimelineFloat(int msec){
        Logger.logInfo("BaseTimelineView", "BaseTimelineView.msecToTimeline msec:" + msec);
        return (float) msec * 1.0F / (float) msecPerFrame * (float) tickWidth;
    }

    /**
     * Playhead position in milliseconds, by the same formula as timelineToMsec.
     */
    public int getMsecForTimeline(){
        return (int) (timelinePosition * 1.0F * (float) msecPerFrame / (float) tickWidth);
    }

    public int getTimeline() {
        return (int) timelinePosition;
    }

    public float getTimelineF(){
        return timelinePosition;
    }

    /**
     * Goes through the int conversion, so the position lands on a whole pixel.
     */
    public void setTimelineByMsec(int msec)
    {
        timelinePosition = (float)msecToTimeline(msec);
    }

    public int getDurationMsec()
    {
        return durationMsec;
    }

    public void setFastScrollMoving(boolean fastScrollMoving){
        this.fastScrollMoving = fastScrollMoving;
    }

    public boolean getFastScrollMovingState(){
        return fastScrollMoving;
    }

    public void loadHandleBitmaps(String SName){
        // The name VoiceTimeline, in any letter case, selects the alternate image set; every other
        // name gets the default set.
        if(SName.equalsIgnoreCase("VoiceTimeline")){
            leftBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_timeline_left1);
            leftPressBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_timeline_leftpress1);
            rightBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_timeline_right1);
            rightPressBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_timeline_rightpress1);
        }else{
            leftBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_timeline_left);
            leftPressBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_timeline_leftpress);
            rightBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_timeline_right);
            rightPressBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_timeline_rightpress);
        }

        // Handle metrics scale with the left bitmap: a 134 px wide image gives a width of 50, so
        // half width 25, inset 40 and offset 7.75 px.
        float bitmapWidth = leftBitmap.getWidth()/2.679f;
        handleHalfWidth = bitmapWidth /2.0f;
        handleInset = 0.8f * bitmapWidth;
        handleOffset = 0.155f * bitmapWidth;
    }

    public MediaDatabase getMediaDatabase(){
        return mediaDatabase;
    }

    public void setMediaDatabase(MediaDatabase mediaDatabase){
        // A null argument is ignored, keeping the current database.
        if(mediaDatabase != null){
            this.mediaDatabase = mediaDatabase;
        }
    }

    public void setIsDragSelect(boolean isDragSelect){
        this.isDragSelect = isDragSelect;
        this.invalidate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus){
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs once: viewWidth stays non-zero after the first pass, so later focus changes keep
        // the original sizes.
        if(viewWidth == 0){
            viewWidth = getWidth();
            bottomY = (int) (getHeight() - dm.density * 5.F);
            centerX = viewWidth / 2;
            // leftRect is a vertical bar 2 x handleWidth dp wide at centerX between topPadding and
            // bottomY; rightRect is the tab above it.
            leftRect = new RectF(centerX - handleWidth * dm.density, topPadding, centerX + handleWidth * dm.density, bottomY );
            rightRect = new RectF(centerX - handleHeight  * dm.density / 2.0f, 0, centerX + handleHeight  * dm.density / 2.0f, tabHeight *  dm.density);

            frameHeight = (int)(bottomY - topPadding);
            if(frameHeight > 0){
                // Half the thumbnail height rounded to a multiple of ten, a units digit of exactly
                // 5 rounding down: 130 px gives 65 then 60, 134 px gives 67 then 70, and
                // thumbnails are two ticks wide. Because tickWidth is static, a timelineWidth
                // computed by an earlier loadDatabase keeps the old value.
                tickWidth = frameHeight/2;
                if(tickWidth % 10 > 5){
                    tickWidth = tickWidth/10 * 10 + 10;
                }else{
                    tickWidth = tickWidth/10 * 10;
                }
                frameWidth = tickWidth * 2;
            }
        }
    }

    /**
     * Types 0 to 5 preset color, style and stroke width; any other value leaves the paint as it
     * was.
     */
    public void setPaint(int type){
        switch(type){
            case 0:
                paint.setColor(selectedColor);
                paint.setStyle(Style.FILL);
                paint.setStrokeWidth(dm.density * 1.0f);
                break;
            case 1:
                paint.setColor(Color.WHITE);
                paint.setStyle(Style.FILL);
                paint.setStrokeWidth(dm.density * 2.0f);
                break;
            case 2:
                paint.setColor(Color.WHITE);
                paint.setStyle(Style.FILL);
                paint.setStrokeWidth(dm.density * 1.0f);
                break;
            case 3:
                paint.setColor(Color.BLACK);
                paint.setStyle(Style.FILL);
                paint.setStrokeWidth(dm.density * 2.0f);
                break;
            case 4:
                paint.setColor(this.getResources().getColor(R.color.time_line_view_bg_color));
                paint.setStyle(Style.FILL);
                paint.setStrokeWidth(dm.density * 1.0f);
                break;
            case 5:
                paint.setColor(lineColor);
                paint.setStyle(Style.FILL);
                paint.setStrokeWidth(dm.density * 1.0f);
                break;
            default:
                break;
        }
    }

    public void updateFlingSpeed(float disx) {
         // Speed is pixels per millisecond since the previous call or resetFling; two calls in the
         // same millisecond divide by zero and give an infinite speed, or NaN when disx is 0.
         // maxFlingSpeed keeps the sign of the sample with the largest magnitude.
         long currentTimeMillis = System.currentTimeMillis();
        long gapTime = currentTimeMillis - lastTimeMillis;
        lastTimeMillis = currentTimeMillis;
        double curSpeed = disx * 1.0 / gapTime;
        if (Math.abs(maxFlingSpeed) < Math.abs(curSpeed)) {
            maxFlingSpeed = curSpeed;
        }
        flingSpeed = curSpeed;
        Logger.logInfo("BaseTimelineView", new StringBuilder().append("BaseTimelineView.initInertiaOnMoveHandler fastScrollMaxSpeed:").append(maxFlingSpeed).append(" curSpeed:").append(curSpeed).append(" disx:").append(disx).append(" gapTime:").append(gapTime).toString());
    }

    public boolean isFlinging(){
        // 0.15 pixels per millisecond is the threshold below which release does not fling.
        return Math.abs(this.flingSpeed) > 0.15;
    }

    public void startFling() {
        Logger.logInfo("BaseTimelineView", new StringBuilder().append("fastScrollUpSpeed----1:").append(this.flingSpeed).toString());
        if (isFlinging()) {
            // Speeds between 0.15 and 1 in magnitude are raised to 1, keeping their sign.
            if(Math.abs(this.flingSpeed) < 1){
                if(this.flingSpeed > 0){
                    this.flingSpeed = 1;
                }else{
                    this.flingSpeed = -1;
                }
            }
            Logger.logInfo("BaseTimelineView", new StringBuilder().append("fastScrollUpSpeed----2:").append(this.flingSpeed).toString());
            double absSpeed = flingSpeed;
            // Length is 200 times the speed, then limited: under 600 becomes 600, 1220 or more
            // becomes 1200. Speed 1 gives 200 then 600, speed 5 gives 1000 unchanged, speed 8
            // gives 1600 then 1200.
            int validLength = (int) (Math.abs(absSpeed) * 1000/ 5f);
            int validForArea = validLength / 20;
            if (validForArea < 30) {
                validLength = 600;
            } else if (validForArea > 60) {
                validLength = 1200;
            }
            // Set before the thread starts, so getFastScrollMovingState reports the scroll at
            // once.
            fastScrollMoving = true;
            new Thread(new InertiaScrollRunnable(this, validLength, absSpeed, 20)).start();
        }
    }

    public void resetFling() {
        // Starts a new timing baseline so the next updateFlingSpeed measures from this moment.
        lastTimeMillis = System.currentTimeMillis();
        maxFlingSpeed = 0;
        flingSpeed = 0;
        fastScrollMoving = false;
    }

    /**
     * Synchronized so two threads never receive the same slot. The cursor is incremented before it
     * is returned, so the first call after loadDatabase yields slot 1, or the slot after a leading
     * append clip.
     */
    public synchronized int[] getBitmapIndex(){
        int[] result = new int[2];
        bitmapCursor++;
        // Moves to later clips while the slot's time plus 1 ms is past the current clip's end and
        // still within durationMsec. With 2000 ms spacing and clips of 3000 and 5000 ms, slot 1
        // (2001) stays on clip 0 and slot 2 (4001) moves to clip 1 with offsets 3000 to 8000.
        while(bitmapCursor * frameMsecInterval  + 1 > endOffset && bitmapCursor * frameMsecInterval <= durationMsec && clipIndex < mediaCount){
            clipIndex++;
            if(clipIndex < mediaCount){
                MediaClip mediaItem = mediaClipList.get(clipIndex);
                String clipPath = mediaItem.path;
                startOffset = endOffset;
                endOffset += mediaItem.getClipDuration();

                // Image clips with a transition or an effect file also extend the range by the
                // transition duration, which is given in seconds.
                if(mediaItem.mediaType == VideoEditData.IMAGE_TYPE){
                    FxTransEntityNew currentTrans = mediaItem.fxTransEntityNew;
                    if(currentTrans != null){
                        if(currentTrans.transId > 0 || currentTrans.effectMode == 1 && !TextUtils.isEmpty(currentTrans.effectPath)){
                            endOffset += currentTrans.duration * 1000.0F;
                        }
                    }
                }

                // A trailing append clip yields no frames of its own: the index steps back so
                // thumbnails come from the previous clip, and isAppendClip makes decodeNextFrame
                // use that clip's end.
                if(clipIndex == mediaCount -1 && mediaItem.isAppendClip){
                    isAppendClip = true;
                    clipIndex --;
                    String previousPath = mediaClipList.get(clipIndex).path;
                }
            }
        }

        result[0] = bitmapCursor;
        result[1] = clipIndex;

        return result;
    }

    /**
     * Width in pixels of the final, partial thumbnail; 0 means the last slot is not cut.
     */
    public int lastFrameWidth = 0;
    /**
     * Index of the clip that getBitmapIndex currently maps slots to.
     */
    public int clipIndex = 0;

    /**
     * Each call submits decodeNextFrame to the executor from ExecutorUtils.getExecutor(1);
     * loadDatabase, frameList, frameCount and, for video clips, mMetadataRetriever must be set
     * first.
     */
    public void setMEventHandler(Handler eventHandler) {
        this.eventHandler = eventHandler;
        ExecutorUtils.getExecutor(1).execute(this::decodeNextFrame);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void loadDatabase(MediaDatabase mediaDataBase, int durationMsec) {
        this.mediaDatabase = mediaDataBase;
        // Negative durations become 0; 10000 ms at 60 px per 1000 ms gives a 600 px timeline.
        this.durationMsec = durationMsec = Math.max(0, durationMsec);
        this.timelineWidth = tickWidth * 1.0F * (float) durationMsec/msecPerFrame;
        // Resets the decode state so a new clip list starts from the first slot; lastFrameWidth
        // and frameCount keep their values.
        bitmapCursor = 0;
        startOffset = 0.0F;
        clipTrimOffset = 0;
        isAppendClip = false;
        this.mediaClipList = mediaDataBase.getClipArray();
        this.mediaCount = mediaClipList.size();
        this.clipIndex = 0;
        if(mediaCount != 0){
            currentClip = mediaClipList.get(0);
            currentPath = currentClip.path;
            endOffset = currentClip.getClipDuration();
            // A leading append clip is skipped: the slots it covers are jumped over and its
            // leftover time becomes clipTrimOffset. A 5000 ms clip with 2000 ms spacing gives
            // cursor 2 and offset 1000, and endOffset then adds the second clip's duration.
            if(currentClip.isAppendClip && mediaClipList.size() > 1){
                int clipDuration = currentClip.getClipDuration();
                clipTrimOffset = clipDuration % frameMsecInterval;
                bitmapCursor = clipDuration / frameMsecInterval;
                currentClip = mediaClipList.get(++clipIndex);
                currentPath = currentClip.path;
                endOffset += (float)currentClip.getClipDuration();
            }
        }
        this.invalidate();
    }

    public int viewWidth;
    public MediaClip currentClip = null;
}
