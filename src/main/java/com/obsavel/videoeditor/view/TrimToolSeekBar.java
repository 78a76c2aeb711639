/*
 * Draws a strip of video frames under a trim range and handles touches that move the range's edges
 * or seek inside it. setVideoPath loads the frames on a worker thread and hands them to the main
 * thread. setTrimRange turns milliseconds into the 0..1 fractions that onTouchEvent and onDraw
 * share. onTouchEvent decides on the down event whether the gesture moves the left edge, the right
 * edge or the progress. The released flag links release with the loader, so a result arriving
 * later is dropped.
 */
package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The trim bar of the trim tools: a strip of frames of the video with a left and a right thumb
 * (the trim range as fractions 0..1 of the video) and, while trimming, a progress marker inside
 * the range. Dragging a thumb reports the range with the touch event; touching between the thumbs
 * reports the progress inside the range; releasing a thumb reports the end of the trim move.
 */
public class TrimToolSeekBar extends View {

    public interface SeekBarListener {
        /** A thumb was released. */
        void onTrimStart();

        /** thumb 0 is the left thumb, 1 the right one, -1 none. */
        void onTouchAction(TrimToolSeekBar view, float minValue, float maxValue, int thumb, MotionEvent event);

        /** progress is a fraction of the trimmed range. */
        void onTrimSeek(TrimToolSeekBar view, float progress);
    }

    /**
     * The number of frames sampled evenly over the video for the strip.
     */
    private static final int FRAME_COUNT = 10;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public SeekBarListener listener;
    public float minValue = 0.0F;
    public float maxValue = 1.0F;
    /** Progress inside the trim range, 0..1. */
    public float progress = 0.0F;
    public boolean trimming = true;
    public int pressedThumb = -1;
    public String videoPath;
    /** Length of the video in ms; 0 until initDuration. */
    public int durationMs;
    /** The screen's message handler, given with the duration. */
    public Handler handler;
    public final List<Bitmap> frames = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the loader thread reads it while release sets it from the caller's thread.
     */
    private volatile boolean released;

    public TrimToolSeekBar(Context context) {
        super(context);
    }

    public TrimToolSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarListener(SeekBarListener seekBarListener) {
        listener = seekBarListener;
    }

    /** true shows the progress marker inside the range. */
    public void setTriming(boolean trimmingMode) {
        trimming = trimmingMode;
        invalidate();
    }

    public void setProgress(float value) {
        // Clamped so the marker never leaves the trim range.
        progress = Math.max(0.0F, Math.min(1.0F, value));
        invalidate();
    }

    public void initDuration(int duration, Handler messageHandler) {
        durationMs = duration;
        handler = messageHandler;
    }

    /** Places the thumbs at start and end (ms) of a video of the given length. */
    public void setTrimRange(int startMs, int endMs, int duration) {
        // A zero or negative length would divide by zero, so the call leaves the range as it was.
        if (duration <= 0) {
            return;
        }
        durationMs = duration;
        minValue = Math.max(0.0F, Math.min(1.0F, (float) startMs / duration));
        // The right thumb is kept at or past the left one. A start of 2000, end of 8000 and length
        // of 10000 give 0.2 and 0.8, while an end before the start puts both thumbs at the start.
        maxValue = Math.max(minValue, Math.min(1.0F, (float) endMs / duration));
        invalidate();
    }

    /** Loads the frame strip of the video on a worker thread. */
    public void setVideoPath(final String path) {
        videoPath = path;
        released = false;
        new Thread(() -> {
            List<Bitmap> loaded = new ArrayList<>();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The metadata gives the length in milliseconds as text, and getFrameAtTime takes
                // microseconds, hence the factor 1000. Without a length, every sample is taken at
                // time 0.
                long durationUs = d == null ? 0 : Long.parseLong(d) * 1000L;
                // Frames are taken at each tenth of the length, so a 10 s video yields the sync
                // frames nearest 0, 1, ... 9 s. A release stops the loop early.
                for (int i = 0; i < FRAME_COUNT && !released; i++) {
                    Bitmap frame = retriever.getFrameAtTime(durationUs * i / FRAME_COUNT,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) {
                        loaded.add(frame);
                    }
                }
            } catch (RuntimeException e) {
                // An unreadable video leaves the strip empty.
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            // The finished list is swapped in on the main thread, where onDraw reads frames. If
            // release ran in the meantime, the loaded result is not shown.
            mainHandler.post(() -> {
                if (!released) {
                    frames.clear();
                    frames.addAll(loaded);
                    invalidate();
                }
            });
        }).start();
    }

    /** Drops the frame strip. */
    public void release() {
        released = true;
        for (Bitmap frame : frames) {
            if (frame != null && !frame.isRecycled()) {
                frame.recycle();
            }
        }
        frames.clear();
    }

    private float trackLeft() {
        return getPaddingLeft();
    }

    private float trackWidth() {
        // At least 1, so valueAt and the touch slop can divide before the view has a width.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float valueAt(float x) {
        return Math.max(0.0F, Math.min(1.0F, (x - trackLeft()) / trackWidth()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = valueAt(event.getX());
        // This is 24 px of touch tolerance as a fraction of the track. On a 960 px track, a down
        // within 0.025 of a thumb grabs it.
        float slop = 24.0F / trackWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The left thumb is checked first, so when both thumbs sit together a touch there
                // grabs the left one.
                if (Math.abs(value - minValue) <= slop) {
                    pressedThumb = 0;
                } else if (Math.abs(value - maxValue) <= slop) {
                    pressedThumb = 1;
                } else {
                    pressedThumb = -1;
                    seekInside(value);
                }
                report(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == 0) {
                    // Each thumb is stopped at the other, so the range never inverts.
                    minValue = Math.min(value, maxValue);
                } else if (pressedThumb == 1) {
                    maxValue = Math.max(value, minValue);
                } else {
                    seekInside(value);
                }
                report(event);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                report(event);
                // Only the end of a thumb drag is reported as a trim; a seek gesture ends without
                // this call.
                if (pressedThumb != -1 && listener != null) {
                    listener.onTrimStart();
                }
                pressedThumb = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void seekInside(float value) {
        float span = maxValue - minValue;
        // With both thumbs together there is no range to place the progress in.
        if (span <= 0) {
            return;
        }
        // The touch is clamped into the range and scaled to it. With the range 0.2..0.6, a touch
        // at 0.5 gives progress 0.75.
        setProgress((Math.max(minValue, Math.min(maxValue, value)) - minValue) / span);
        if (listener != null) {
            listener.onTrimSeek(this, progress);
        }
    }

    private void report(MotionEvent event) {
        // Moves of the progress marker go out through onTrimSeek, so only thumb gestures are sent
        // here.
        if (listener != null && pressedThumb != -1) {
            listener.onTouchAction(this, minValue, maxValue, pressedThumb, event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = trackLeft();
        float width = trackWidth();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        if (!frames.isEmpty()) {
            // Each frame is stretched into an equal slot across the track, whatever its own size.
            float frameWidth = width / frames.size();
            for (int i = 0; i < frames.size(); i++) {
                Bitmap frame = frames.get(i);
                if (frame != null && !frame.isRecycled()) {
                    canvas.drawBitmap(frame, null,
                            new RectF(left + i * frameWidth, top, left + (i + 1) * frameWidth, bottom), null);
                }
            }
        }
        paint.setStyle(Paint.Style.FILL);
        // Translucent black dims the parts of the strip outside the trim range.
        paint.setColor(0x99000000);
        canvas.drawRect(left, top, left + minValue * width, bottom, paint);
        canvas.drawRect(left + maxValue * width, top, left + width, bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left + minValue * width, top, left + maxValue * width, bottom, paint);
        if (trimming) {
            // The marker sits at the progress fraction of the range. A range of 0.2..0.6 with
            // progress 0.5 draws it at 0.4 of the track.
            float x = left + (minValue + (maxValue - minValue) * progress) * width;
            paint.setColor(Color.YELLOW);
            canvas.drawLine(x, top, x, bottom, paint);
        }
    }
}
