/*
 * Draws a strip of video thumbnails with a split-line marker and lets the user drag across it to
 * scrub the clip. Track bounds and thumbnail cell size are computed once, the first time the
 * window gains focus. Until then onDraw paints only the background. loadFrame fills the thumbnails
 * list from a MediaMetadataRetriever one frame at a time, scaling and center-cropping each frame
 * to a cell. Touches turn the x position into a fraction between minX and maxX and redraw the
 * marker there. Through the listener's activity, they also seek the video and music players and
 * update the time tip.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.EditorClipActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.dradelor.videoeditor.database.MediaClip;

import analytics3.DebugLog;
import app.listeners.ClearFlagTask;
import app.listeners.ClipSplitSeekListener;

import media.util.BitmapRotator;

public class SplitSeekBar extends View {
    public final Paint paint = new Paint();
    public int color = Color.WHITE;
    /**
     * Decoded once per view; onDraw stretches it into thumbRect.
     */
    public final Bitmap splitLine =
            BitmapFactory.decodeResource(getResources(), R.drawable.ic_split_line);
    /**
     * Pixel inset at each end; getThumbValue subtracts it, and minX starts from it.
     */
    public final float thumbInset = 13.5f;
    public RectF thumbRect = new RectF();
    public int bitmapCount;
    /**
     * Dragged x in view pixels, kept within [minX, maxX] during moves, and saved across
     * instance-state restore.
     */
    public float thumbPosition;
    public float thumbSize = 27;
    public float viewWidth;
    public float trackHeight;
    public float lastTouchX;
    /**
     * Has to be a ClipSplitSeekListener, because touch handling casts to that class and reaches
     * its activity.
     */
    public SeekBarListener seekBarListener;
    /**
     * Fraction of the way from minX to maxX where the marker is drawn.
     */
    public float progress = 0.0f;
    public DisplayMetrics displayMetrics;
    public float minX = 0.0f;
    public float maxX = 0.0f;
    /**
     * Static, so each new instance overwrites it for all instances. Thumbnails are drawn this far
     * below the top.
     */
    public static float padding;
    public MediaMetadataRetriever retriever = null;
    public String videoPath = null;
    public MediaClip clip = null;
    public int clipDuration = 0;
    public List<Bitmap> thumbnails = null;
    public Bitmap pendingBitmap = null;
    public int momentWidth = 0;
    public int momentHeight = 0;
    /**
     * Guards the one-time release of retriever at the end of the loadFrame chain.
     */
    public AtomicBoolean retrieverReleased;
    public Handler refreshHandler;

    /**
     * Maps thumbPosition to 0..1 over the width less the inset at each end: width 1000 and
     * position 500 give 486.5 / 973 = 0.5.
     */
    public float getThumbValue() {
        float thumb = (thumbPosition - thumbInset) / (viewWidth - (thumbInset * 2));
        return thumb;
    }

    /**
     * Synchronized so concurrent loadFrame chains each take a distinct slot. Starting from 0, the
     * first call returns 1.
     */
    public synchronized int getBitmapIndex() {
        return ++bitmapCount;
    }

    public SplitSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.displayMetrics = context.getResources().getDisplayMetrics();

        padding = displayMetrics.density * 5.0f;

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2 * displayMetrics.density);
        color = Color.parseColor("#363636");
        color = getResources().getColor(R.color.seek_bar_bg_gray_color);
        paint.setColor(color);
    }

    public void setSeekBarListener(SeekBarListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Takes a fraction, not pixels; onDraw places the marker from it.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * Recenters thumbPosition once the width is known and does nothing before then. The clip is
     * only checked for null.
     */
    public void setThumbValueOriginal(MediaClip clip) {
        if (clip == null) {
            return;
        }
        if (viewWidth != 0) {
            thumbPosition = viewWidth / 2;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Clears the canvas and then paints an opaque dark background on every frame.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawARGB(0xff, 0x21, 0x21, 0x21);
        // viewWidth stays 0 until onWindowFocusChanged measures it.
        if (viewWidth == 0)
            return;
        paint.setColor(getResources().getColor(R.color.theme_bg_color));

        if (thumbnails != null) {
            for (int i = 0; i < thumbnails.size(); i++) {
                Bitmap thumbBitmap = thumbnails.get(i);
                if (thumbBitmap != null) {
                    // Thumbnails sit side by side from minX, momentWidth apart, starting padding
                    // pixels below the top.
                    canvas.drawBitmap(thumbBitmap, minX + momentWidth * i, 0 + padding,
                            null);
                }
            }
        }

        paint.setColor(color);
        // The marker's center follows progress: minX 100, maxX 900 and progress 0.25 put it at
        // 300. Its width is thumbSize dp, and its top and bottom come from onWindowFocusChanged.
        float left = minX + progress * (maxX - minX);
        float right = left;
        thumbRect.left = left - thumbSize * displayMetrics.density / 2;
        thumbRect.right = right + thumbSize * displayMetrics.density / 2;
        canvas.drawBitmap(splitLine, null, thumbRect, null);
    }

    @Override
    public void onMeasure(int w, int h) {
        super.onMeasure(w, h);

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        // thumbPosition is stored under MIN beside the parent's state. onRestoreInstanceState
        // casts the parcel to Bundle and reads these keys back.
        bundle.putFloat("MIN", thumbPosition);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        Bundle bundle = (Bundle) parcelable;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        thumbPosition = bundle.getFloat("MIN");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking the gesture while the user scrubs.
                getParent().requestDisallowInterceptTouchEvent(true);

                lastTouchX = event.getX();
                // progress is set before the range check. A press outside [minX, maxX) keeps that
                // value but gets no redraw or callback. Inside the range, x 500 with minX 100 and
                // maxX 900 gives 0.5.
                progress = (lastTouchX - minX) / (maxX - minX);
                if (lastTouchX < minX) {
                    break;
                } else if (lastTouchX >= maxX) {
                    break;
                } else {
                    // A press inside the track only clamps the existing thumbPosition; it does not
                    // move it to the finger.
                    if (thumbPosition < minX) {
                        thumbPosition = minX;
                    } else if (thumbPosition > maxX) {
                        thumbPosition = maxX;
                    }
                }
                invalidate();
                if (seekBarListener != null) {
                    ((ClipSplitSeekListener) seekBarListener).onThumbChanged(this, progress, event);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float displacement = currentX - lastTouchX;
                // Moves under 0.1 pixel only update the anchor and are consumed without a redraw.
                if (Math.abs(displacement) < 0.1f) {
                    lastTouchX = currentX;
                    return true;
                }

                // thumbPosition follows relative finger motion, while progress below uses the
                // absolute x.
                thumbPosition += displacement;
                if (thumbPosition < minX) {
                    thumbPosition = minX;
                } else if (thumbPosition > maxX) {
                    thumbPosition = maxX;
                }

                lastTouchX = currentX;

                // Outside the track, the clamped thumbPosition is kept but progress, the redraw
                // and the seek are skipped.
                if (currentX < minX) {
                    break;

                } else if (currentX >= maxX) {
                    break;
                }
                progress = (currentX - minX) / (maxX - minX);
                invalidate();
                // Seek the player to the touched position inside the clip
                if (seekBarListener != null) {
                    ClipSplitSeekListener listener = (ClipSplitSeekListener) seekBarListener;
                    EditorClipActivity activity = listener.activity;
                    activity.glPlayer.scrubbing = true;
                    // A reversed trim range counts as length 0. With trim 2000 to 12000 and
                    // progress 0.3, seekTime is 3000. The video seek then gets 3.0 and the music
                    // seek gets the clip start plus 3000.
                    int clipLength = activity.trimEndTime - activity.trimStartTime;
                    int seekTime = (int) ((clipLength >= 0 ? clipLength : 0) * progress);
                    activity.glPlayer.seekTo(seekTime / 1000.0f);
                    activity.glPlayer.seekMusic(activity.currentClip.startTime + seekTime);
                    activity.touchTipText.setText(EditorClipActivity.formatTime(activity, seekTime));
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel end a scrub the same way and report the last progress, even
                // when the finger left the track.
                lastTouchX = 0;
                invalidate();
                if (seekBarListener != null) {
                    ((ClipSplitSeekListener) seekBarListener).onThumbChanged(this, progress, event);
                }
                if (seekBarListener != null) {
                    ClipSplitSeekListener listener = (ClipSplitSeekListener)seekBarListener;
                    listener.activity.messagesPaused = false;
                    postDelayed(new ClearFlagTask(listener), 200);
                    listener.activity.glPlayer.markPaused();
                    listener.activity.glPlayer.stopAudioPlayer();
                    listener.activity.touchTipText.setVisibility(View.VISIBLE);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;

    }

    public interface SeekBarListener {
        void onThumbChanged(SplitSeekBar seekBar, float thumb, MotionEvent event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Runs only on the first focus gain while viewWidth is 0, once layout has given the view
        // its size.
        if (viewWidth == 0 && hasWindowFocus) {
            viewWidth = getWidth();
            // thumbSize is stored in dp, so thumbSize * density is half the view height in pixels.
            thumbSize = getHeight() / (2 * displayMetrics.density);
            trackHeight = getHeight() - padding;
            // The track runs from 13.5 px plus 15 dp up to the screen width less that start and
            // another 30 dp. It is measured against the screen, not the view. At density 2 on a
            // 1080 px screen that is 43.5 to 976.5.
            minX = thumbInset + 15 * displayMetrics.density;
            maxX = displayMetrics.widthPixels - minX - 2 * 15 * displayMetrics.density;
            thumbRect = new RectF(viewWidth / 2 - thumbSize * displayMetrics.density / 2, 0,
                    viewWidth / 2 + thumbSize * displayMetrics.density / 2,
                    padding + trackHeight);

            if (thumbPosition == 0) {
                thumbPosition = viewWidth / 2;
            }
            // Ten cells span the track: (976.5 - 43.5) / 10 truncates to 93. A 120 px tall view at
            // density 2 has padding 10 and trackHeight 110, so cells are 99 px tall.
            momentWidth = (int) ((maxX - minX) / 10);

            momentHeight = (int) (trackHeight - padding - 1);
            DebugLog.log(new StringBuilder().append("=1==momentWidth=").append(momentWidth)
                    .append("===momentHeight=").append(momentHeight));
        }
    }

    public void setTriming(boolean b) {
        invalidate();
    }

    /**
     * Recycles each live thumbnail but leaves the entries in the list.
     */
    public void recycleBitmaps() {
        if (thumbnails != null) {
            for (int i = 0; i < thumbnails.size(); i++) {
                Bitmap thumbBitmap = thumbnails.get(i);
                if (thumbBitmap != null) {
                    if (!thumbBitmap.isRecycled()) {
                        thumbBitmap.recycle();
                    }
                }
            }
        }
    }

    /**
     * Loads one thumbnail per call at the middle of its segment plus b, then recurses for the next
     * index until 10. A frame that already fits is stored as it is, and a null frame leaves its
     * slot as it was. For example, clipDuration 1000000 and index 3 give 3500000 + b.
     */
    public final void loadFrame(final int b) {
        Bitmap frame = null;
        // The slot comes from the shared counter, so several chains started together split the
        // indices between them.
        final int bitmapIndex = getBitmapIndex();
        // Once the counter passes 9, the chain stops, and the release below runs unless
        // retrieverReleased is already set.
        if (bitmapIndex < 10) {
            try {
                frame = retriever
                        .getFrameAtTime(
                                (long) (clipDuration * 0.5 + clipDuration * bitmapIndex) + b);
                if (frame != null) {
                    // Applies the clip's video_rotate first, when isFFRotation is set, and then
                    // its lastRotation.
                    if (clip.isFFRotation && clip.video_rotate != 0) {
                        frame = BitmapRotator.rotate(clip.video_rotate, frame, true);
                    }
                }
                if (frame != null) {
                    if (clip.lastRotation != 0) {
                        frame = BitmapRotator.rotate(clip.lastRotation, frame, true);
                    }
                }

                if (frame != null) {
                    int frameWidth = frame.getWidth();
                    int frameHeight = frame.getHeight();
                    // 调整截取的缩略图尺寸
                    if (momentWidth < frameWidth || momentHeight < frameHeight) {
                        // The larger ratio makes the scaled frame cover the cell in both
                        // directions, so one side matches and the other overhangs. A 1920x1080
                        // frame for a 93x99 cell scales by 99/1080, about 0.092, to roughly
                        // 176x99.
                        float scaleRate = Math.max(
                                momentHeight
                                        / (float) frameHeight,
                                momentWidth
                                        / (float) frameWidth);
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleRate, scaleRate);
                        Bitmap scaleBitmap = Bitmap.createBitmap(frame, 0, 0, frameWidth,
                                frameHeight,
                                matrix, true);
                        if (!frame.isRecycled()) {
                            frame.recycle();
                        }
                        frame = scaleBitmap;
                        // The overhang is split evenly to keep the center: 176 - 93 = 83 gives a
                        // left offset of 41.
                        int wScaleValue = frame.getWidth() - momentWidth;
                        int hScaleValue = frame.getHeight() - momentHeight;
                        int wScalePadding = 0;
                        int hScalePadding = 0;
                        if (wScaleValue != 0) {
                            wScalePadding = wScaleValue / 2;
                        } else {
                            hScalePadding = hScaleValue / 2;
                        }
                        Bitmap cutBitmap = Bitmap.createBitmap(frame, wScalePadding, hScalePadding,
                                momentWidth,
                                momentHeight);
                        // createBitmap can return its source unchanged, so the frame is recycled
                        // only when a new bitmap was made.
                        if (cutBitmap != frame && !frame.isRecycled()) {
                            frame.recycle();
                        }
                        frame = cutBitmap;

                        // thumbnails must already hold an entry at each index up to 9, because set
                        // replaces an entry instead of adding one.
                        thumbnails.set(bitmapIndex, frame);
                        refreshHandler.sendEmptyMessage(11);
                    } else {
                        thumbnails.set(bitmapIndex, frame);
                        refreshHandler.sendEmptyMessage(11);
                    }
                }
                // Recursion moves on to the next slot. An exception ends the chain before the
                // release branch is reached.
                loadFrame(b);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!retrieverReleased.get()) {
            // The flag is set before releasing so later callers skip this, and retriever is nulled
            // afterwards.
            retrieverReleased.set(true);
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                retriever = null;
            }
        }
    }
}
