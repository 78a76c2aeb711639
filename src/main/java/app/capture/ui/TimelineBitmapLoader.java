/*
 * Builds the thumbnail strip of a timeline view. Mode 0 decodes one picture of the current clip,
 * either a video frame or the image file itself, rotates it, scales and center-crops it to
 * frameWidth by frameHeight when larger, and fills frameList with references to it, with the last
 * entry cut to the leftover width. It then starts three threads in modes 1, 2 and 3, each making
 * one decodeNextFrame call. Mode 0 therefore runs first, and all results are left in the shared
 * view's fields.
 */
package app.capture.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;

import media.util.BitmapRotator;
import app.util3.ThumbnailUtil;

import java.util.ArrayList;

import org.dradelor.videoeditor.database.VideoEditData;

public final class TimelineBitmapLoader implements Runnable {
    /**
     * 0 builds the strip; any other value only asks the view to decode its next frame.
     */
    public final int mode;
    public final BaseTimelineView view;

    public TimelineBitmapLoader(BaseTimelineView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        final BaseTimelineView timelineView;
        Matrix matrix;
        switch (mode) {
            case 0:
                timelineView = view;
                float timelineWidth = timelineView.timelineWidth;
                float frameWidth = timelineView.frameWidth;
                Bitmap bitmap;
                timelineView.frameList = new ArrayList<>();
                // With timelineWidth 250 and frameWidth 60, frameCount is 4 and the leftover 10
                // pixels add a fifth, narrower frame.
                timelineView.frameCount = (int) (timelineWidth / frameWidth);
                // 取模后剩余的宽度
                int lastImageWidth = Math.round(timelineWidth % frameWidth);
                timelineView.lastFrameWidth = lastImageWidth;
                if (lastImageWidth > 0) {
                    timelineView.frameCount = timelineView.frameCount + 1;// 多出的一张图片
                    int bit = lastImageWidth / timelineView.frameWidth;// 比例

                }
                int thumbWidth = timelineView.frameWidth;
                int thumbHeight = timelineView.frameHeight;
                Bitmap image = null;
                try {
                    timelineView.mMetadataRetriever = new MediaMetadataRetriever();
                    if (timelineView.currentClip.mediaType == VideoEditData.VIDEO_TYPE) {
                        timelineView.mMetadataRetriever.setDataSource(timelineView.currentPath);
                        // getFrameAtTime takes microseconds, so startTime is scaled by 1000 and
                        // the frame is taken one second after it.
                        long time = (timelineView.currentClip.startTime * 1000) + 1000000;
                        image = timelineView.mMetadataRetriever.getFrameAtTime(time);
                        // When no frame is found, falls back to a thumbnail of frame size, then to
                        // a 120 by 120 one.
                        if (image == null) {
                            image = ThumbnailUtil.createVideoThumbnail(timelineView.currentPath,
                                    thumbWidth, thumbHeight);
                        }
                        if (image == null) {
                            image = ThumbnailUtil.createVideoThumbnail(timelineView.currentPath,
                                    120, 120);
                        }
                        if (image != null) {
                            // Video frames rotate only when isFFRotation is set; decoded images
                            // below rotate whenever video_rotate is nonzero.
                            if (timelineView.currentClip.isFFRotation
                                    && timelineView.currentClip.video_rotate != 0) {
                                image = BitmapRotator.rotate(timelineView.currentClip.video_rotate,
                                        image, true);
                            }
                        }
                    } else {
                        // 判断是否是小图，注意此处应该与real宽高做比较
                        boolean mIsBitmapSmall =
                                Math.min(timelineView.currentClip.video_w_real,
                                        timelineView.currentClip.video_h_real) < Math.max(
                                        thumbWidth, thumbHeight);
                        if (!mIsBitmapSmall) {
                            BitmapFactory.Options opts = new BitmapFactory.Options();
                            opts.inJustDecodeBounds = false;
                            // A 1080 by 1920 image with 120 by 68 thumbnails gives 1080 / 120 = 9;
                            // the decoder may round this down to a power of two.
                            opts.inSampleSize =
                                    Math.min(timelineView.currentClip.video_w_real,
                                            timelineView.currentClip.video_h_real)
                                            / Math.max(thumbWidth, thumbHeight);// 缩略图按短边缩放
                            image = BitmapFactory.decodeFile(timelineView.currentPath, opts);
                        } else {
                            image = BitmapFactory.decodeFile(timelineView.currentPath);
                        }
                        if (image != null) {
                            if (timelineView.currentClip.video_rotate != 0) {
                                // 旋转
                                image = BitmapRotator.rotate(timelineView.currentClip.video_rotate,
                                        image, true);
                            }
                        }
                    }
                    int lastRotation = timelineView.currentClip.lastRotation;
                    int width = 0;
                    int height = 0;
                    // For 90 or 270 degrees the box is swapped so that it matches the bitmap
                    // before the matrix rotates it.
                    if (image != null && (lastRotation == 90 || lastRotation == 270)) {
                        int temp = thumbWidth;
                        thumbWidth = thumbHeight;
                        thumbHeight = temp;
                    }

                    // 不大于thumbWidth和thumbHeight的图片直接使用，否则缩放后居中裁剪
                    if (image != null) {
                        width = image.getWidth();
                        height = image.getHeight();
                        // Only images larger than the box on some side are scaled and cropped;
                        // smaller ones are used as is.
                        if (thumbWidth < width || thumbHeight < height) {

                            // The larger ratio makes the result cover the box on both sides: a
                            // 1920 by 1080 frame into 120 by 68 gives max(0.0625, 0.063) = 0.063,
                            // about 121 by 68.
                            float scale = Math.max((float) thumbHeight / (float) height,
                                    (float) thumbWidth / (float) width);

                            float scaleWidth = scale;
                            float scaleHeight = scale;

                            matrix = new Matrix();
                            matrix.postScale(scaleWidth, scaleHeight);
                            matrix.postRotate(lastRotation);
                            Bitmap bitmap2 =
                                    Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
                            int texture_w = bitmap2.getWidth();
                            int texture_h = bitmap2.getHeight();
                            int offsetX;
                            int offsetY;
                            // The crop is centered on whichever side overshoots: horizontally when
                            // the width differs from frameWidth, otherwise vertically.
                            if (texture_w != timelineView.frameWidth) {
                                offsetX = (texture_w - timelineView.frameWidth) / 2;
                                offsetY = 0;
                            } else {
                                offsetY = (texture_h - timelineView.frameHeight) / 2;
                                offsetX = 0;
                            }

                            bitmap = Bitmap.createBitmap(bitmap2, offsetX, offsetY,
                                    timelineView.frameWidth, timelineView.frameHeight);

                            // The narrow last frame is the left lastFrameWidth pixels of the
                            // cropped thumbnail.
                            if (timelineView.lastFrameWidth > 0) {
                                timelineView.bitmapBuffer2 = Bitmap.createBitmap(bitmap,
                                        0,
                                        0,
                                        timelineView.lastFrameWidth, bitmap.getHeight());
                            }
                            // Each intermediate is recycled only when it is not the kept bitmap,
                            // since createBitmap can hand back its source.
                            if (image != bitmap && !image.isRecycled()) {
                                image.recycle();
                            }
                            if (bitmap2 != bitmap && !bitmap2.isRecycled()) {
                                bitmap2.recycle();
                            }
                        } else {
                            bitmap = image;
                            // The cut is capped at the image width, as an unscaled image may be
                            // narrower than lastFrameWidth.
                            if (timelineView.lastFrameWidth > 0) {
                                timelineView.bitmapBuffer2 = Bitmap.createBitmap(image, 0, 0,
                                        Math.min(timelineView.lastFrameWidth, image.getWidth()),
                                        image.getHeight());
                            }
                        }
                    } else {
                        bitmap = null;
                        timelineView.bitmapBuffer2 = null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                    timelineView.bitmapBuffer2 = null;
                }
                timelineView.bitmapBuffer = bitmap;
                // The strip holds frameCount - 1 references to one bitmap, then the leftover piece
                // or one more reference. With frameCount 5 that is four full frames and the cut. A
                // zero timelineWidth still yields one entry.
                for (int i = 0; i < timelineView.frameCount - 1; i++) {
                    Logger.logInfo("BaseTimelineView", "initVideoBitmap i:" + i);
                    timelineView.frameList.add(timelineView.bitmapBuffer);
                }
                if (timelineView.lastFrameWidth > 0) {
                    timelineView.frameList.add(timelineView.bitmapBuffer2);
                } else {
                    timelineView.frameList.add(timelineView.bitmapBuffer);
                }
                // bitmapCursor is set to -1 only when no thumbnail exists; otherwise it keeps its
                // value.
                if (timelineView.bitmapBuffer == null) {
                    timelineView.bitmapCursor = -1;
                }
                // The three follow-up threads start only after frameList and both buffers are set,
                // and they run in no fixed order among themselves.
                new Thread(new TimelineBitmapLoader(timelineView, 1)).start();
                new Thread(new TimelineBitmapLoader(timelineView, 2)).start();
                new Thread(new TimelineBitmapLoader(timelineView, 3)).start();
                break;

            // Modes 1, 2 and any other value do the same thing: one decodeNextFrame call on the
            // view.
            case 1:
                view.decodeNextFrame();
                break;

            case 2:
                view.decodeNextFrame();
                break;

            default:
                view.decodeNextFrame();
                break;
        }
    }
}
