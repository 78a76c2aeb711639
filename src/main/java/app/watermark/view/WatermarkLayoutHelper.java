/*
 * Converts a watermark item's stored ratios into pixel sizes and positions. computeSize scales the
 * shorter and longer spec sides by the item's width and height ratios. computeLeft and computeTop
 * turn the current orientation's center ratio into a top-left edge inside the parent. When a
 * center is zero or would put the edge left of or above the parent, the edge is pinned at 0 and
 * normalizeCenter rewrites all four center ratios against reference sizes derived from the screen.
 */
package app.watermark.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obsavel.cstwtmk.CustomWatermarkActivity;

import app.watermark.ui.ImageSize;
import app.watermark.ui.WatermarkConfig;
import analytics3.DebugLog;

public class WatermarkLayoutHelper {
    public View view;
    /**
     * Reference sizes stored as {r, b, l, t}; they are built on first use and then reused
     * unchanged.
     */
    public int[] cachedBounds =null;
    public WatermarkLayoutHelper(View view,CustomWatermarkActivity.WatermarkItem itemInfo) {
        this.view = view;
        this.itemInfo = itemInfo;
    }

    public CustomWatermarkActivity.WatermarkItem itemInfo;

    public ImageSize computeSize(int specWSize, int specHSize) {
        DebugLog.log(itemInfo);
        // Width follows the smaller spec side and height the larger, so the ratios apply in either
        // orientation, e.g. 1080x1920 with ratios 0.2 and 0.05 gives 216x96.
        int w = Math.min(specHSize, specWSize);
        int h = Math.max(specHSize, specWSize);
        ImageSize imageSize = new ImageSize((int) ((w * itemInfo.widthRatio)), (int) ((h * itemInfo.heightRatio)));
        return imageSize;
    }

    public int computeLeft() {
        float pointXRatio;
        if (WatermarkConfig.isVertical()) {
            pointXRatio = itemInfo.vCenterX;
        } else {
            pointXRatio = itemInfo.hCenterX;
        }
        // A zero ratio counts as unset: the view goes to the edge and the item's centers are
        // rewritten.
        if (pointXRatio == 0) {
            DebugLog.log("pointXRatio is zero");
            normalizeCenter();
            return 0;
        }
        // Example: ratio 0.5, parent 1000 and view 200 give 500 - 100 = 400.
        float l = (pointXRatio * ((ViewGroup) view.getParent()).getMeasuredWidth()) - (view.getMeasuredWidth() / 2.0f);
        if (l < 0) {
            //调整水印偏移
            DebugLog.log("pointY:" + l);
            normalizeCenter();
            return 0;
        }
        return (int) l;
    }

    public int computeTop() {
        float pointYRatio;
        if (WatermarkConfig.isVertical()) {
            pointYRatio = itemInfo.vCenterY;
        } else {
            pointYRatio = itemInfo.hCenterY;
        }
        if (pointYRatio == 0) {
            DebugLog.log("pointYRatio is zero");
            normalizeCenter();
            return 0;
        }
        float t = (pointYRatio * ((ViewGroup) view.getParent()).getMeasuredHeight()) - (view.getMeasuredHeight() / 2.0f);
        if (t < 0) {
            //调整水印偏移
            DebugLog.log("pointY:" + t);
            normalizeCenter();
            return 0;
        }
        return (int) t;
    }

    /**
     * Example: a 1080x1920 screen gives a ratio of 0.5625, l=1080, t=607, r=(int)(607*0.5625)=341
     * and b=607, so the cache holds {341,607,1080,607}.
     */
    public void normalizeCenter() {
        // reference sizes derived from the screen, computed once
        if (cachedBounds == null) {
            Context ctx = view.getContext();
            int widthPixels = ctx.getResources().getDisplayMetrics().widthPixels;
            int heightPixels = ctx.getResources().getDisplayMetrics().heightPixels;
            float deltaAspectRatio = widthPixels * 1.0f / heightPixels;
            int l = widthPixels;
            int t = (int) (l * deltaAspectRatio);
            int r = (int) (t * deltaAspectRatio);
            int b = t;
            cachedBounds = new int[]{r,b,l,t};
        }
        int r = cachedBounds[0];
        int b = cachedBounds[1];
        int l = cachedBounds[2];
        int t = cachedBounds[3];
        // The {r,b} pair serves as the portrait reference and {l,t} as the landscape one, each
        // sized through computeSize.
        ImageSize imageSize = computeSize(r, b);
        ImageSize imageSize2 = computeSize(l, t);
        float widthRatio;
        float heightWRatio;
        float heightHRatio;
        int l2;
        int t2;
        int r2;
        int b2;
        //竖向宽
        l2 = imageSize.width;
        //竖向高
        t2 = imageSize.height;
        //横向宽
        r2 = imageSize2.width;
        //横向高
        b2 = imageSize2.height;

        widthRatio = l2 / 2.0f;
        heightWRatio = t2 / 2.0f;
        heightHRatio = b2 / 2.0f;

        float w = r2 / 2.0f;

        // keep the item's left/top edge from going negative in both orientations
        float rcmdL = clampPosition(itemInfo.vCenterX, l2, r);
        float rcmdT = clampPosition(itemInfo.vCenterY, t2, b);
        float rcmdR = clampPosition(itemInfo.hCenterX, r2, l);
        float rcmdB = clampPosition(itemInfo.hCenterY, b2, t);

        // Each clamped edge plus half the item size, divided by the reference side, gives the new
        // center. An edge clamped to 0 therefore yields half-size over side, e.g. width 100 on
        // side 341 gives about 0.147.
        itemInfo.vCenterX = (rcmdL + widthRatio) / r;
        itemInfo.vCenterY = (rcmdT + heightWRatio) / b;
        itemInfo.hCenterX = (rcmdR + w) / l;
        itemInfo.hCenterY = (rcmdB + heightHRatio) / t;

        DebugLog.log(itemInfo);
    }

    public int clampPosition(float defaultv,int dwsize,int pwsize) {
        // Edge = ratio × parent size − half the item size, with negatives clamped to 0, e.g.
        // 0.1×1000−150 = −50 becomes 0.
        float point =  (defaultv * pwsize) - (dwsize / 2.0f);
        if (point < 0) {
            return 0;
        }
        return (int) point;
    }
}
