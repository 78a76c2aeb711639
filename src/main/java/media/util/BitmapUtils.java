/*
 * Bitmap helpers: PNG bytes, plain copies, size-capped redraws, and text rendered into PNG files
 * that subtitle and 3D text effect entities then point to. Both text renderers follow the same
 * path. They build a hashed file name, draw onto a fresh ARGB_8888 canvas, compress to PNG through
 * a FileOutputStream and store the path on the entity. A finally block then closes the stream and
 * recycles the bitmaps they made. saveBitmap instead recycles the bitmap its caller passed in.
 */
package media.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ConfigTextActivity;

import app.audio.FileManager;

import app.capture.ui.Logger;

import app.timeline.entity.FxThemeU3DEffectEntity;

import app.util3.FileUtils;
import app.util3.Md5Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.dradelor.videoeditor.database.TextEntity;

import media.util.TextMeasure;

public class BitmapUtils {

    /**
     * Null input gives null. The array is taken before close(), so a failing close still returns
     * the encoded bytes.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        byte[] byteArr = null;
        if (bitmap == null)
            return byteArr;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byteArr = baos.toByteArray();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArr;
    }

    /**
     * Draws src one-to-one onto a new bitmap of the same size. The copy is ARGB_8888 whatever
     * config src had, and src is left unrecycled.
     */
    public static Bitmap copyBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (newBmp == null) {
            return null;
        }
        Canvas cv = new Canvas(newBmp);
        Rect rect = new Rect(0, 0, w, h);
        cv.drawBitmap(src, rect, rect, null);
        return newBmp;
    }

    /**
     * 按大小缩放(不保证图片不失真)
     *
     * @param dstWidth  目标图片的宽度
     * @param dstHeight 目标图片的高度
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight) {
        if (bitmap == null) {
            return null;
        }

        int wSrc = bitmap.getWidth();
        int hSrc = bitmap.getHeight();
        // The output is always dstWidth x dstHeight. The branches below only choose the top-left
        // rectangle that the whole source is stretched into, capping width and height separately,
        // so the aspect ratio is not kept. Example: a 100x300 source into 200x200 takes the
        // height-only branch, giving rectDst 100x200; the image is squeezed vertically and the
        // right half stays transparent.
        Bitmap newBmp = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        if (newBmp == null) {
            return null;
        }
        Canvas cv = new Canvas(newBmp);
        Rect rectDst = new Rect();
        Rect rectSrc = new Rect(0, 0, wSrc, hSrc);
        // The four conditions cover every width/height combination, so rectDst is always set.
        if (wSrc <= dstWidth && hSrc <= dstHeight) {//原图比目标小，不放大
            rectDst.set(rectSrc);
        } else if (hSrc > dstHeight && wSrc <= dstWidth) { //只压缩高
            rectDst.set(0, 0, wSrc, dstHeight);
        } else if (hSrc <= dstHeight && wSrc > dstWidth) {//只压缩宽
            rectDst.set(0, 0, dstWidth, hSrc);
        } else if (hSrc > dstHeight && wSrc > dstWidth) {//宽高都需要压缩
            rectDst.set(0, 0, dstWidth, dstHeight);
        }

        cv.drawBitmap(bitmap, rectSrc, rectDst, null);
        return newBmp;
    }


    /**
     * 保存字幕样式编辑列表文本预览图
     */
    public static boolean saveSubtitleBitmap(TextEntity text, int glViewWidth) {
        // Returns false only when an exception escapes. An empty title writes nothing, leaves
        // subtitleTextPath unchanged and still returns true. On success subtitleTextPath gets the
        // bare file name, without the directory.
        Bitmap bitmap = null;
        Bitmap flippedBitmap = null;
        FileOutputStream fos = null;
        try {
            float minFontSize = 0.1f;//设置最小字体,防止字体太小
            float currentFontSize;
            if (!TextUtils.isEmpty(text.title)) {
                String savePicPath = FileManager.getSubtitleStyleTextPicDir();
                FileUtils.makeDirs(savePicPath);
                try {
                    if (VideoEditorApplication.getAppContext() != null) {
                        // The screen width replaces the caller's glViewWidth whenever the app
                        // context exists, so the parameter only counts when the context is null or
                        // this lookup throws.
                        glViewWidth = VideoEditorApplication.getScreenWidth(VideoEditorApplication.getAppContext(), true);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The current time is part of the hash, so each call writes a new file even when
                // the text settings are identical.
                String picPath = Md5Utils.md5Hex(text.subtitleU3dPath + System.currentTimeMillis() + text.font_type + text.title + text.color + glViewWidth + ConfigTextActivity.isRtlLanguage) + ".png";
                savePicPath = savePicPath + picPath;
                String[] splits = text.title.split("\n");
                if (glViewWidth >= 2048) {
                    currentFontSize = 300;
                } else if (glViewWidth >= 1440) {
                    currentFontSize = 200;
                } else if (glViewWidth >= 1080) {
                    currentFontSize = 120;
                } else if (splits.length <= 2 && text.title.length() <= 20) {
                    currentFontSize = 60;
                } else {
                    currentFontSize = 30;
                }
                // The width works out to about glViewWidth * subtitleInitScale, and the text's
                // aspect ratio is kept. Example: width 1080, scale 0.5 and text 400x100 give a
                // ratio of 1.35 and a 540x135 bitmap.
                float subtitleRatio = glViewWidth * text.subtitleInitScale / text.subtitleTextWidth;

                //初始化字幕缩略图尺寸
                int width = Math.round(text.subtitleTextWidth * subtitleRatio);
                int height = Math.round(text.subtitleTextHeight * subtitleRatio);

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(0);
                Logger.logInfo("SubtitleByStyle", "getSubtitleStyleTextBitMap() width = " + width + " | height = " + height
                        + " | glViewWidth: " + glViewWidth);
                TextPaint textPaint = new TextPaint();
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setColor(text.color);
                textPaint.setAntiAlias(true);
                if (text.font_type != null) {
                    textPaint.setTypeface(VideoEditorApplication.getTypeface(text.font_type));
                }
                textPaint.setFakeBoldText(text.isBold);
                int textWidth = width;
                // The layout width is cut by the bounds width of "h". That glyph is measured at
                // the paint's text size before the loop below sets it.
                if (text.isSkew) {
                    textPaint.setTextSkewX(-0.25f);
                    Rect skewBound = new Rect();
                    textPaint.getTextBounds("h", 0, 1, skewBound);
                    textWidth = width - skewBound.width();
                }
                if (text.isShadow) {
                    // The shadow radius follows the starting font size (120 gives 120/50*3 = 7.2)
                    // and does not change when the loop shrinks the font.
                    textPaint.setShadowLayer((currentFontSize / 50.0f) * 3.0f, 0, 0, Color.parseColor("#7f000000"));
                }
                textPaint.setAlpha(text.textAlpha);
                float mTexWidth = textWidth;
                Layout.Alignment tAlignment = Layout.Alignment.ALIGN_CENTER;
                // Align 1 is start and 3 is end, with the two swapped under RTL; 2 and any other
                // value keep the centre.
                switch (text.subtitleTextAlign) {
                    case 1: {
                        if (ConfigTextActivity.isRtlLanguage) {
                            tAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                            // This applies only when the skew trim has not already narrowed the
                            // width. The layout then loses half an "h" bounds width, halved with
                            // integer division.
                            if (mTexWidth == width) {
                                Rect ResultRect = new Rect();
                                textPaint.getTextBounds("h", 0, 1, ResultRect);
                                mTexWidth -= ResultRect.width() / 2;
                            }
                        } else {
                            tAlignment = Layout.Alignment.ALIGN_NORMAL;
                        }
                    }
                    break;
                    case 2:
                        break;
                    case 3: {
                        if (ConfigTextActivity.isRtlLanguage) {
                            tAlignment = Layout.Alignment.ALIGN_NORMAL;
                        } else {
                            tAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                            // Same trim as in the RTL branch of align 1.
                            if (mTexWidth == width) {
                                Rect ResultRect = new Rect();
                                textPaint.getTextBounds("h", 0, 1, ResultRect);
                                mTexWidth -= ResultRect.width() / 2;
                            }
                        }
                    }
                    break;
                }

                StaticLayout staticLayout;
                // Shrinks the font until the layout fits the bitmap height: by 1 while the size is
                // 6 or more, then by 0.1. The floor of 0.1 makes the loop end even if no size
                // fits. Starting at 30, a layout that first fits at 24 takes six shrinks.
                while (true) {
                    textPaint.setTextSize(currentFontSize);
                    staticLayout = new StaticLayout(text.title, textPaint, (int) mTexWidth, tAlignment, 1.0F, 0.0F, false);
                    Logger.logInfo("SubtitleByStyle", "getSubtitleStyleTextBitMap() staticLayout.getHeight() = "
                            + staticLayout.getHeight() + " | fontSize = " + currentFontSize);

                    if (staticLayout.getHeight() > height && currentFontSize > minFontSize) {
                        if (currentFontSize < 6.0f) {
                            currentFontSize = currentFontSize - 0.1f;
                        } else {
                            currentFontSize = currentFontSize - 1.0f;
                        }
                    } else {
                        break;
                    }
                }
                //居中显示
                canvas.translate(0, Math.abs(staticLayout.getHeight() - height) / 2f);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                staticLayout.draw(canvas);
                fos = new FileOutputStream(savePicPath);
                Logger.logInfo("SubtitleByStyle", "getSubtitleStyleTextBitMap() ok");
                // Mirror 1 flips horizontally, 2 flips both axes and 3 flips vertically. Any other
                // positive value keeps the identity matrix but still goes through the copy.
                if (text.mirrorType > 0) {
                    Matrix m = new Matrix();
                    switch (text.mirrorType) {
                        case 1:
                            m.postScale(-1, 1);
                            break;
                        case 2:
                            m.postScale(-1, -1);
                            break;
                        case 3:
                            m.postScale(1, -1);
                            break;
                        default:
                            break;
                    }
                    flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
                    flippedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                text.subtitleTextPath = picPath;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                if (flippedBitmap != null && !flippedBitmap.isRecycled()) {
                    flippedBitmap.recycle();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 保存u3d文本特效资源图片
     */
    public static boolean saveTextBitmap(String filePath, FxThemeU3DEffectEntity fxThemeU3DEntity) {
        // The file name hashes only the effect path, a fixed literal, the title and "B", so the
        // same inputs reuse an existing file without redrawing. textPath is set on reuse too, and
        // to "" when the title is empty.
        Bitmap bitmapTextPic = null;
        FileOutputStream outText = null;
        try {
            String savePicPath = "";
            if (!TextUtils.isEmpty(fxThemeU3DEntity.textTitle)) {
                String picDir = filePath + FileManager.textPicDir;
                FileUtils.makeDirs(picDir);
                String picPath = Md5Utils.md5Hex(fxThemeU3DEntity.u3dEffectPath + "3.1.8.0"
                        + fxThemeU3DEntity.textTitle + "B") + ".png";
                savePicPath = picDir + picPath;
                if (!FileUtils.fileExists(savePicPath)) {
                    String srcText = fxThemeU3DEntity.textTitle;
                    float srcFontSize = 50;
                    int[] subTitlePicWh = TextMeasure.measureTextSize(srcText,
                            srcFontSize, null);
                    // The height is the second value measured at size 50, and the width follows
                    // from textWhRatio: height 60 with a ratio of 0.25 gives 240.
                    int width = Math.round(subTitlePicWh[1]
                            / fxThemeU3DEntity.textWhRatio);
                    int height = subTitlePicWh[1];
                    bitmapTextPic = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmapTextPic);
                    canvas.drawColor(0);
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(fxThemeU3DEntity.textColor);
                    paint.setTextSize(srcFontSize);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setAntiAlias(true);
                    // Centre alignment makes x the midpoint, and the baseline sits 15 px below the
                    // vertical middle.
                    canvas.drawText(srcText, width / 2, height / 2 + 15, paint);
                    outText = new FileOutputStream(savePicPath);
                    bitmapTextPic.compress(Bitmap.CompressFormat.PNG, 100,
                            outText);
                    Logger.logInfo("xxw", "ok");
                }
            }
            fxThemeU3DEntity.textPath = savePicPath;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (outText != null) {
                    outText.close();
                }
                if (bitmapTextPic != null && !bitmapTextPic.isRecycled()) {
                    bitmapTextPic.recycle();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return true;
    }


    /**
     * Writes a PNG at quality 30, then recycles bmp whether or not the write succeeded, so the
     * caller must not use bmp afterwards. A null bmp or a null or empty path returns early with no
     * write and no recycle.
     */
    public static void saveBitmap(String filePath, Bitmap bmp) {
        if (bmp == null || filePath == null || filePath.equalsIgnoreCase("")) {
            return;
        }
        File file = new File(filePath);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            bmp.compress(Bitmap.CompressFormat.PNG, 30, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }
}
